/*
 * A base activity that all app screens extend, combining the fragment navigation, app-wide dialogs
 * and session events they share. onCreate registers eight broadcast receivers that call back into
 * the dialog and login methods here, and onDestroy unregisters them. The static foregroundCount,
 * raised in onStart and lowered in onStop, detects when the whole app enters or leaves the
 * foreground and reports it to the server. Dialogs set pending flags on BaseApplication so that
 * whichever activity resumes next shows them again. Fragment methods add, show or remove tagged
 * fragments in the content view, and skip the work while the activity is not resumed.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.tencent.stat.StatService;
import com.velmemex.fishbone.AppConstants;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgMIMEFragment;
import com.velmemex.fishbone.ui.pop.LoadingPopup;
import com.velmemex.fishbone.push.XgPushMsgReceiver;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import app.account.AccountManager;
import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ClickUtils;
import app.util.Logger;
import app.util.NetworkUtil;

public class BaseActivity extends FragmentActivity {
    /**
     * Action strings for the app's own broadcasts; each is matched by one receiver that
     * registerReceivers sets up.
     */
    public static final String actionExitApp = AppConstants.ACTION_PREFIX + ".exitapp";
    public static final String actionOffline = AppConstants.ACTION_PREFIX + ".offline";
    public static final String actionChangeAccount = AppConstants.ACTION_PREFIX + ".changeaccount";
    public static final String actionTokenExpire = AppConstants.ACTION_PREFIX + ".tokenexpire";
    public static final String actionImMsgPrompt = AppConstants.ACTION_PREFIX + ".immsgprompt";
    public static final String actionAppUpdatePrompt = AppConstants.ACTION_PREFIX + ".appupdateprompt";
    public static final String actionUserLeave = AppConstants.ACTION_PREFIX + ".userleave";

    /**
     * Each dialog is built lazily on its first show and reused by later calls on this activity
     * instance.
     */
    ConfirmDialog retryDialog;
    ConfirmDialog pauseDialog;
    ConfirmDialog exitDialog;
    ConfirmDialog offlineDialog;
    ConfirmDialog immsgDialog;
    ConfirmDialog disconnectDialog;
    
    // 已启动的Activity数量，用于判断应用进入前台或后台
    public static long foregroundCount = 0;

    /**
     * Set false in onPause and onStop and true in onResume; fragment transactions,
     * incoming-message prompts and the IM dialog are skipped while it is false.
     */
    protected boolean isResumed = true;

    /**
     * app主程序
     */
    protected BaseApplication mApplication = null;
    
    /**
     * Each receiver is given this activity so it can call the package-level show and retry
     * methods; all are registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver exitAppReceiver = new ExitAppReceiver(this);

    private final BroadcastReceiver offlineReceiver = new BaseOfflineReceiver(this);

    private final BroadcastReceiver changeAccountReceiver = new ChangeAccountReceiver(this);

    private final BroadcastReceiver tokenExpireReceiver = new TokenExpireReceiver(this);

    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    private final BroadcastReceiver immsgReceiver = new ImMsgReceiver(this);

    private final BroadcastReceiver appUpdateReceiver = new AppUpdateReceiver(this);

    private final BroadcastReceiver userLeaveReceiver = new UserLeaveReceiver(this);

    /**
     * Builds the fragment by reflection, so fragmentClass needs a public no-argument constructor
     * and must extend BaseFragment. If creation fails, the exception is only logged and the caller
     * still commits a transaction without the fragment.
     */
    private void addFragment(Class fragmentClass, String tag, Bundle args, FragmentTransaction trans, int containerId, Fragment targetFragment) {
        try {
            BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            trans.add(containerId, fragment, tag);

            if (targetFragment != null)
                fragment.setTargetFragment(targetFragment, 0);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    /**
     * Schedules a relogin, passing a 1000L delay argument, only when the network is up and the
     * login state is LOGIN_FAIL or LOGIN_UNKNOWN; with no network it reports this to LoginManager
     * instead.
     */
    final void startLoginRetry(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if ((LoginManager.getLoginState() == LoginState.LOGIN_FAIL) || LoginManager.getLoginState() == LoginState.LOGIN_UNKNOWN) {
                new BaseReloginTask(this, 1000L);
            }
        } else {
            LoginManager.onNetworkUnavailable();
        }
    }

    /**
     * Shows nothing when this activity is not resumed or no activity is started.
     */
    final void handleIncomingMessage(Intent intent) {
        if (!isResumed) {
            return;
        }

        if (foregroundCount == 0)
        {
            return;
        }
        BaseFragment topFragment = getTopFragment();

        // Only MsgFragment and MsgMIMEFragment expose an open conversation; for any other top
        // fragment the id stays null.
        String currentContactUUID = null;
        if (topFragment != null) {
            if (topFragment instanceof MsgFragment) {
                currentContactUUID = ((MsgFragment) topFragment).getCurrentContactUuid();
            } else if (topFragment instanceof MsgMIMEFragment) {
                currentContactUUID = ((MsgMIMEFragment) topFragment).getCurrentContactUuid();
            }
        }

        boolean boo = false;
        // The intent must carry a "contactid" extra. A null current id never matches, so the
        // message becomes a system notification; a match means the chat is already open, and boo
        // tells notifyNewMessage so.
        if (intent.getStringExtra("contactid").equalsIgnoreCase(currentContactUUID)) {
            boo = true;
        } else {
            pushNotification(intent);
        }

        CommonUtils.notifyNewMessage(boo, this);
    }

    private void pushNotification(Intent intent) {
        String content = intent.getStringExtra("content");
        XgPushMsgReceiver.showNotification(this, content, false);
    }

    /**
     * Each receiver gets its own filter with one action; the connectivity receiver listens to the
     * system network-change broadcast.
     */
    private void registerReceivers() {
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(actionExitApp);
        registerReceiver(exitAppReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(actionOffline);
        registerReceiver(offlineReceiver, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(actionChangeAccount);
        registerReceiver(changeAccountReceiver, filter3);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(actionTokenExpire);
        registerReceiver(tokenExpireReceiver, filter4);

        IntentFilter filter5 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter5);

        IntentFilter filter6 = new IntentFilter(actionImMsgPrompt);
        registerReceiver(immsgReceiver, filter6);

        IntentFilter filter7 = new IntentFilter(actionAppUpdatePrompt);
        registerReceiver(appUpdateReceiver, filter7);

        IntentFilter filter8 = new IntentFilter(actionUserLeave);
        registerReceiver(userLeaveReceiver, filter8);
    }

    /**
     * The pending flag makes onResume of any BaseActivity show this dialog again, so it survives
     * moving between screens.
     */
    final void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this, R.string.exit_dialog_tip, DialogButton.BUTTON_ONE);
            exitDialog.setListener(new ExitDialogListener(this));
            exitDialog.setContent(R.string.confirm_tip);
            exitDialog.setRight(R.string.alert_positive);
            exitDialog.setCancelable(false);
        }

        BaseApplication.getInstance().pendingExitDialog = true;
        exitDialog.show();
    }

    /**
     * The dialog is not cancelable, so it can only be closed through its buttons.
     */
    final void showOfflineDialog() {
        if (offlineDialog == null) {
            offlineDialog = new ConfirmDialog(this, R.string.exit_dialog_tip, DialogButton.BUTTON_TWO);
            offlineDialog.setListener(new OfflineDialogOkListener(this));
            offlineDialog.setListener(new BaseLogoutConfirmListener(this));
            offlineDialog.setContent(R.string.exit_login_tip);
            offlineDialog.setLeft(R.string.alert_positive);
            offlineDialog.setRight(R.string.quit_label);
            offlineDialog.setCancelable(false);
        }

        BaseApplication.getInstance().pendingOfflineDialog = true;
        offlineDialog.show();
    }

    /**
     * Unlike the other dialogs, this one is skipped entirely while the activity is not resumed.
     */
    final void showImMsgDialog() {
        if (!isResumed) {
            return;
        }

        if (immsgDialog == null) {
            immsgDialog = new ConfirmDialog(this, R.string.tab_msg, DialogButton.BUTTON_ONE);
            immsgDialog.setListener(new BaseDisconnectConfirmListener(this));
            immsgDialog.setContent(R.string.disconnect_tip1);
            immsgDialog.setRight(R.string.quit_label);
            immsgDialog.setCancelable(false);
        }

        BaseApplication.getInstance().pendingImMsgDialog = true;
        immsgDialog.show();
    }

    /**
     * Shows a loading popup and hands it to the logout callback.
     */
    private void showLogoutProgress() {
        LoadingPopup loadingPopup = new LoadingPopup(this);
        loadingPopup.setMessage(R.string.logout_tip);
        loadingPopup.showLoading();
        LoginManager loginManager = new LoginManager();
        loginManager.logout(new BaseLoginCallback(this, loadingPopup));
    }

    /**
     * The login state becomes LOGIN_PAUSE before the dialog opens, so the retry checks in
     * startLoginRetry no longer match while it is up.
     */
    final void showPauseDialog() {
        BaseApplication.getInstance().pendingPauseDialog = true;
        LoginManager.setLoginState(LoginState.LOGIN_PAUSE);

        if (pauseDialog == null) {
            pauseDialog = new ConfirmDialog(this, R.string.tab_msg, DialogButton.BUTTON_ONE);
            pauseDialog.setListener(new BaseRestartConfirmListener(this));
            pauseDialog.setContent(R.string.logout_tip1);
            pauseDialog.setRight(R.string.alert_negative);
            pauseDialog.setCancelable(false);
        }
        pauseDialog.show();
    }

    int loginRetryCount = 0;

    /**
     * A count of 4 or more shows the retry dialog instead of retrying; at 0 to 3 a relogin is
     * attempted.
     */
    final void onLoginRetry() {
        if (loginRetryCount > 3) {
            showRetryDialog();
        } else {
            startLoginRetry(this);
        }
    }

    /** 用户选择退出: 结束当前登录 */
    final void clearDialogState() {
        // Logs out of the current account through AccountManager.
        AccountManager.getInstance().logout(this);
    }

    private void showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = new ConfirmDialog(this, R.string.tab_msg, DialogButton.BUTTON_TWO);
            retryDialog.setListener(new BaseDialogCancelListener(this));
            retryDialog.setListener(new BaseDialogRetryListener(this));
            retryDialog.setContent(R.string.net_fail_tip);
            retryDialog.setLeft(R.string.network_setting_label);
            retryDialog.setRight(R.string.retry_label);
            retryDialog.setCancelable(false);
        }

        BaseApplication.getInstance().pendingRetryDialog = true;
        retryDialog.show();
    }

    /**
     * Login-flow screens (logo, login, guide) and sessions with no user id skip loading; otherwise
     * persons are loaded once, when ContactManager is not yet initialized.
     */
    private void ensureContactsInit() {
        if (!(this instanceof LogoActivity) && !(this instanceof LoginActivity) && !(this instanceof GuideViewActivity)) {
            if (StringUtils.isEmpty(CommonUtils.getUserId())) {
                return;
            }

            if (!ContactManager.getInstance().isInitialized()) {
                ContactManager.getInstance().loadPersons();
            }
        }
    }

    /**
     * Runs only when foregroundCount goes from 0 to 1. It clears the unread count and tells the
     * application. Except on the login and guide screens, it reports the foreground state to the
     * server when logged in and creates a notification task with a 3000L delay argument.
     */
    private void onAppForeground() {
        Logger.getInstance().debug("applicationDidEnterForeground");
        CommonUtils.setUnreadCount(this, 0);
        BaseApplication.getInstance().onEnterForeground();

        if (!(this instanceof LoginActivity || this instanceof GuideViewActivity)) {
            if (LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS) {
                JSONObject jsonObj = new JSONObject();
                ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_APP_ENTER_FOREGROUND_REQ, jsonObj, null);
            }

            new BaseNotificationTask(this, 3000L);
        }

        // 如果offline标记为"1"，弹出下线对话框
        if (!(this instanceof LogoActivity) && !(this instanceof LoginActivity) && !(this instanceof GuideViewActivity)) {
            String offlineString = CommonUtils.getOfflineFlag();
            Logger.getInstance().debug("offlineString " + offlineString);
            // Flag "1" is changed to "2" before the dialog shows, so the dialog appears on only
            // one foreground entry per offline event.
            if (!TextUtils.isEmpty(offlineString) && offlineString.equalsIgnoreCase("1")) {
                CommonUtils.setOfflineFlag("2");
                showOfflineDialog();
            }
        }
    }

    /**
     * Runs when foregroundCount returns to 0; the server is told only if the login state is
     * LOGIN_SUCCESS.
     */
    private void onAppBackground() {
        if (LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS) {
            JSONObject jsonObj = new JSONObject();
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_APP_ENTER_BACKGROUND_REQ, jsonObj, null);
        }
    }

    /**
     * Uses the window token of the root content view, so the keyboard is hidden whichever view
     * holds focus.
     */
    private void setHideKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Like showPauseDialog, moves the login state to LOGIN_PAUSE before showing.
     */
    final void showDisconnectDialog() {
        LoginManager.setLoginState(LoginState.LOGIN_PAUSE);

        if (disconnectDialog == null) {
            disconnectDialog = new ConfirmDialog(this, R.string.tab_msg, DialogButton.BUTTON_ONE);
            disconnectDialog.setListener(new BaseExitConfirmListener(this));
            disconnectDialog.setContent(R.string.disconnect_tip);
            disconnectDialog.setRight(R.string.alert_negative);
            disconnectDialog.setCancelable(false);
        }

        BaseApplication.getInstance().pendingDisconnectDialog = true;
        disconnectDialog.show();
    }
    
    /**
     * Taps that ClickUtils sees as a fast double click are dropped, so one tap cannot push the
     * same fragment twice. Fragments go into the root content view with slide animations and no
     * target fragment.
     */
    public void startFragment(Class fragmentClass, String tag, boolean bAddToBackStack, Bundle args) {
        if (ClickUtils.isFastDoubleClick()) {
            Logger.getInstance().debug("fastdouble click " + tag);
            return;
        }
        showFragmentWithAnimation(fragmentClass, tag, bAddToBackStack, args, android.R.id.content, null,
                R.anim.fragment_slide_in, R.anim.fragment_slide_out);
        setHideKey();
    }

    /**
     * showFragment, openFragment and this four-argument addFragment all just call startFragment.
     */
    public void showFragment(Class fragmentClass, String tag, boolean bAddToBackStack, Bundle args) {
        startFragment(fragmentClass, tag, bAddToBackStack, args);
    }

    public void openFragment(Class fragmentClass, String tag, boolean bAddToBackStack, Bundle args) {
        startFragment(fragmentClass, tag, bAddToBackStack, args);
    }

    public void addFragment(Class fragmentClass, String tag, boolean bAddToBackStack, Bundle args) {
        startFragment(fragmentClass, tag, bAddToBackStack, args);
    }

    public void popFragment(String tag) {
        removeFragmentByTag(tag);
    }

    /**
     * Same as startFragment but with a standard transition instead of custom animations; double
     * clicks are dropped without logging.
     */
    public void startFragmentInContainer(Class fragmentClass, String tag, boolean bAddToBackStack, Bundle args,
            int transit) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        showFragment(fragmentClass, tag, bAddToBackStack, args, android.R.id.content, null, transit);
        setHideKey();
    }

    /**
     * A fragment already known by tag is reused: shown if added, otherwise replaced into the
     * container. Only an unknown tag creates a new instance, so args and targetFragment are
     * ignored for reused fragments.
     */
    public void showFragment(Class fragmentClass, String tag, boolean bAddToBackStack, Bundle args, int containerId,
            Fragment targetFragment, int transit) {
        if (!isResumed) {
            Logger.getInstance().debug("hasResume " + tag);
            return;
        }

        FragmentManager fragMgr = this.getSupportFragmentManager();
        FragmentTransaction trans = fragMgr.beginTransaction();
        Fragment fragment = fragMgr.findFragmentByTag(tag);

        trans.setTransition(transit);
        if (fragment != null) {
            if (fragment.isAdded()) {
                trans.show(fragment);
            } else {
                trans.replace(containerId, fragment, tag);
            }
        } else {
            addFragment(fragmentClass, tag, args, trans, containerId, targetFragment);
        }

        if (bAddToBackStack) {
            // The tag doubles as the back stack entry name.
            trans.addToBackStack(tag);
        }

        // Checked a second time just before the commit.
        if (!isResumed) {
            Logger.getInstance().debug("hasResume return 2 " + tag);
            return;
        }

        // A failed commit is logged instead of thrown; committing after the state is saved throws
        // IllegalStateException.
        try {
            trans.commit();
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    public void showFragmentWithAnimation(Class fragmentClass, String tag, boolean bAddToBackStack,
            Bundle args, int containerId, Fragment targetFragment, int in, int out) {
        if (!isResumed) {
            Logger.getInstance().debug("hasResume " + tag);
            return;
        }

        FragmentManager fragMgr = this.getSupportFragmentManager();
        FragmentTransaction trans = fragMgr.beginTransaction();
        Fragment fragment = fragMgr.findFragmentByTag(tag);
        // The same in and out animations are used for the pop on back.
        trans.setCustomAnimations(in, out, in, out);

        if (fragment != null) {
            if (fragment.isAdded()) {
                trans.show(fragment);
            } else {
                trans.replace(containerId, fragment, tag);
            }
        } else {
            addFragment(fragmentClass, tag, args, trans, containerId, targetFragment);
        }

        if (bAddToBackStack) {
            trans.addToBackStack(tag);
        }

        if (!isResumed) {
            Logger.getInstance().debug("hasResume return 2 " + tag);
            return;
        }

        try {
            trans.commit();
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }

    }

    /**
     * Null is ignored, so removing a tag that is not found does nothing. It commits allowing state
     * loss, so removal works even after state is saved.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.remove(fragment);
            tran.commitAllowingStateLoss();
        }
    }
    
    /**
     * Returns null when no fragment has the tag; the four lookup methods below are aliases for
     * this one.
     */
    public Fragment findFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment;
    }
    
    public Fragment getFragmentByTag(String tag) {
        return findFragment(tag);
    }

    public Fragment findFragmentByTag(String tag) {
        return findFragment(tag);
    }

    public Fragment findFragmentByName(String tag) {
        return findFragment(tag);
    }

    public Fragment findFragmentByTagName(String tag) {
        return findFragment(tag);
    }

    public void removeFragmentByTag(String tag) {
        removeFragment(findFragment(tag));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass calls setContentView, as the no-title feature requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mApplication = BaseApplication.getInstance();
        registerReceivers();
        ensureContactsInit();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitAppReceiver);
        unregisterReceiver(offlineReceiver);
        unregisterReceiver(changeAccountReceiver);
        unregisterReceiver(tokenExpireReceiver);
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(immsgReceiver);
        unregisterReceiver(appUpdateReceiver);
        unregisterReceiver(userLeaveReceiver);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so no fragment commit starts during the pause.
        isResumed = false;
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        StatService.onResume(this);
        // Each pending flag re-shows its dialog; with several set, several dialogs are shown in
        // this order.
        if (BaseApplication.getInstance().pendingOfflineDialog) {
            showOfflineDialog();
        }

        if (BaseApplication.getInstance().pendingRetryDialog) {
            showRetryDialog();
        }

        if (BaseApplication.getInstance().pendingPauseDialog) {
            showPauseDialog();
        }

        if (BaseApplication.getInstance().pendingImMsgDialog) {
            showImMsgDialog();
        }

        if (BaseApplication.getInstance().pendingDisconnectDialog) {
            showDisconnectDialog();
        }

        if (BaseApplication.getInstance().pendingExitDialog) {
            showExitDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // foregroundCount is static and counts every started BaseActivity. Going from A to B runs
        // A onStart (1, foreground), then B onStart (2), then A onStop (1), so switching screens
        // never fires the background event.
        ++foregroundCount;
        if (1 == foregroundCount)
        {
            onAppForeground();
        }
    }

    @Override 
    protected void onStop() {
        isResumed = false;
        super.onStop();
        --foregroundCount;
        if (0 == foregroundCount) {
            onAppBackground();
        }
    }

    /**
     * Walks the fragment list from the end and returns the last non-null entry. Every fragment in
     * the list must be a BaseFragment, or the cast throws. Returns null for a null or empty list.
     */
    public BaseFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        BaseFragment fragment;

        // 从顶部开始找
        if (null != fragments) {
            for (int i = fragments.size(); i > 0; --i) {
                fragment = (BaseFragment) fragments.get(i - 1);
                if (null != fragment) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
