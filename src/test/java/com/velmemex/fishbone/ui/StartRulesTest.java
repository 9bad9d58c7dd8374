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

        callback.onResult(-20001, "");
        assertEquals(LoginState.LOGIN_PAUSE, LoginManager.getLoginState());
        assertEquals(main.getString(R.string.main_login_disconnect), latestMessage());
        ShadowDialog.getLatestDialog().dismiss();

        callback.onResult(405, "账号已被停用");
        assertEquals("账号已被停用", latestMessage());
        ShadowDialog.getLatestDialog().dismiss();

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
    }

    @Test
    public void launchUpdateCheckPromptsOnlyForNewerVersion() {
        Harness.backend();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        AppUpdateHandler handler = new AppUpdateHandler(logo);

        JSONObject latest = new JSONObject();
        latest.put("result", 4);
        handler.handleMessage(message(latest));
        Harness.waitUntil(() -> true, 100);
        assertFalse(BaseApplication.getInstance().appUpdatePending);

        // The server has a newer build: the launcher's check shows its description.
        @SuppressWarnings("unchecked")
        Map<String, Object> patch = (Map<String, Object>) Harness.backend().store.value("upgrade").get("patch");
        Object build = patch.get("build");
        Object desc = patch.get("desc");
        patch.put("build", CommonUtils.getVersionCode(logo) + 1);
        patch.put("desc", "修复了若干问题");
        try {
            Robolectric.buildActivity(LogoActivity.class).setup();
            Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            assertEquals("修复了若干问题", latestMessage());
            assertTrue(BaseApplication.getInstance().appUpdatePending);
        } finally {
            patch.put("build", build);
            patch.put("desc", desc);
        }
    }

    private static Message message(JSONObject obj) {
        Message msg = Message.obtain();
        msg.obj = obj;
        return msg;
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }
}
