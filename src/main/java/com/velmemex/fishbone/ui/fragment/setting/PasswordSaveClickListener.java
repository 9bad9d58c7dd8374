/*
 * Save button of the password screen; all checking and sending is left to the fragment's
 * submitPasswordChange.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class PasswordSaveClickListener implements View.OnClickListener {

    final SettingPasswordFragment passwordFragment;

    PasswordSaveClickListener(SettingPasswordFragment passwordFragment) {
        this.passwordFragment = passwordFragment;
    }

    @Override
    public void onClick(View v) {
        //修改密码
        passwordFragment.submitPasswordChange();
    }
}
