/*
 * Routes the edit screen's save button by the fragment's editType: 8 goes to saveNumber, 9 goes to
 * saveText, and any other value does nothing.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class EditTypeClickListener implements View.OnClickListener {

    final SettingEditFragment editFragment;

    EditTypeClickListener(SettingEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public void onClick(View v) {
        // 8 and 9 are the same EDIT_TYPE values that the info screen's listeners put in the bundle
        // when they open SettingEditFragment.
        switch (editFragment.editType) {
            case 8:
                //保存签名
                editFragment.saveNumber();
                break;
            case 9:
                //保存姓名
                editFragment.saveText();
                break;
            default:
                break;
        }
    }
}
