/*
 * Opens the avatar screen, SettingPicFragment, from the info screen, tagged SETTING_PIC_FRAGMENT
 * and given no arguments bundle.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class InfoPicClickListener implements View.OnClickListener {

    final SettingInfoFragment infoFragment;

    InfoPicClickListener(SettingInfoFragment infoFragment) {
        this.infoFragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        //进入到我的头像页面
        infoFragment.baseActivity.startFragment(SettingPicFragment.class, "SETTING_PIC_FRAGMENT", true, null);
    }
}
