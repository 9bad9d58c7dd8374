package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.View;

class InfoSignatureEditClickListener implements View.OnClickListener {

    final SettingInfoFragment infoFragment;

    InfoSignatureEditClickListener(SettingInfoFragment infoFragment) {
        this.infoFragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        //进入到办公电话页面
        Bundle bundle = new Bundle();
        // EDIT_TYPE 8 makes the edit screen's save call saveNumber; CONTENT fills the field with
        // the current work phone.
        bundle.putInt("EDIT_TYPE", 8);
        bundle.putString("CONTENT", infoFragment.nickname);
        infoFragment.baseActivity.startFragment(
                SettingEditFragment.class, "SETTING_EDIT_FRAGMENT", true, bundle);
    }
}
