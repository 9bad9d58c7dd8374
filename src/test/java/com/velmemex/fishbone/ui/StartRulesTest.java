/*
 * Calls the login and relogin callbacks and the update handler directly with chosen result codes
 * and answers. After each call it checks the login state, the dialog message and the application
 * flags that call leaves. Each test first logs in or starts LogoActivity, so the callbacks act on
 * a live screen. latestMessage reads the newest dialog's text and fails if that dialog is not
 * showing. The update test changes the backend's upgrade patch to advertise a newer build and puts
 * the old values back in a finally block.
 */
package com.velmemex.fishbone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;

import app.common.CommonUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the start rests on: the main screen's and the relogin's answers to each login result
 * code, and the update check's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void mainLoginResultCodes() {
        MainActivity main = Harness.login();
        MainLoginCallback callback = new MainLoginCallback(main);

        // -20001 pauses the login and shows the disconnect message; each dialog is dismissed so
        // that the next check reads a new one.
        callback.onResult(-20001, "");
        assertEquals(LoginState.LOGIN_PAUSE, LoginManager.getLoginState());
        assertEquals(main.getString(R.string.main_login_disconnect), latestMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // For 405 the dialog shows the message text the callback was given.
        callback.onResult(405, "账号已被停用");
        assertEquals("账号已被停用", latestMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // With the state already LOGIN_FAIL, -10001 shows no new dialog and leaves the state
        // alone; the latest dialog still being the same object proves nothing new was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        LoginManager.setLoginState(LoginState.LOGIN_FAIL);
        callback.onResult(-10001, "");
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(LoginState.LOGIN_FAIL, LoginManager.getLoginState());

        // Below the limit another login starts at once; above it the user is asked.
        main.loginRetryCount = 0;
        callback.onResult(1000, "");
        assertEquals(1, main.loginRetryCount);
        Harness.waitUntil(() -> LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS, 10000);
        main.loginRetryCount = 3;
        callback.onResult(1000, "");
        assertEquals(main.getString(R.string.main_login_net_fail), latestMessage());
        assertEquals(3, main.loginRetryCount);
    }

    @Test
    public void reloginResultCodes() {
        MainActivity main = Harness.login();
        BaseReloginCallback callback = new BaseReloginCallback(new BaseReloginTask(main, 3600000L));

        // Each relogin code shows its message and sets its own pending flag on BaseApplication:
        // -20005 sets the pause flag, -1 the disconnect flag, and 1000 with the count at 4 the
        // retry flag.
        callback.onResult(-20005, "用户名或密码错误");
        assertEquals(main.getString(R.string.logout_tip1), latestMessage());
        assertEquals(LoginState.LOGIN_PAUSE, LoginManager.getLoginState());
        assertTrue(BaseApplication.getInstance().pendingPauseDialog);

        callback.onResult(-1, "");
        assertEquals(main.getString(R.string.disconnect_tip), latestMessage());
        assertTrue(BaseApplication.getInstance().pendingDisconnectDialog);

        main.loginRetryCount = 4;
        callback.onResult(1000, "");
        assertEquals(main.getString(R.string.net_fail_tip), latestMessage());
        assertTrue(BaseApplication.getInstance().pendingRetryDialog);
        // Its 重试 logs in again; 网络设置 is the other button.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.network_setting_label), buttonText(retry, R.id.dialog_left_btn));
        assertEquals(main.getString(R.string.retry_label), buttonText(retry, R.id.dialog_right_btn));
        // Resetting the state to LOGIN_FAIL makes the wait below pass only after the retry's own
        // login succeeds; the retry dialog must be closed by then.
        LoginManager.setLoginState(LoginState.LOGIN_FAIL);
        Harness.click(retry.findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS, 10000);
        assertFalse(retry.isShowing());
    }

    @Test
    public void launchUpdateCheckPromptsOnlyForNewerVersion() {
        Harness.backend();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        AppUpdateHandler handler = new AppUpdateHandler(logo);

        JSONObject latest = new JSONObject();
        // With result 4 the handler records no new version.
        latest.put("result", 4);
        handler.handleMessage(message(latest));
        Harness.waitUntil(() -> true, 100);
        assertFalse(BaseApplication.getInstance().hasNewVersion);

        // The server has a newer build: the launcher's check shows its description.
        @SuppressWarnings("unchecked")
        Map<String, Object> patch = (Map<String, Object>) Harness.backend().store.value("upgrade").get("patch");
        // The original values are kept so that the finally block can restore them whatever the
        // outcome, leaving the shared store as it was.
        Object build = patch.get("build");
        Object desc = patch.get("desc");
        Object url = patch.get("url");
        // One above the installed version code makes the server's build newer; for example,
        // installed 7 gives 8.
        patch.put("build", CommonUtils.getVersionCode(logo) + 1);
        patch.put("desc", "修复了若干问题");
        patch.put("url", "http://127.0.0.1/fishbone.apk");
        try {
            // A second LogoActivity runs the launch check against the changed patch; the first was
            // created before the change.
            Robolectric.buildActivity(LogoActivity.class).setup();
            Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            assertEquals("修复了若干问题", latestMessage());
            assertTrue(BaseApplication.getInstance().hasNewVersion);
            // 稍后 closes the prompt.
            Dialog later = ShadowDialog.getLatestDialog();
            assertEquals(later.getContext().getString(R.string.app_update_later), buttonText(later, R.id.dialog_left_btn));
            Harness.click(later.findViewById(R.id.dialog_left_btn));
            assertFalse(later.isShowing());
            // The settings show the new version's dot; their check offers 取消 and 确定, which
            // downloads it.
            // (both launchers above go on to the guide)
            Harness.nextStarted(logo);
            Harness.nextStarted(logo);
            MainActivity main = Harness.login();
            Harness.click(main.findViewById(R.id.tab_setting));
            Harness.waitUntil(() -> main.findFragment("SETTING_CENTER_FRAGMENT") != null
                    && main.findFragment("SETTING_CENTER_FRAGMENT").getView() != null, 5000);
            Harness.click(main.findFragment("SETTING_CENTER_FRAGMENT").getView().findViewById(R.id.setting_unit_setting));
            Harness.waitUntil(() -> main.findFragment("SETTING_FRAGMENT") != null
                    && main.findFragment("SETTING_FRAGMENT").getView() != null, 5000);
            android.view.View settings = main.findFragment("SETTING_FRAGMENT").getView();
            assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.tv_red_dot).getVisibility());
            // The current dialog is remembered so that the wait can tell the update dialog apart
            // from it.
            Dialog prompt = ShadowDialog.getLatestDialog();
            Harness.click(settings.findViewById(R.id.setting_menu_update_rl));
            Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != prompt
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null, 5000);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("修复了若干问题", latestMessage());
            assertEquals("取消", buttonText(update, R.id.dialog_left_btn));
            assertEquals("确定", buttonText(update, R.id.dialog_right_btn));
            // 确定 starts an activity whose data is the patch's download url.
            Harness.click(update.findViewById(R.id.dialog_right_btn));
            assertEquals("http://127.0.0.1/fishbone.apk",
                    org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            patch.put("build", build);
            patch.put("desc", desc);
            patch.put("url", url);
        }
    }

    private static Message message(JSONObject obj) {
        Message msg = Message.obtain();
        msg.obj = obj;
        return msg;
    }

    private static String buttonText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // getLatestDialog is Robolectric's most recently created dialog; the message is read from
        // its dialog_message view.
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }
}
