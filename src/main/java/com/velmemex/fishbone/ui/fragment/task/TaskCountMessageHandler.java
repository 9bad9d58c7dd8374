/*
 * Fills the task count header from a counts reply. On success (what == 0) it reads four counts
 * from the JSON and writes them as plain numbers. It then sets each of the two progress views to
 * the share of delayed tasks as a percent. Any other what carries a String, which is shown as a
 * short toast.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.text.NumberFormat;

class TaskCountMessageHandler implements Handler.Callback {
    final TaskFragment fragment;
    TaskCountMessageHandler(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            JSONObject data = (JSONObject) msg.obj;
            if (null != data) {
                // getIntValue gives 0 for a missing key, so absent counts show as 0.
                int manageByMeCount = data.getIntValue("manage_by_me");
                int manageByMeDelayCount = data.getIntValue("manage_by_me_delay");
                int submitByMeCount = data.getIntValue("submit_by_me");
                int submitByMeDelayCount = data.getIntValue("submit_by_me_delay");

                fragment.manageByMeCountView.setText(String.format("%d", manageByMeCount));
                fragment.manageByMeDelayCountView.setText(String.format("%d", manageByMeDelayCount));
                fragment.submitByMeCountView.setText(String.format("%d", submitByMeCount));
                fragment.submitByMeDelayCountView.setText(String.format("%d", submitByMeDelayCount));
                NumberFormat nf = NumberFormat.getPercentInstance();
                // With the percent instance's default of zero fraction digits, results are whole
                // percents. For example, 3 delayed of 12 gives 0.25, shown as "25%".
                nf.setMinimumFractionDigits( 0 );
                String strPercent;

                fragment.manageByMeProgress.setMax(manageByMeCount);
                // A total of 0 skips the division, which in float would yield NaN or infinity, and
                // shows "0%" instead.
                if (manageByMeCount <= 0) {
                    fragment.manageByMeProgress.setText("0%");
                }else {
                    strPercent = nf.format((float) manageByMeDelayCount /manageByMeCount);
                    fragment.manageByMeProgress.setText(strPercent);
                    // Max is the total and progress is the delayed count, so the bar fill matches
                    // the percent text.
                    fragment.manageByMeProgress.setProgress(manageByMeDelayCount);
                }

                fragment.submitByMeProgress.setMax(submitByMeCount);
                if (submitByMeCount <= 0) {
                    fragment.submitByMeProgress.setText("0%");
                } else {
                    strPercent = nf.format((float) submitByMeDelayCount /submitByMeCount);
                    fragment.submitByMeProgress.setText(strPercent);
                    fragment.submitByMeProgress.setProgress(submitByMeDelayCount);
                }
            }
        } else {
            String msgText =(String) msg.obj;
            ToastUtil.showShortToast(msgText);
        }

        return true;
    }
}
