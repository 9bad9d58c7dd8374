package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.View;

class InfoRemarkEditClickListener implements View.OnClickListener {

    final SettingInfoFragment infoFragment;

    InfoRemarkEditClickListener(SettingInfoFragment infoFragment) {
        this.infoFragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        //进入到签名页面
        Bundle bundle = new Bundle();
        // EDIT_TYPE 9 makes the edit screen's save call saveText; CONTENT fills the field with the
        // current signature.
        bundle.putInt("EDIT_TYPE", 9);
        bundle.putString("CONTENT", infoFragment.signature);
        infoFragment.baseActivity.startFragment(
                SettingEditFragment.class, "SETTING_EDIT_FRAGMENT", true, bundle);
    }
}
