/*
 * Leaves the guide for the login screen. finish() drops the guide from the task, so Back from
 * login does not return to it.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.view.View;

/**
 * 引导页的开始按钮: 进入登录页
 */
class GuideEnterClickListener implements View.OnClickListener {
    final GuideViewActivity activity;

    GuideEnterClickListener(GuideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
