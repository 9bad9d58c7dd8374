/*
 * On confirm, copies the weekday dialog's checks into SignSettingFragment.workDays and refreshes
 * the work-days label. Row i is read as weekdayOf(i), the same order in which showWeekdayDialog
 * built the rows.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;

import app.protocol.Weekday;

import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class WeekdayConfirmListener implements View.OnClickListener {
    final SignSettingFragment fragment;
    final OperateListDialog dialog;

    WeekdayConfirmListener(SignSettingFragment fragment, OperateListDialog workDialog) {
        this.fragment = fragment;
        this.dialog = workDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Each of the seven bits is either set or cleared, so for those days the mask ends up
        // matching the dialog. A row whose icon is not -1 counts as checked.
        for(int i=0;i<7;i++) {
            OperateItem dialogItem = dialog.getItem(i);
            Weekday day = fragment.weekdayOf(i);
            if(dialogItem.getIcon() != -1) {
                fragment.workDays |= day.getInt();
            }else{
                fragment.workDays &= ~(day.getInt());// 按位非
            }
        }
        fragment.updateWorkDaysText();
    }
}
