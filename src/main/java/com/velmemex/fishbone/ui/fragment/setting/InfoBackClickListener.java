/*
 * Back button of the info screen; a click pops the info fragment.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class InfoBackClickListener implements View.OnClickListener {

    final SettingInfoFragment infoFragment;

    InfoBackClickListener(SettingInfoFragment infoFragment) {
        this.infoFragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        //退出列表
        infoFragment.popSelf();
    }
}
