/*
 * Toggles a weekday row's check mark when it is tapped. The icon, -1 for unchecked and the check
 * drawable otherwise, is the selection state that WeekdayConfirmListener later reads into
 * workDays. The fragment itself does not change until confirm.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class WeekdayItemCallback implements DialogItemClickListener {
    final SignSettingFragment fragment;
    final OperateListDialog dialog;

    WeekdayItemCallback(SignSettingFragment fragment, OperateListDialog workDialog) {
        this.fragment = fragment;
        this.dialog = workDialog;
    }

    @Override
    public void onOperateSelected(int position) {
        OperateItem dialogItem = dialog.getItem(position);
        if(dialogItem.getIcon() == -1) {
            dialogItem.setIcon(R.drawable.base_check);
        }else {
            dialogItem.setIcon(-1);
        }
    }
}
