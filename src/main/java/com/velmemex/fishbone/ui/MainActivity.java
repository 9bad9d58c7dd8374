/*
 * Main screen with five bottom tabs. A single MainTabClickListener switches the content fragment,
 * and switchFragment keeps each tab's fragment alive by hiding and showing it under its tag. Red
 * dots and the work badge are refreshed from ChatMessageManager and ReminderManager, and reminder
 * changes arrive through EventBus between onCreate and onDestroy. Back with an empty fragment back
 * stack sends the app to the home screen instead of closing it.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.appreminder.AppReminderChangeEvent;
import com.velmemex.fishbone.appreminder.ReminderManager;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.RecentSessionRecord;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.fragment.register.UserRegistAddStaff;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 主界面: 消息, 联系人, 工作, 应用, 设置五个标签; 未登录时 (启动时用保存的令牌进入) 在这里登录
 */
public class MainActivity extends BaseActivity {
    View tabMsg;
    View tabContacts;
    View tabWork;
    View tabMine;
    /**
     * Bound to the tab_setting view; setTabIcons gives it the setting icon.
     */
    View tabHome;
    private View msgDot;
    private View appDot;
    private TextView workBadge;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabMsg = findViewById(R.id.tab_msg);
        tabContacts = findViewById(R.id.tab_contact);
        tabWork = findViewById(R.id.tab_work);
        tabMine = findViewById(R.id.tab_mine);
        tabHome = findViewById(R.id.tab_setting);
        msgDot = findViewById(R.id.tab_msg_dot);
        appDot = findViewById(R.id.tab_mine_dot);
        workBadge = (TextView) findViewById(R.id.tab_work_badge);

        MainTabClickListener listener = new MainTabClickListener(this);
        tabMsg.setOnClickListener(listener);
        tabContacts.setOnClickListener(listener);
        tabWork.setOnClickListener(listener);
        tabMine.setOnClickListener(listener);
        tabHome.setOnClickListener(listener);
        // Calling onClick directly selects the message tab at start, as if the user had tapped it.
        listener.onClick(tabMsg);

        if (LoginManager.getLoginState() != LoginState.LOGIN_SUCCESS) {
            // Created only when the login state is not LOGIN_SUCCESS; the reference is not kept.
            new MainCountdownTask(this, 1000L);
        }
        // Registered after the views exist, because onEventMainThread writes to appDot; onDestroy
        // unregisters it so the bus does not keep a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReminderManager.getInstance().requestReminders();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 应用的提醒有变化 (服务器的提醒列表, 或打开了应用): 应用标签的红点随之变化 */
    public void onEventMainThread(AppReminderChangeEvent event) {
        setReminderDotVisible(ReminderManager.getInstance().hasUnreadReminder());
    }

    /** 所有标签换回未选中的图标 */
    final void setTabIcons() {
        setTabDrawable(tabMsg, R.drawable.tab_msg_normal);
        setTabDrawable(tabContacts, R.drawable.tab_contact_normal);
        setTabDrawable(tabWork, R.drawable.tab_work_normal);
        setTabDrawable(tabMine, R.drawable.tab_mine_normal);
        setTabDrawable(tabHome, R.drawable.tab_setting_normal);
    }

    final void setTabDrawable(View tab, int drawableId) {
        ((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    /** 切换标签: 隐藏当前标签的界面, 显示 (或新建) tag 对应的界面 */
    final void switchFragment(Class fragmentClass, String tag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // The current fragment is hidden, not removed, so its view and state survive until its tab
        // is chosen again.
        if (currentFragment != null) {
            trans.hide(currentFragment);
        }
        // The tag decides reuse: a second call with the same tag shows the existing fragment and
        // ignores fragmentClass and args.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
            trans.add(R.id.main_content, fragment, tag);
        } else {
            trans.show(fragment);
        }
        // Not added to the back stack, so Back never steps between tabs; commitAllowingStateLoss
        // tolerates a switch after state was saved.
        trans.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /** 登录 (失败后重试), 结果见 MainLoginCallback */
    final void showLogoutProgress() {
        loginRetryCount++;
        new LoginManager().login(new MainLoginCallback(this));
    }

    /** 邀请同事 */
    final void openAddStaff() {
        startFragment(UserRegistAddStaff.class, "USER_REGIST_ADD_STAFF", true, null);
    }

    /** 应用标签的红点 */
    public void setReminderDotVisible(boolean visible) {
        appDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 工作标签上待处理任务的数目 */
    public void setTaskBadgeCount(int count) {
        // The text is set even for zero, but the badge is hidden then. For example, count 3 shows
        // "3" and count 0 hides the badge.
        workBadge.setText(String.valueOf(count));
        workBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** 消息标签的红点: 最近会话中有未读消息时显示 */
    public void updateImDot() {
        int unread = 0;
        // Sums getMsgNum over all recent sessions. For example, sessions with 2 and 0 unread give
        // 2, so the dot shows; an empty list leaves 0 and hides it.
        List recents = ChatMessageManager.getInstance().getRecentList();
        for (int i = 0; i < recents.size(); i++) {
            unread += ((RecentSessionRecord) recents.get(i)).getMsgNum();
        }
        msgDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /** 刷新标签上的红点 */
    public void refreshTabs() {
        updateImDot();
        setReminderDotVisible(ReminderManager.getInstance().hasUnreadReminder());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top fragment gets the key first. Only if it declines and no fragment transaction is
        // on the back stack does the app go to the home launcher, which keeps this activity alive.
        // Otherwise the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment fragment = getTopFragment();
            if (null != fragment) {
                if (fragment.onBackPressed()) {
                    return true;
                }
            }

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
