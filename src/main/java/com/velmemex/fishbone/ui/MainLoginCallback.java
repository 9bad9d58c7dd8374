/*
 * Handles login results for MainActivity by choosing, per error code, between doing nothing, a
 * blocking dialog and a retry. Code 0 does nothing. Codes that end the session first set the
 * global login state to LOGIN_PAUSE. They then show a one-button dialog that cannot be cancelled,
 * and its listener logs the account out.
 */
package com.velmemex.fishbone.ui;

import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.login.LoginCallback;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

class MainLoginCallback implements LoginCallback {
  final MainActivity mainActivity;

  MainLoginCallback(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onResult(int code, String msg) {
    ConfirmDialog confirmDialog;

    Logger.getInstance().info("login callback:" + code + msg);
    if (code != 0) {
      switch (code) {
        // Codes -20001 and -1 show a fixed disconnect message.
        case -20001:
        case -1:
          LoginManager.setLoginState(LoginState.LOGIN_PAUSE);
          confirmDialog = new ConfirmDialog(mainActivity, R.string.main_login_title, DialogButton.BUTTON_ONE);
          confirmDialog.setOnNeutralListener(new MainLogoutConfirmListener(this, confirmDialog));
          confirmDialog.setMessage(R.string.main_login_disconnect);
          confirmDialog.setRight(R.string.main_login_ok);
          confirmDialog.setCancelable(false);
          confirmDialog.show();
          break;
        // Codes 405 and -20005 show the server's own msg text rather than a resource string.
        case 405:
        case -20005:
          LoginManager.setLoginState(LoginState.LOGIN_PAUSE);
          confirmDialog = new ConfirmDialog(mainActivity, R.string.main_login_title, DialogButton.BUTTON_ONE);
          confirmDialog.setOnNeutralListener(new MainReloginConfirmListener(this, confirmDialog));
          confirmDialog.setMessage(msg);
          confirmDialog.setRight(R.string.main_login_ok);
          confirmDialog.setCancelable(false);
          confirmDialog.show();
          break;
        // Code -10001 is ignored here.
        case -10001:
          break;
        default:
          // After more than two failed retries, let the user choose instead of retrying silently
          if (mainActivity.loginRetryCount > 2) {
            // The two-button dialog pairs MainKickCancelListener, which only closes it, with
            // MainErrorConfirmListener, which calls showLogoutProgress.
            confirmDialog = new ConfirmDialog(mainActivity, R.string.main_login_title, DialogButton.BUTTON_TWO);
            confirmDialog.setOnCancelClickListener(new MainKickCancelListener(this, confirmDialog));
            confirmDialog.setOnNeutralListener(new MainErrorConfirmListener(this, confirmDialog));
            confirmDialog.setMessage(R.string.main_login_net_fail);
            confirmDialog.setLeftText(R.string.main_login_cancel);
            confirmDialog.setRight(R.string.main_login_retry);
            confirmDialog.setCancelable(false);
            confirmDialog.show();
          } else {
            // With loginRetryCount at 0, 1 or 2, showLogoutProgress is called directly and no
            // dialog is shown.
            mainActivity.showLogoutProgress();
          }
          break;
      }
    }
  }
}
