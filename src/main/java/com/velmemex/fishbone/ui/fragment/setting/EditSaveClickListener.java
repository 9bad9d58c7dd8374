/*
 * Save click of the edit screen: it sets the fragment's input mode and schedules its delayed
 * keyboard call, both before popSelf leaves the screen.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class EditSaveClickListener implements View.OnClickListener {

    final SettingEditFragment editFragment;

    EditSaveClickListener(SettingEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public void onClick(View v) {
        //隐藏键盘
        editFragment.setInputMode();
        editFragment.showKeyboardDelayed();
        //退出界面
        editFragment.popSelf();
    }
}
