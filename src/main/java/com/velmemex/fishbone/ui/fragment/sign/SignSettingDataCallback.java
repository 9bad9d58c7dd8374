/*
 * Populates SignSettingFragment from the sign-setting reply requested in loadSettings. On success
 * it loads the location list, then fills in work days, the flexible flag, work and close times and
 * the delay. A failed request only shows a toast, and a null or empty reply changes nothing.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import app.util.ToastUtil;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SignSettingDataCallback implements android.os.Handler.Callback {
    final SignSettingFragment fragment;

    SignSettingDataCallback(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            if(result != null && !result.isEmpty()) {
                // The location field holds a JSON array encoded as a string, so it is parsed on
                // its own.
                Object locationValue = result.get("location");
                if(locationValue != null && locationValue != "") {
                    JSONArray locationArray = JSON.parseArray((String) locationValue);
                    fragment.loadLocations(locationArray);
                }
                // Both the switch and the list area follow whether any location is loaded. If the
                // reply has no location field, the list held from before decides. Changing the
                // switch state here also reaches the fragment's onCheckedChanged.
                fragment.setLocationChecked(!fragment.locations.isEmpty());
                fragment.setLocationVisible(!fragment.locations.isEmpty());
                if(!fragment.locations.isEmpty()) {
                    // The height is only recomputed when there are rows to show.
                    fragment.updateListViewHeight();
                }

                String workDay = result.getString("day_setting");
                // parseWorkDays has to run before updateWorkDaysText, which renders the mask that
                // parseWorkDays fills.
                fragment.parseWorkDays(workDay);
                fragment.updateWorkDaysText();

                // fastjson's getBooleanValue and getIntValue give false and 0 for a missing key.
                // Absent fields therefore show as not flexible and as 0 minutes.
                boolean isFlexible = result.getBooleanValue("is_flexible");
                fragment.flexibleSwitch.setChecked(isFlexible);

                String workTime = result.getString("work_time");
                fragment.setWorkTimeText(workTime);

                String closeTime = result.getString("close_time");
                fragment.setCloseTimeText(closeTime);

                int delay_time = result.getIntValue("delay_time");
                fragment.setDelayText(delay_time);

            }
        }else {
            ToastUtil.showShortToast("获取考勤信息失败");
        }
        return true;
    }
}
