package com.velmemex.fishbone.ui.fragment.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import app.common.CommonUtils;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.PersonRelAdapter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings tab: profile, password, binding a phone, push settings, feedback, the culture
 * wish and a staff member's roles, each from the tab through the screens to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    static View shown(MainActivity main, String tag) {
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        return main.findFragment(tag).getView();
    }

    /** Logs in as 张三 (the company's creator), waits for the org and opens the settings tab. */
    static View openTab(MainActivity main) {
        Harness.waitUntil(() -> CommonUtils.hasCompManageRight("u1"), 10000);
        Harness.click(main.findViewById(R.id.tab_setting));
        return shown(main, "SETTING_CENTER_FRAGMENT");
    }

    static Map<String, Object> user(String uuid) {
        return Harness.backend().store.find("users", "uuid", uuid);
    }

    @Test
    public void tabShowsTheUserAndTheAdministratorsEntries() {
        MainActivity main = Harness.login();
        View tab = openTab(main);
        assertEquals("张三", ((TextView) tab.findViewById(R.id.setting_user_profile_name_text)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.setting_unit_company_manage).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.setting_unit_culture_expectation).getVisibility());
    }

    @Test
    public void passwordIsChangedOnTheServer() {
        MainActivity main = Harness.login();
        Harness.click(openTab(main).findViewById(R.id.setting_unit_general));
        Harness.click(shown(main, "SETTING_USER_FRAGMENT").findViewById(R.id.install_menu_password));
        View form = shown(main, "SETTING_PASSWORD_FRAGMENT");
        ((EditText) form.findViewById(R.id.et_old_psw)).setText("123456");
        ((EditText) form.findViewById(R.id.et_new_psw)).setText("654321");
        ((EditText) form.findViewById(R.id.et_sure_new_psw)).setText("654321");
        Harness.click(form.findViewById(R.id.submit_btn));
        try {
            Harness.waitUntil(() -> "654321".equals(user("u1").get("password")), 5000);
        } finally {
            user("u1").put("password", "123456");
        }
    }

    @Test
    public void phoneRowBindsAPhoneWithTheTextedCode() {
        MainActivity main = Harness.login();
        Harness.click(openTab(main).findViewById(R.id.setting_unit_general));
        Harness.click(shown(main, "SETTING_USER_FRAGMENT").findViewById(R.id.install_menu_phone));
        View bind = shown(main, "SETTING_BIND_FRAGMENT");
        assertEquals(main.getString(R.string.setting_bind_phone),
                ((TextView) bind.findViewById(R.id.fragment_title)).getText().toString());
        Harness.click(bind.findViewById(R.id.setting_bind_action));
        View check = shown(main, "SETTING_BIND_CHECK_FRAGMENT");
        ((EditText) check.findViewById(R.id.bind_check_input)).setText("13900000123");
        Harness.click(check.findViewById(R.id.bind_check_code));
        Harness.waitUntil(() -> Harness.backend().store.find("verify_codes", "contact", "13900000123") != null, 5000);
        String code = (String) Harness.backend().store.find("verify_codes", "contact", "13900000123").get("code");
        ((EditText) check.findViewById(R.id.bind_check_password)).setText(code);
        Harness.click(check.findViewById(R.id.fragment_next));
        try {
            Harness.waitUntil(() -> "13900000123".equals(user("u1").get("mobile")), 5000);
        } finally {
            user("u1").put("mobile", "13800000001");
        }
    }

    @Test
    public void pushSwitchIsKeptInTheAccountFlags() {
        MainActivity main = Harness.login();
        Harness.click(openTab(main).findViewById(R.id.setting_unit_setting));
        Harness.click(shown(main, "SETTING_FRAGMENT").findViewById(R.id.setting_menu_push_rl));
        View push = shown(main, "SETTING_PUSH_FRAGMENT");
        boolean before = AccountManager.getInstance().getSettings().isBit16();
        Harness.click(push.findViewById(R.id.setting_push_switch));
        assertEquals(!before, AccountManager.getInstance().getSettings().isBit16());
        assertEquals(before ? View.GONE : View.VISIBLE, push.findViewById(R.id.setting_push_sound_switch).getVisibility());
    }

    @Test
    public void feedbackReachesTheServer() {
        MainActivity main = Harness.login();
        Harness.click(openTab(main).findViewById(R.id.setting_unit_feedback));
        View form = shown(main, "SETTING_FEEDBACK_FRAGMENT");
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
        Harness.click(form.findViewById(R.id.btn_feedback_submit));
        Harness.waitUntil(() -> Harness.backend().store.find("advices", "content", "希望增加夜间模式") != null, 5000);
    }

    @Test
    public void cultureWishIsPublished() {
        MainActivity main = Harness.login();
        Harness.click(openTab(main).findViewById(R.id.setting_unit_culture_expectation));
        View form = shown(main, "SETTING_COMP_CULTURE_WISH");
        Harness.waitUntil(() -> form.findViewById(R.id.common_reflash).getVisibility() == View.GONE, 5000);
        ((EditText) form.findViewById(R.id.setting_culture_wish_desc_edit_text)).setText("客户第一");
        Harness.click(form.findViewById(R.id.common_next));
        Harness.waitUntil(() -> Harness.backend().store.find("hopes", "content", "客户第一") != null, 5000);
        assertEquals("u1", Harness.backend().store.find("hopes", "content", "客户第一").get("speaker_id"));
    }

    @Test
    public void administratorGivesAStaffMemberARole() {
        MainActivity main = Harness.login();
        Harness.click(openTab(main).findViewById(R.id.setting_unit_company_manage));
        Harness.click(shown(main, "SETTING_COMP_MANAG").findViewById(R.id.setting_unit_person_rel));
        shown(main, "SETTING_PERSON_REL_MANAGE");
        PersonRelAdapter list = (PersonRelAdapter) ReflectionHelpers.getField(main.findFragment("SETTING_PERSON_REL_MANAGE"), "adapter");
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            if ("李四".equals(((TextView) row.findViewById(R.id.person_rel_name)).getText().toString())) {
                Harness.click(row);
            }
        }
        Harness.click(shown(main, "SETTING_PERSON_REL_MANAGEINFO").findViewById(R.id.rel_info_role_layout));
        shown(main, "SETTING_USER_ROLE");
        SettingUserRoleFragment f = (SettingUserRoleFragment) main.findFragment("SETTING_USER_ROLE");
        Harness.waitUntil(() -> f.roleContentView.getVisibility() == View.VISIBLE, 5000);
        f.roleAdapter.getRole(1).setChecked(true);
        Harness.click(f.getView().findViewById(R.id.fragment_next));
        Harness.waitUntil(() -> Harness.backend().store.find("user_roles", "user_id", "u2") != null, 5000);
        assertEquals("finance", Harness.backend().store.find("user_roles", "user_id", "u2").get("role_id"));
    }
}
