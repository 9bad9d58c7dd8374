/*
 * Cancel button of the password screen: it hides the keyboard before it pops the screen.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class PasswordCancelClickListener implements View.OnClickListener {

    final SettingPasswordFragment passwordFragment;

    PasswordCancelClickListener(SettingPasswordFragment passwordFragment) {
        this.passwordFragment = passwordFragment;
    }

    @Override
    public void onClick(View v) {
        //隐藏键盘
        passwordFragment.hideKey();
        //退出界面
        passwordFragment.popSelf();
    }
}
