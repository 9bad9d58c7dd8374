/*
 * Checks a picked time against the other end of the work day before showing it. A new work time is
 * accepted only when CommonUtils.isBefore(new work, current close) returns true; a new close time
 * only when isBefore(current work, new close) does. A rejected pick shows a toast, and a
 * ParseException is only logged; in both cases the label stays unchanged.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import app.common.CommonUtils;
import app.util.Logger;
import app.util.ToastUtil;

import com.velmemex.fishbone.ui.dialog.DateSelectListener;

import java.text.ParseException;

class TimePickCallback implements DateSelectListener {
    final SignSettingFragment fragment;
    final boolean showStartTime;

    TimePickCallback(SignSettingFragment fragment, boolean showStartTime) {
        this.fragment = fragment;
        this.showStartTime = showStartTime;
    }

    @Override
    public void onSelected(String dateString) {
        if(showStartTime) {
            String endTimeString = fragment.getCloseTimeText();
            try {
                // Both times get the same date prefix and a seconds suffix, so only the clock
                // times differ. For example, 9:00 against a close time of 18:00 compares
                // "1970-01-01 9:00:00" with "1970-01-01 18:00:00".
                boolean canSet = CommonUtils.isBefore("1970-01-01 "+dateString+":00", "1970-01-01 "+endTimeString+":00");
                if(canSet) {
                    fragment.setWorkTimeText(dateString);
                }else {
                    Logger.getInstance().info("");
                    ToastUtil.showShortToast("上班时间不能晚于下班时间！");
                }
            } catch (ParseException e) {
                Logger.getInstance().info(e.getMessage());
            }
        }else {
            // This branch swaps the roles, so the work time is still the first argument to
            // isBefore.
            String startTimeString = fragment.getWorkTimeText();
            try {
                boolean canSet = CommonUtils.isBefore("1970-01-01 "+startTimeString+":00", "1970-01-01 "+dateString+":00");
                if(canSet) {
                    fragment.setCloseTimeText(dateString);
                }else {
                    ToastUtil.showShortToast("上班时间不能晚于下班时间！");
                }
            } catch (ParseException e) {
                Logger.getInstance().info(e.getMessage());
            }
        }
    }
}
