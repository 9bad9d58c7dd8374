/*
 * Exercises the settings tab end to end under Robolectric as u1, who holds the company manage
 * right. Each test logs in, reaches a screen through openTab and shown, fills or taps views, and
 * then polls the backend store or the views for the result. Screens are found by fragment tag:
 * shown waits up to 5000 ms for a tag's fragment and view to exist, and closed waits for the
 * fragment to go. grant and authorities send protocol requests directly. Tests that change seeded
 * users, departments or the company write the old values back in finally blocks through put on the
 * maps the store returns.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.account.AccountManager;
import app.protocol.ActionCode;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.common.MediaCapture;
import api.ApiUrls;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.DeptListAdapter;
import com.velmemex.fishbone.ui.adapter.GroupListAdapter;
import com.velmemex.fishbone.ui.adapter.PersonRelAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings tab: profile (avatar, phone), password, binding a phone, general settings (push,
 * voice, clearing files, update check), about, help, logout, feedback, and the administration
 * (company, departments, staff, roles, culture wish), each from the tab through the screens to
 * the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    static View shown(MainActivity main, String tag) {
        // Both the fragment and its view are required, since a fragment can be found before its
        // view is created.
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        return main.findFragment(tag).getView();
    }

    /** Logs in as 张三 (the company's creator), waits for the org and opens the settings tab. */
    static View openTab(MainActivity main) {
        // The administrator entries depend on u1's company manage right, so the tab is opened only
        // after that check passes, within 10000 ms.
        Harness.waitUntil(() -> CommonUtils.hasCompManageRight("u1"), 10000);
        Harness.click(main.findViewById(R.id.tab_setting));
        return shown(main, "SETTING_CENTER_FRAGMENT");
    }

    static void closed(MainActivity main, String tag) {
        Harness.waitUntil(() -> main.findFragment(tag) == null, 5000);
    }

    /** Opens 李四's staff record from the company administration's staff list. */
    static View openLiSi(MainActivity main) {
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_company_manage));
        Harness.tap(shown(main, "SETTING_COMP_MANAG").findViewById(R.id.setting_unit_person_rel));
        ListView rows = (ListView) shown(main, "SETTING_PERSON_REL_MANAGE").findViewById(android.R.id.list);
        // The adapter is read from the fragment's field named adapter through ReflectionHelpers.
        PersonRelAdapter list = (PersonRelAdapter) ReflectionHelpers.getField(main.findFragment("SETTING_PERSON_REL_MANAGE"), "adapter");
        // The staff, by pinyin, on the screen: the first ones, and the last after scrolling.
        Harness.rowsOnScreen(rows, 0, "李四", "王五", "张三");
        Harness.rowsOnScreen(rows, 2, "张三", "赵六");
        // Builds each row's view from the adapter and clicks the one whose name text matches; the
        // staff info screen must then appear.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            if ("李四".equals(((TextView) row.findViewById(R.id.person_rel_name)).getText().toString())) {
                Harness.click(row);
            }
        }
        return shown(main, "SETTING_PERSON_REL_MANAGEINFO");
    }

    static Map<String, Object> user(String uuid) {
        // Looks up the users row by uuid; tests call put on the returned map in finally blocks to
        // set the seeded values back.
        return Harness.backend().store.find("users", "uuid", uuid);
    }

    @Test
    public void tabShowsTheUserAndTheAdministratorsEntries() {
        MainActivity main = Harness.login();
        View tab = openTab(main);
        assertEquals("张三", ((TextView) tab.findViewById(R.id.setting_user_profile_name_text)).getText().toString());
        // Both administrator entries show because u1 passed the manage-right check in openTab.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.setting_unit_company_manage).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.setting_unit_culture_expectation).getVisibility());
    }

    @Test
    public void passwordIsChangedOnTheServer() {
        MainActivity main = Harness.login();
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_general));
        Harness.tap(shown(main, "SETTING_USER_FRAGMENT").findViewById(R.id.install_menu_password));
        View form = shown(main, "SETTING_PASSWORD_FRAGMENT");
        ((EditText) form.findViewById(R.id.et_old_psw)).setText("123456");
        ((EditText) form.findViewById(R.id.et_new_psw)).setText("654321");
        ((EditText) form.findViewById(R.id.et_sure_new_psw)).setText("654321");
        Harness.click(form.findViewById(R.id.submit_btn));
        // The finally block sets the seeded password back even when the wait fails.
        try {
            Harness.waitUntil(() -> "654321".equals(user("u1").get("password")), 5000);
            closed(main, "SETTING_PASSWORD_FRAGMENT"); // the reply closes the form
        } finally {
            user("u1").put("password", "123456");
        }
    }

    @Test
    public void phoneRowBindsAPhoneWithTheTextedCode() {
        MainActivity main = Harness.login();
        View tab = openTab(main);
        Harness.tap(tab.findViewById(R.id.setting_unit_general));
        Harness.tap(shown(main, "SETTING_USER_FRAGMENT").findViewById(R.id.install_menu_phone));
        View bind = shown(main, "SETTING_BIND_FRAGMENT");
        assertEquals(main.getString(R.string.setting_bind_phone),
                ((TextView) bind.findViewById(R.id.fragment_title)).getText().toString());
        Harness.click(bind.findViewById(R.id.setting_bind_action));
        View check = shown(main, "SETTING_BIND_CHECK_FRAGMENT");
        ((EditText) check.findViewById(R.id.bind_check_input)).setText("13900000123");
        Harness.tap(check.findViewById(R.id.bind_check_code));
        // The code field is filled only after the toast naming the number confirms the send; the
        // test reads the code that the backend stored for that number.
        Harness.waitUntil(() -> "验证码已发送到您的手机13900000123".equals(ShadowToast.getTextOfLatestToast()), 5000);
        String code = (String) Harness.backend().store.find("verify_codes", "contact", "13900000123").get("code");
        ((EditText) check.findViewById(R.id.bind_check_password)).setText(code);
        Harness.tap(check.findViewById(R.id.fragment_next));
        try {
            // The backend's mobile is set back right after this wait, so the new number that the
            // reopened screen shows below cannot come from the users row.
            Harness.waitUntil(() -> "13900000123".equals(user("u1").get("mobile")), 5000);
        } finally {
            user("u1").put("mobile", "13800000001");
        }
        // Opened again, the screen shows what the device keeps: the phone in its place.
        closed(main, "SETTING_BIND_CHECK_FRAGMENT");
        // The two pops must also remove the account screen, which closed then waits for before the
        // tab opens it again.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        closed(main, "SETTING_USER_FRAGMENT");
        Harness.tap(tab.findViewById(R.id.setting_unit_general));
        View account = shown(main, "SETTING_USER_FRAGMENT");
        assertNotNull(Harness.find(account.findViewById(R.id.install_menu_phone), "13900000123"));
        // The email row is checked as well and shows the seeded address next to the new phone.
        assertNotNull(Harness.find(account.findViewById(R.id.install_menu_email), "zhangsan@fishbone.example"));
    }

    @Test
    public void pushSwitchIsKeptInTheAccountFlags() {
        MainActivity main = Harness.login();
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_setting));
        Harness.click(shown(main, "SETTING_FRAGMENT").findViewById(R.id.setting_menu_push_rl));
        View push = shown(main, "SETTING_PUSH_FRAGMENT");
        // The flag is read before the tap, so the assertion holds from either starting state.
        boolean before = AccountManager.getInstance().getSettings().isBit16();
        Harness.tap(push.findViewById(R.id.setting_push_switch));
        assertEquals(!before, AccountManager.getInstance().getSettings().isBit16());
        // The sound switch is shown only when push ends up on: if it was on before, the tap turns
        // it off and the switch is GONE.
        assertEquals(before ? View.GONE : View.VISIBLE, push.findViewById(R.id.setting_push_sound_switch).getVisibility());
        // The settings reach the server with the device token that the push service gave.
        String flags = AccountManager.getInstance().getSettings().dumpFlags();
        Harness.waitUntil(() -> user("u1").get("notice_settings") != null
                && flags.equals(((Map<?, ?>) user("u1").get("notice_settings")).get("setinfs")), 5000);
        assertEquals(CommonUtils.getDeviceToken(), ((Map<?, ?>) user("u1").get("notice_settings")).get("DToken"));
        assertFalse(CommonUtils.getDeviceToken().isEmpty());
    }

    @Test
    public void feedbackReachesTheServer() {
        MainActivity main = Harness.login();
        View tab = openTab(main);
        // The window's soft input mode is saved before the form opens, so the check after it
        // closes shows the form put it back.
        int mode = main.getWindow().getAttributes().softInputMode;
        Harness.tap(tab.findViewById(R.id.setting_unit_feedback));
        View form = shown(main, "SETTING_FEEDBACK_FRAGMENT");
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
        Harness.click(form.findViewById(R.id.btn_feedback_submit));
        Harness.waitUntil(() -> Harness.backend().store.find("advices", "content", "希望增加夜间模式") != null, 5000);
        closed(main, "SETTING_FEEDBACK_FRAGMENT"); // the reply closes the form
        // the form's always-shown keyboard without resizing leaves with it
        assertEquals(mode, main.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void cultureWishIsPublished() {
        MainActivity main = Harness.login();
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_culture_expectation));
        View form = shown(main, "SETTING_COMP_CULTURE_WISH");
        // The form is edited only after its common_reflash view is hidden.
        Harness.waitUntil(() -> form.findViewById(R.id.common_reflash).getVisibility() == View.GONE, 5000);
        ((EditText) form.findViewById(R.id.setting_culture_wish_desc_edit_text)).setText("客户第一");
        Harness.tap(form.findViewById(R.id.common_next));
        Harness.waitUntil(() -> Harness.backend().store.find("hopes", "content", "客户第一") != null, 5000);
        assertEquals("u1", Harness.backend().store.find("hopes", "content", "客户第一").get("speaker_id"));
        closed(main, "SETTING_COMP_CULTURE_WISH");

        // Opened again, the screen shows the wish; an edit changes it.
        Harness.tap(main.findFragment("SETTING_CENTER_FRAGMENT").getView().findViewById(R.id.setting_unit_culture_expectation));
        View again = shown(main, "SETTING_COMP_CULTURE_WISH");
        EditText content = (EditText) again.findViewById(R.id.setting_culture_wish_desc_edit_text);
        // The reopened form must first show the saved text before it is replaced.
        Harness.waitUntil(() -> "客户第一".equals(content.getText().toString()), 5000);
        content.setText("以客为尊");
        Harness.tap(again.findViewById(R.id.common_next));
        closed(main, "SETTING_COMP_CULTURE_WISH");
        // The edit replaces the stored wish: the old content is gone, and the new one belongs to
        // company c1.
        assertEquals(null, Harness.backend().store.find("hopes", "content", "客户第一"));
        assertEquals("c1", Harness.backend().store.find("hopes", "content", "以客为尊").get("comp_id"));
    }

    @Test
    public void administratorGivesAStaffMemberARole() {
        MainActivity main = Harness.login();
        Harness.tap(openLiSi(main).findViewById(R.id.rel_info_role_layout));
        shown(main, "SETTING_USER_ROLE");
        SettingUserRoleFragment f = (SettingUserRoleFragment) main.findFragment("SETTING_USER_ROLE");
        // The role list is used once roleContentView becomes visible; the role at adapter index 1
        // is checked, and the stored assignment for u2 must name the role 财务 of company c1.
        Harness.waitUntil(() -> f.roleContentView.getVisibility() == View.VISIBLE, 5000);
        f.roleAdapter.getRole(1).setChecked(true);
        Harness.click(f.getView().findViewById(R.id.fragment_next));
        Harness.waitUntil(() -> Harness.backend().store.find("user_roles", "user_id", "u2") != null, 5000);
        Map<String, Object> role = Harness.backend().store.find("roles", "uuid",
                Harness.backend().store.find("user_roles", "user_id", "u2").get("role_id"));
        assertEquals("财务", role.get("name"));
        assertEquals("c1", role.get("comp_id"));
    }

    static JSONObject grant(String objectUser, String... srcUsers) {
        // Sends the task-check authorization for objectUser with srcUsers as a JSON array; a later
        // call for the same user replaces its list, as in the test where u2 goes from u3 and u4 to
        // u3 alone.
        JSONObject body = new JSONObject();
        body.put("object_user_id", objectUser);
        body.put("src_user_id", new JSONArray(Arrays.<Object>asList(srcUsers)));
        return Harness.request(ActionCode.ACT_AUTHORIZE_RIGHT_CHECK_TASK_REQ, body);
    }

    static String authorities(String user) {
        JSONObject body = new JSONObject();
        body.put("user_id", user);
        // Joins each authority as user_code, a space, name and a semicolon, in reply order; an
        // entry with code u3 and name N gives "u3 N;".
        StringBuilder names = new StringBuilder();
        for (Object a : Harness.request(ActionCode.ACT_AUTHORITY_LIST_BY_USER_REQ, body).getJSONArray("user_authorities")) {
            names.append(((JSONObject) a).getString("user_code")).append(' ').append(((JSONObject) a).getString("name")).append(';');
        }
        return names.toString();
    }

    @Test
    public void authoritiesToCheckTasksAreGrantedAndListedWithTheStaffDetail() {
        Harness.login();
        grant("u2", "u3", "u4");
        grant("u4", "u1");
        assertEquals("u3 王五;u4 赵六;", authorities("u2"));
        assertEquals("u1 张三;", authorities("u4"));
        grant("u2", "u3");
        assertEquals("u3 王五;", authorities("u2"));

        // The administrator's view of a staff member carries the roles and authorities.
        JSONObject body = new JSONObject();
        body.put("uuid", "u4");
        JSONObject detail = Harness.request(ActionCode.ACT_USER_DETAIL_REQ, body);
        // u4's detail lists u1 first among its authorities because of grant("u4", "u1"), so the
        // nick_name is u1's.
        assertEquals("张三", detail.getJSONArray("user_authorities").getJSONObject(0).getString("nick_name"));
        body.put("uuid", "u1");
        assertEquals("管理员", Harness.request(ActionCode.ACT_USER_DETAIL_REQ, body).getJSONArray("user_roles").getJSONObject(0).getString("name"));
    }

    @Test
    public void profileTakesAPhotoAsAvatarAndSavesThePhone() throws IOException {
        MainActivity main = Harness.login();
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_personal_info));
        View info = shown(main, "SETTING_INOF_FRAGMENT");
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_account)).getText().toString());
        Harness.tap(info.findViewById(R.id.rl_head_icon));
        shown(main, "SETTING_PIC_FRAGMENT");
        SettingPicFragment pic = (SettingPicFragment) main.findFragment("SETTING_PIC_FRAGMENT");
        // The picture choices are usable once contentView is visible; item 0 of the list starts
        // the camera for a result.
        Harness.waitUntil(() -> pic.contentView.getVisibility() == View.VISIBLE, 5000);
        // Android hands the camera's output file of an app that targets below 30 to the media
        // provider, which Robolectric lacks.
        main.getApplicationInfo().targetSdkVersion = 30;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        pic.picListView.performItemClick(pic.imageAdapter.getView(0, null, pic.picListView), 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(MediaCapture.capturePath)) {
            // A 4 by 4 PNG is written where the camera output is expected before the OK result
            // arrives with no data intent; the upload then shows as ico ending in the capture
            // file's name.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Harness.waitUntil(() -> String.valueOf(user("u1").get("ico")).endsWith(new File(MediaCapture.capturePath).getName()), 5000);
        Harness.waitUntil(() -> main.getString(R.string.setting_pic_upload_success).equals(ShadowToast.getTextOfLatestToast()), 5000);

        Harness.tap(shown(main, "SETTING_INOF_FRAGMENT").findViewById(R.id.rl_nickname));
        View edit = shown(main, "SETTING_EDIT_FRAGMENT");
        assertEquals("010-88880002", ((EditText) edit.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_content)).setText("12");
        Harness.tap(edit.findViewById(R.id.fragment_next));
        // Two characters fail the length check and give the invalidLength2 toast; the full number
        // typed next is saved.
        assertEquals(main.getString(R.string.invalidLength2), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_content)).setText("01066668888");
        Harness.tap(edit.findViewById(R.id.fragment_next));
        try {
            Harness.waitUntil(() -> "01066668888".equals(user("u1").get("phone")), 5000);
        } finally {
            user("u1").put("phone", "010-88880002");
        }
        Harness.waitUntil(() -> Harness.find(info.findViewById(R.id.rl_nickname), "01066668888") != null, 5000); // in its row

        // The signature row edits the signature, which then shows on the profile.
        closed(main, "SETTING_EDIT_FRAGMENT");
        Harness.tap(info.findViewById(R.id.rl_signature));
        View signature = shown(main, "SETTING_EDIT_FRAGMENT");
        assertEquals("", ((EditText) signature.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) signature.findViewById(R.id.edit_content)).setText("做难而正确的事".repeat(20) + "!");
        Harness.tap(signature.findViewById(R.id.fragment_next));
        assertEquals("签名不能超过140个字", ShadowToast.getTextOfLatestToast());
        ((EditText) signature.findViewById(R.id.edit_content)).setText("做难而正确的事");
        Harness.tap(signature.findViewById(R.id.fragment_next));
        try {
            Harness.waitUntil(() -> Harness.find(info.findViewById(R.id.rl_signature), "做难而正确的事") != null, 5000); // in its row
            assertEquals("做难而正确的事", user("u1").get("signature"));
        } finally {
            user("u1").put("signature", "");
        }
    }

    @Test
    public void generalSettingsSaveVoiceClearFilesAndCheckTheVersion() throws IOException {
        MainActivity main = Harness.login();
        BaseApplication.getInstance().hasNewVersion = true; // as the launcher's check finds a newer build
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_setting));
        View settings = shown(main, "SETTING_FRAGMENT");
        assertNotNull(Harness.find(settings.findViewById(R.id.setting_menu_update_rl), "新")); // the badge on the row it marks
        Harness.click(settings.findViewById(R.id.setting_menu_voice_rl));
        // The flag is read before the click, so the toggle is checked from either starting value.
        boolean online = AccountManager.getInstance().getSettings().isBit1();
        Harness.click(shown(main, "SETTING_VOICE_FRAGMENT").findViewById(R.id.setting_voice_online_switch));
        assertEquals(!online, AccountManager.getInstance().getSettings().isBit1());
        Harness.tap(main.findFragment("SETTING_VOICE_FRAGMENT").getView().findViewById(R.id.fragment_back));

        Harness.click(settings.findViewById(R.id.setting_menu_clear_rl));
        // An empty file is made in the IM files folder; clearing must delete it once the dialog is
        // confirmed.
        File received = new File(CachePaths.getImFilesDir(), "received.txt");
        received.getParentFile().mkdirs();
        new FileOutputStream(received).close();
        Harness.click(shown(main, "SETTING_CLEAR_FRAGMENT").findViewById(R.id.clear_file_layout));
        // The clear runs only after the latest dialog's right button is clicked.
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        assertFalse(received.exists());
        Harness.tap(main.findFragment("SETTING_CLEAR_FRAGMENT").getView().findViewById(R.id.head_back));

        Harness.click(settings.findViewById(R.id.setting_menu_update_rl));
        // The update row must open a dialog that has a right button; only that dialog's appearance
        // is checked.
        Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn) != null, 5000);
    }

    @Test
    public void aboutHelpAndLogout() {
        MainActivity main = Harness.login();
        View tab = openTab(main);
        View aboutRow = tab.findViewById(R.id.setting_unit_about);
        Harness.tap(aboutRow);
        View about = shown(main, "SETTING_ABOUT_FRAGMENT");
        assertTrue(((TextView) about.findViewById(R.id.setting_about_version)).getText().toString().startsWith("当前版本：V"));
        Harness.click(about.findViewById(R.id.setting_about_website));
        // The website row starts an activity whose data is the official site URL.
        assertEquals(ApiUrls.officialSiteUrl(), shadowOf(main).getNextStartedActivity().getDataString());
        Harness.tap(about.findViewById(R.id.fragment_back));

        Harness.tap(tab.findViewById(R.id.setting_unit_feedback));
        // fragment_next on the feedback form opens the help page, whose web view loads the help
        // list URL.
        Harness.tap(shown(main, "SETTING_FEEDBACK_FRAGMENT").findViewById(R.id.fragment_next));
        WebView help = (WebView) shown(main, "SETTING_HELP_FRAGMENT").findViewById(R.id.webView);
        assertEquals(ApiUrls.helpListPageUrl(), shadowOf(help).getLastLoadedUrl());
        Harness.tap(main.findFragment("SETTING_HELP_FRAGMENT").getView().findViewById(R.id.fragment_back));
        Harness.tap(main.findFragment("SETTING_FEEDBACK_FRAGMENT").getView().findViewById(R.id.fragment_back));

        Harness.tap(tab.findViewById(R.id.setting_unit_setting));
        Harness.click(shown(main, "SETTING_FRAGMENT").findViewById(R.id.btn_logout));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.velmemex.fishbone.ui.LoginActivity", login.getComponent().getClassName());
        // Logout starts the login activity and leaves the user token empty.
        assertEquals("", CommonUtils.getUserToken());
    }

    /** The row of the organisation screen's department list that shows name, or null. */
    static View deptRow(MainActivity main, String name) {
        // Scans the adapter's entries by name and builds the matching row's view with no
        // convertView or parent, so callers can click or search it.
        GroupListAdapter list = (GroupListAdapter) ReflectionHelpers.getField(main.findFragment("SETTING_ORGSTRUCTURE_MANAGE"), "adapter");
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getEntry(i).getName())) {
                return list.getView(i, null, null);
            }
        }
        return null;
    }

    /** Saves a department under name in the open department form; it shows in the list. */
    static void addDept(MainActivity main, View dept, String name) {
        ((EditText) dept.findViewById(R.id.edit_name)).setText(name);
        // head_right saves; the form must close, the save-success toast must show, and the new row
        // must appear in the list.
        Harness.tap(dept.findViewById(R.id.head_right));
        closed(main, "SETTING_DEPTI_NFO");
        assertEquals(main.getString(R.string.setting_dept_info_save_success), ShadowToast.getTextOfLatestToast());
        Harness.waitUntil(() -> deptRow(main, name) != null, 5000);
    }

    @Test
    public void administratorCreatesRenamesAndDeletesDepartmentsAndRenamesTheCompany() {
        MainActivity main = Harness.login();
        Harness.tap(openTab(main).findViewById(R.id.setting_unit_company_manage));
        View manage = shown(main, "SETTING_COMP_MANAG");
        Harness.tap(manage.findViewById(R.id.setting_unit_org_structure_manage));
        Harness.tap(shown(main, "SETTING_ORGSTRUCTURE_MANAGE").findViewById(R.id.addDeptButton));
        View dept = shown(main, "SETTING_DEPTI_NFO");
        ((EditText) dept.findViewById(R.id.edit_name)).setText("研发部");
        Harness.tap(dept.findViewById(R.id.head_right));
        // The name 研发部 is already taken, so this save only shows the exists toast and leaves the
        // form open for addDept to reuse.
        Harness.waitUntil(() -> "该部门已存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        try {
            addDept(main, dept, "测试部");
            Harness.tap(main.findFragment("SETTING_ORGSTRUCTURE_MANAGE").getView().findViewById(R.id.addDeptButton));
            addDept(main, shown(main, "SETTING_DEPTI_NFO"), "质量部");

            Harness.click(deptRow(main, "质量部"));
            View edit = shown(main, "SETTING_DEPTI_NFO");
            ((EditText) edit.findViewById(R.id.edit_name)).setText("质量管理部");
            Harness.tap(edit.findViewById(R.id.head_right));
            closed(main, "SETTING_DEPTI_NFO");
            // The rename must both add the new name to the list and drop the old one.
            Harness.waitUntil(() -> deptRow(main, "质量管理部") != null && deptRow(main, "质量部") == null, 5000);
            assertTrue(Harness.backend().store.find("depts", "name", "质量管理部") != null);

            View org = main.findFragment("SETTING_ORGSTRUCTURE_MANAGE").getView();
            // The delete button is searched within the parent of the 测试部 label, so it is that
            // row's button.
            Harness.tap(Harness.find((View) Harness.find(org, "测试部").getParent(), "删除"));
            Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
            Harness.waitUntil(() -> main.getString(R.string.setting_org_structure_manage_delete_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
            Harness.waitUntil(() -> deptRow(main, "测试部") == null, 5000);
            assertEquals(null, Harness.backend().store.find("depts", "name", "测试部"));
        } finally {
            // Only the renamed department is removed here; the other test department was deleted
            // through the screen.
            Harness.backend().store.table("depts").remove(Harness.backend().store.find("depts", "name", "质量管理部"));
        }
        Harness.tap(main.findFragment("SETTING_ORGSTRUCTURE_MANAGE").getView().findViewById(R.id.title_back));
        closed(main, "SETTING_ORGSTRUCTURE_MANAGE");

        // The company-name editor opens with the name shown and saves it; the screen then shows it.
        TextView shownName = (TextView) manage.findViewById(R.id.setting_company_culture_wish_company_name_text);
        // The company screen shows the seeded full name before editing, and the editor opens with
        // the same name.
        assertEquals("鱼骨科技有限公司", shownName.getText().toString());
        Harness.tap(manage.findViewById(R.id.setting_unit_edit_company_info));
        View company = shown(main, "SETTING_CENTER_EDIT");
        assertEquals("鱼骨科技有限公司", ((EditText) company.findViewById(R.id.setting_center_edit)).getText().toString());
        ((EditText) company.findViewById(R.id.setting_center_edit)).setText("鱼骨网络科技有限公司");
        Harness.tap(company.findViewById(R.id.title_save));
        try {
            Harness.waitUntil(() -> "鱼骨网络科技有限公司".equals(shownName.getText().toString()), 5000);
            // The backend's company value must hold the new full_name; the finally block sets the
            // seeded one back.
            assertEquals("鱼骨网络科技有限公司", Harness.backend().store.value("company").get("full_name"));
        } finally {
            Harness.backend().store.value("company").put("full_name", "鱼骨科技有限公司");
        }
    }

    @Test
    public void administratorRenamesAndMovesAStaffMemberAndResetsThePassword() {
        MainActivity main = Harness.login();
        View info = openLiSi(main);
        Harness.tap(info.findViewById(R.id.rel_info_reset_pwd_layout));
        View reset = shown(main, "SETTING_PERSON_REL_RESET_PWD");
        ((EditText) reset.findViewById(R.id.rel_reset_pwd_new)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.rel_reset_pwd_confirm)).setText("abc1234");
        Harness.click(reset.findViewById(R.id.fragment_next));
        // The confirmation differs from the new password by one character, so the mismatch toast
        // shows.
        assertEquals(main.getString(R.string.new_confirm_not_consistent), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.rel_reset_pwd_confirm)).setText("abc12345");
        Harness.click(reset.findViewById(R.id.fragment_next));
        try {
            Harness.waitUntil(() -> "abc12345".equals(user("u2").get("password")), 5000);
        } finally {
            user("u2").put("password", "123456");
        }
        closed(main, "SETTING_PERSON_REL_RESET_PWD");

        Harness.tap(info.findViewById(R.id.rel_info_name_layout));
        View name = shown(main, "SETTING_CENTER_EDIT");
        ((EditText) name.findViewById(R.id.setting_center_edit)).setText("李四四");
        Harness.tap(name.findViewById(R.id.title_save));
        // The new name shows in its row at once, before the form is submitted with fragment_next.
        assertNotNull(Harness.find(info.findViewById(R.id.rel_info_name_layout), "李四四")); // the new name in its row

        // The department picker lists the company and every department; 李四 moves to 市场部.
        Harness.tap(info.findViewById(R.id.rel_info_dept_layout));
        View pick = shown(main, "SETTING_DEPT_SELECT");
        Harness.waitUntil(() -> Harness.find(pick, "研发部") != null, 5000);
        View dept = Harness.find(pick, "研发部"); // 李四's, ticked on its line
        // A tick whose top lies above the label's bottom sits on the same line as the department
        // name, not below it.
        assertTrue(((View) dept.getParent()).findViewById(R.id.dept_item_check).getTop() < dept.getBottom());
        assertFalse(pick.findViewById(R.id.tv_empty_view).isShown());
        DeptListAdapter depts = ReflectionHelpers.getField(main.findFragment("SETTING_DEPT_SELECT"), "adapter");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < depts.getCount(); i++) {
            names.append(depts.getDeptItem(i).getName()).append(' ');
        }
        // The picker lists the company first and then each department, so index 3 is the fourth
        // name, 市场部.
        assertEquals("鱼骨科技 总经办 研发部 市场部 ", names.toString());
        Harness.click(depts.getView(3, null, null));
        Harness.tap(pick.findViewById(R.id.head_right));
        closed(main, "SETTING_DEPT_SELECT");
        assertNotNull(Harness.find(info.findViewById(R.id.rel_info_dept_layout), "市场部")); // the chosen department in its row
        // fragment_next sends the new name and the new department together.
        Harness.tap(info.findViewById(R.id.fragment_next));
        try {
            Harness.waitUntil(() -> "李四四".equals(user("u2").get("nick_name")), 5000);
            // The reply closes the form once the server has also moved the department.
            closed(main, "SETTING_PERSON_REL_MANAGEINFO");
            // The relation now points at d3 and is the only one for u2, so the move replaced the
            // old department rather than adding a second one.
            assertEquals("d3", Harness.backend().store.find("dept_user_rels", "user_id", "u2").get("org_id"));
            assertEquals(1, Harness.backend().store.findAll("dept_user_rels", "user_id", "u2").size());
            // The staff list shows the new name with the new department.
            Harness.waitUntil(() -> "市场部".equals(staffDept(main, "李四四")), 5000);
        } finally {
            user("u2").put("nick_name", "李四");
            Harness.backend().store.find("dept_user_rels", "user_id", "u2").put("org_id", "d2");
        }
    }

    /** The department that the staff list's row of name shows, or null without such a row. */
    static String staffDept(MainActivity main, String name) {
        // Builds each row from the adapter and returns the department text of the first row whose
        // name matches.
        PersonRelAdapter list = ReflectionHelpers.getField(main.findFragment("SETTING_PERSON_REL_MANAGE"), "adapter");
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            if (name.equals(((TextView) row.findViewById(R.id.person_rel_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.person_rel_dept)).getText().toString();
            }
        }
        return null;
    }
}
