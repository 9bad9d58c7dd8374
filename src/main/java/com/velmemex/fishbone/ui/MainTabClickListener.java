/*
 * Click handler shared by MainActivity's bottom tabs. Each click resets the tab icons, gives the
 * clicked tab its selected drawable and switches the content to that tab's fragment. The tag
 * passed to switchFragment identifies the fragment for that tab, and no arguments are passed.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.contact.ContactsFragment;
import com.velmemex.fishbone.ui.fragment.misc.AppFragmentV2;
import com.velmemex.fishbone.ui.fragment.msg.MsgListFragment;
import com.velmemex.fishbone.ui.fragment.setting.SettingCenterFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskFragment;

class MainTabClickListener implements View.OnClickListener {
  final MainActivity mainActivity;

  MainTabClickListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onClick(View v) {
    // setTabIcons runs before the selected drawable is set, so the new selection is the last
    // change made to the icons.
    mainActivity.setTabIcons();
    // An id outside the five tabs leaves the reset icons and the current fragment as they are.
    switch (v.getId()) {
      case R.id.tab_msg:
        mainActivity.setTabDrawable(mainActivity.tabMsg, R.drawable.tab_msg_selected);
        mainActivity.switchFragment(MsgListFragment.class, "MSG_LIST_FRAGMENT", null);
        break;
      case R.id.tab_contact:
        mainActivity.setTabDrawable(mainActivity.tabContacts, R.drawable.tab_contact_selected);
        mainActivity.switchFragment(ContactsFragment.class, "CONTACTS_FRAGMENT", null);
        break;
      case R.id.tab_work:
        mainActivity.setTabDrawable(mainActivity.tabWork, R.drawable.tab_work_selected);
        mainActivity.switchFragment(TaskFragment.class, "TASK_FRAGMENT", null);
        break;
      case R.id.tab_mine:
        mainActivity.setTabDrawable(mainActivity.tabMine, R.drawable.tab_mine_selected);
        mainActivity.switchFragment(AppFragmentV2.class, "APP_FRAGMENT", null);
        break;
      case R.id.tab_setting:
        mainActivity.setTabDrawable(mainActivity.tabHome, R.drawable.tab_setting_selected);
        mainActivity.switchFragment(SettingCenterFragment.class, "SETTING_CENTER_FRAGMENT", null);
        break;
    }
  }
}
