/*
 * Robolectric tests drive the program from its launcher through the shared Harness helper against
 * a backend replacement: the splash leading to the guide or login, the login screen's checks and
 * links, the main screen's tabs, session and push notices, the apps tab's tiles and dots, and
 * logout after a token expires. Most tests begin with Harness.login() or Harness.launchToLogin(),
 * then click views and poll with Harness.waitUntil until a fragment tag, login state, dialog or
 * notification appears, because the work behind a click finishes later. Steps share state through
 * LoginManager's login state, the token and user id kept by CommonUtils, and the fragment tags
 * that findFragment looks up. The private helpers at the end locate the apps tab's grids, read
 * their dots as a string and ask the backend directly for its login refusal text.
 */
package com.velmemex.fishbone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.push.NotificationStore;
import com.velmemex.fishbone.push.PushType;
import com.velmemex.fishbone.push.XgPushMsgReceiver;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.GuideViewActivity;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.ui.LogoActivity;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.contact.ContactsFragment;
import com.velmemex.fishbone.ui.fragment.misc.AppFragmentV2;
import com.velmemex.fishbone.ui.fragment.msg.MsgListFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;
import com.velmemex.fishbone.ui.fragment.report.ReportPostJobsTest;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.fragment.register.ForgetPasswordFragment;
import com.velmemex.fishbone.ui.fragment.register.UserRegistCompInfoFragment;
import com.velmemex.fishbone.ui.fragment.register.UserRegistJoinCompFragment;
import com.velmemex.fishbone.ui.fragment.setting.SettingCenterFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiUrls;
import backend.Backend;
import app.common.CommonUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * The program's start, each job from the launcher: splash to login, login, the main screen's
 * tabs, session notices and logout, the apps tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchWithoutTokenOpensLogin() {
        LoginActivity login = Harness.launchToLogin();
        // Finding the login button is enough to show that the login layout was inflated, not just
        // that some activity opened.
        assertNotNull(login.findViewById(R.id.login_button));
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        // The backend replacement starts before the launcher is built, and with no earlier login
        // in this test the launcher moves on to the guide.
        Harness.backend();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        GuideViewActivity guide = Harness.open(GuideViewActivity.class, Harness.nextStarted(logo));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // The guide pager holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Only the last page shows its start button.
        Harness.click(Harness.guideStartButton(guide));
        // Clicking start opens the login screen, and the guide finishes itself rather than staying
        // under it on the back stack.
        Harness.open(LoginActivity.class, Harness.nextStarted(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginKeepsTokenAndOpensMain() {
        MainActivity main = Harness.login();
        assertEquals(LoginState.LOGIN_SUCCESS, LoginManager.getLoginState());
        // A successful login leaves a non-empty token and a user id equal to ApiUrls.userId, which
        // the launch-with-token test relies on.
        assertFalse(CommonUtils.getUserToken().isEmpty());
        assertEquals(ApiUrls.userId, CommonUtils.getUserId());
        // The messages tab is the one showing after login: its fragment is added and not hidden.
        Fragment msg = main.findFragment("MSG_LIST_FRAGMENT");
        assertTrue(msg instanceof MsgListFragment);
        assertTrue(msg.isAdded() && !msg.isHidden());
    }

    @Test
    public void launchWithTokenOpensMainAndLogsIn() {
        Harness.login();
        // A new start of the program: the token is kept, the session is not.
        LoginManager.setLoginState(LoginState.LOGIN_UNKNOWN);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // With a kept token the launcher goes straight to the main screen, not to login.
        MainActivity main = Harness.open(MainActivity.class, Harness.nextStarted(logo));
        // Right after opening, the state is still unknown because the login runs in the
        // background, so the test polls up to ten seconds for success.
        assertEquals(LoginState.LOGIN_UNKNOWN, LoginManager.getLoginState());
        Harness.waitUntil(() -> LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS, 10000);
        assertTrue(main.findFragment("MSG_LIST_FRAGMENT").isAdded());
    }

    @Test
    public void loginRefusalShowsServerMessage() throws Exception {
        LoginActivity login = Harness.launchToLogin();
        Harness.submitLogin(login, Harness.USER, "wrong");
        Harness.waitUntil(() -> LoginManager.getLoginState() == LoginState.LOGIN_FAIL, 10000);
        // The toast must match the msg field the backend itself returns for the same credentials,
        // fetched through serverMessage, so the server's wording is not written into the test.
        assertEquals(serverMessage(Harness.USER, "wrong"), ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity, and the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginChecksEmptyFields() {
        LoginActivity login = Harness.launchToLogin();
        // The empty account is checked first and the empty password second, each with its own
        // string resource as the toast.
        Harness.submitLogin(login, "", "123456");
        assertEquals(login.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
        Harness.submitLogin(login, Harness.USER, "");
        assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        // After both empty submissions the state is still LOGIN_UNKNOWN.
        assertEquals(LoginState.LOGIN_UNKNOWN, LoginManager.getLoginState());
    }

    @Test
    public void loginLinksOpenRegisterJoinAndForgottenPassword() {
        LoginActivity login = Harness.launchToLogin();
        Harness.click(login.findViewById(R.id.login_register));
        Harness.waitUntil(() -> login.findFragment("USER_REGIST_COMP_INFO") instanceof UserRegistCompInfoFragment, 5000);
        // Popping the back stack removes the registration fragment, so the next link is clicked on
        // the bare login screen.
        login.getSupportFragmentManager().popBackStackImmediate();
        Harness.click(login.findViewById(R.id.login_join));
        Harness.waitUntil(() -> login.findFragment("USER_REGIST_JOIN_COMP") instanceof UserRegistJoinCompFragment, 5000);
        login.getSupportFragmentManager().popBackStackImmediate();
        Harness.click(login.findViewById(R.id.login_forget));
        Harness.waitUntil(() -> login.findFragment("FORGET_PASSWORD") instanceof ForgetPasswordFragment, 5000);
    }

    @Test
    public void tabsSwitchFragments() {
        MainActivity main = Harness.login();
        checkTab(main, R.id.tab_contact, "CONTACTS_FRAGMENT", ContactsFragment.class);
        checkTab(main, R.id.tab_work, "TASK_FRAGMENT", TaskFragment.class);
        checkTab(main, R.id.tab_mine, "APP_FRAGMENT", AppFragmentV2.class);
        checkTab(main, R.id.tab_setting, "SETTING_CENTER_FRAGMENT", SettingCenterFragment.class);
        checkTab(main, R.id.tab_msg, "MSG_LIST_FRAGMENT", MsgListFragment.class);
        assertTrue(main.findFragment("SETTING_CENTER_FRAGMENT").isHidden());
    }

    @Test
    public void sessionNoticesShowDialogAndNotification() {
        MainActivity main = Harness.login();
        // setPackage makes the offline broadcast explicit to this app's package.
        main.sendBroadcast(new Intent(BaseActivity.actionOffline).setPackage(main.getPackageName()));
        Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals(main.getString(R.string.exit_login_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // The application also records a pending offline dialog in a flag, separate from the
        // dialog now showing.
        assertTrue(BaseApplication.getInstance().pendingOfflineDialog);

        // A new message of a session not on screen shows in the notification bar.
        JSONObject body = new JSONObject();
        body.put("content", "明天开会");
        body.put("srcname", "李四");
        JSONObject push = new JSONObject();
        push.put("body", body);
        // The sender is u2, and the content extra is the push as a JSON string; the notification
        // takes its text from body.content and its title from body.srcname.
        main.sendBroadcast(new Intent(BaseActivity.actionImMsgPrompt).setPackage(main.getPackageName())
                .putExtra("contactid", "u2").putExtra("content", push.toJSONString()));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Harness.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("明天开会", shadowOf(n).getContentText().toString());
        assertEquals("李四", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void pushMessageShowsNotificationThatOpensTheApp() {
        // No activity runs here, so the receiver gets the application context directly.
        Harness.backend();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject body = new JSONObject();
        body.put("id", "p1");
        body.put("content", "周报请今天提交");
        body.put("srcid", "u3");
        body.put("srcname", "王五");
        JSONObject push = new JSONObject();
        // The push type is the PRI_MSG value; the body's id p1 is the uuid later found in
        // NotificationStore.
        push.put("type", PushType.PRI_MSG.getValue());
        push.put("body", body);
        // The push service hands its message to the receiver that the manifest declares.
        new XgPushMsgReceiver().onReceive(context, new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra("content", push.toJSONString()));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Harness.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("王五", shadowOf(n).getContentTitle().toString());
        assertEquals("周报请今天提交", shadowOf(n).getContentText().toString());
        // The saved intent of the notification's PendingIntent targets LogoActivity, so tapping it
        // opens the app through the launcher.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LogoActivity.class.getName(), open.getComponent().getClassName());
        // It is kept until the app comes to the front.
        assertTrue(NotificationStore.getInstance().existsUuid("p1"));
    }

    @Test
    public void appsTabShowsTilesAndDots() {
        MainActivity main = Harness.login();
        ListView groups = appGroups(main);
        // The apps tab lists four groups of tiles.
        assertEquals(4, groups.getAdapter().getCount());

        // 张三 has no superior: his own common approval waits for him in the HR app.
        Harness.click(tile(groups, 1, 1));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_APP_TO_HR") != null
                && main.findFragment("FRAGMENT_APP_TO_HR").getView() != null, 5000);
        // The next button opens a dialog listing forms; the item click at position 2 picks the
        // third form.
        Harness.click(main.findFragment("FRAGMENT_APP_TO_HR").getView().findViewById(R.id.fragment_next));
        ListView forms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list_view);
        forms.performItemClick(null, 2, 2);
        // The wait lasts until the process name view has text, that is until the form has loaded
        // its data, not just its layout.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_FORM") != null && main.findFragment("HR_APPLY_FORM").getView() != null
                && ((TextView) main.findFragment("HR_APPLY_FORM").getView().findViewById(R.id.IDC_TV_FINANCE_PROCESS_NAME)).length() > 0, 5000);
        View form = main.findFragment("HR_APPLY_FORM").getView();
        ((EditText) form.findViewById(R.id.IDC_ET_APPLY_SUMMARY)).setText("申请一台显示器");
        Harness.click(form.findViewById(R.id.IDC_RL_SUBMIT));
        // After a successful submit the form fragment is removed.
        Harness.waitUntil(() -> main.findFragment("HR_APPLY_FORM") == null, 5000);

        // 李四 writes a weekly report on the report app's screens; it waits for his manager's review.
        MainActivity lisi = MsgTest.switchUser(main, MsgTest.LISI);
        ReportPostJobsTest.openTile(lisi, R.string.app_report);
        Harness.click(MsgTest.shown(lisi, "REPORT_FRAGMENT").findViewById(R.id.type_image));
        ((OperateListPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getListView().performItemClick(null, 1, 1);
        View report = MsgTest.shown(lisi, "REPORT_CREATE");
        ((EditText) report.findViewById(R.id.report_create_summary)).setText("本周完成接口联调");
        Harness.click(report.findViewById(R.id.report_create_submit));
        // The create screen is removed once the report is submitted; this wait allows eight
        // seconds.
        Harness.waitUntil(() -> lisi.findFragment("REPORT_CREATE") == null, 8000);

        // 张三 again: the main screen asks the server as it comes up. The apps tab shows a dot, and so do
        // the tiles of HR, reports and the document centre (项目共享, shared by 李四, is new to him);
        // opening each app clears its own dot, the last one the tab's.
        MainActivity again = MsgTest.switchUser(lisi, Harness.USER);
        // The tab's dot can only come from the server's answer, so the wait allows ten seconds.
        Harness.waitUntil(() -> again.findViewById(R.id.tab_mine_dot).getVisibility() == View.VISIBLE, 10000);
        ListView apps = appGroups(again);
        // Each group becomes a run of digits: four tiles in group 0 with no dot, four in group 1
        // with tiles 1 to 3 dotted, then two tiles each in groups 2 and 3.
        assertEquals("0000 0111 00 00", dots(apps));
        String[] left = {"0000 0011 00 00", "0000 0001 00 00", "0000 0000 00 00"};
        // Opening tiles 1, 2 and 3 of group 1 in turn clears one dot each, for example "0000 0111
        // 00 00" becomes "0000 0011 00 00"; popping the back stack returns to the apps list before
        // the next click.
        for (int i = 0; i < left.length; i++) {
            Harness.click(tile(apps, 1, i + 1));
            assertEquals(left[i], dots(apps));
            again.getSupportFragmentManager().popBackStackImmediate();
        }
        // Once the last tile dot is cleared, the tab's dot goes to GONE.
        Harness.waitUntil(() -> again.findViewById(R.id.tab_mine_dot).getVisibility() == View.GONE, 5000);

        // The first group's first tile is attendance sign-in; its screen hides the apps below it.
        View sign = tile(apps, 0, 0);
        assertEquals(again.getString(R.string.app_sign),
                ((TextView) sign.findViewById(R.id.app_item_title)).getText().toString());
        Harness.click(sign);
        Harness.waitUntil(() -> again.findFragment("FRAGMENT_APP_TO_SIGN") != null
                && again.findFragment("FRAGMENT_APP_TO_SIGN").getView() != null, 5000);
        // A background on the sign screen's root view is what covers the apps list below it.
        assertNotNull(again.findFragment("FRAGMENT_APP_TO_SIGN").getView().getBackground());
    }

    @Test
    public void expiredTokenLogsOutAndANewLoginWorks() {
        MainActivity main = Harness.login();
        // A new start of the server: it has forgotten the session, the kept token has expired.
        Backend restarted = Backend.start(0, "stubs/backend/seed.json");
        System.setProperty("fishbone.server", restarted.url());
        try {
            // Opening the work tab is the action that meets the refused token; the test waits for
            // the dialog showing logout_tip1.
            Harness.click(main.findViewById(R.id.tab_work));
            Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && main.getString(R.string.logout_tip1).equals(((TextView) ShadowDialog.getLatestDialog()
                            .findViewById(R.id.dialog_message)).getText().toString()), 10000);
            // Confirming the dialog opens the login screen, and by then the kept token is the
            // empty string.
            Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
            LoginActivity login = Harness.open(LoginActivity.class, Harness.nextStarted(main));
            assertEquals("", CommonUtils.getUserToken());
            Harness.submitLogin(login, Harness.USER, Harness.PASSWORD);
            Harness.open(MainActivity.class, Harness.nextStarted(login));
            assertEquals(LoginState.LOGIN_SUCCESS, LoginManager.getLoginState());
        } finally {
            // The finally block stops the second backend and calls Harness.backend() again, even
            // when an assertion fails.
            restarted.stop();
            Harness.backend();
        }
    }

    /**
     * Shows the apps tab, waits until its fragment has a view and returns that fragment's list of
     * groups.
     */
    private static ListView appGroups(MainActivity main) {
        Harness.click(main.findViewById(R.id.tab_mine));
        Harness.waitUntil(() -> main.findFragment("APP_FRAGMENT") != null
                && main.findFragment("APP_FRAGMENT").getView() != null, 5000);
        return (ListView) main.findFragment("APP_FRAGMENT").getView().findViewById(R.id.app_listv);
    }

    /** The apps tab's dots, 1 shown and 0 not, a group after another. */
    private static String dots(ListView groups) {
        // Builds a string such as "0000 0111 00 00", one digit per tile and a space between
        // groups.
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            // getView with a null convertView binds a fresh row each time, so the dots reflect the
            // adapter's current data, not views already on screen.
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups).findViewById(R.id.gridReminder);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                s.append(tile(groups, g, i).findViewById(R.id.app_item_dot).getVisibility() == View.VISIBLE ? '1' : '0');
            }
            // A space is appended after every group except the last.
            s.append(g < groups.getAdapter().getCount() - 1 ? " " : "");
        }
        return s.toString();
    }

    /** The tile of the apps tab at group, index. */
    private static View tile(ListView groups, int group, int index) {
        // The tile is bound fresh from the group row's grid adapter; clicking it works like
        // clicking the tile on screen only as far as the tile's own listener goes.
        GridView grid = (GridView) groups.getAdapter().getView(group, null, groups).findViewById(R.id.gridReminder);
        return grid.getAdapter().getView(index, null, grid);
    }

    private static void checkTab(MainActivity main, int tabId, String tag, Class<?> type) {
        Harness.click(main.findViewById(tabId));
        // The tab counts as shown only when its fragment is found, added and not hidden; the type
        // is checked after that.
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).isAdded() && !main.findFragment(tag).isHidden(), 5000);
        assertTrue(type.isInstance(main.findFragment(tag)));
    }

    /** What the backend replacement answers to this login, asked directly. */
    private static String serverMessage(String user, String password) throws Exception {
        // Posts the same form fields the login screen sends, identify and password, URL-encoded as
        // UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.loginUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = c.getOutputStream();
        os.write(("identify=" + URLEncoder.encode(user, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        os.close();
        // For status 400 and above, HttpURLConnection.getInputStream throws, so the refusal body
        // is read from the error stream.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // The reply is parsed as JSON, and only its msg field, the text the login toast shows, is
        // returned.
        return JSONObject.parseObject(out.toString("UTF-8")).getString("msg");
    }
}
