/*
 * Back button of the avatar screen; a click pops the picture fragment.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class PicBackClickListener implements View.OnClickListener {

    final SettingPicFragment picFragment;

    PicBackClickListener(SettingPicFragment picFragment) {
        this.picFragment = picFragment;
    }

    @Override
    public void onClick(View v) {
        //退出界面
        picFragment.popSelf();
    }
}
