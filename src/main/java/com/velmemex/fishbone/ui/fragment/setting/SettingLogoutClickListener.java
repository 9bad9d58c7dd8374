/*
 * Logout row of the settings screen; it hands the activity to AccountManager.logout, with no
 * confirmation step here.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

import app.account.AccountManager;

class SettingLogoutClickListener implements View.OnClickListener {

    final SettingFragment settingFragment;

    SettingLogoutClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View v) {
        //退出登录
        AccountManager.getInstance().logout(settingFragment.baseActivity);
    }
}
