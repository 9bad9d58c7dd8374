/*
 * Runnable that hides the splash view. Because it touches a view, it must run on the UI thread,
 * which hideSplash arranges.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

/**
 * 在主线程隐藏启动图
 */
class LogoSplashHider implements Runnable {
    final LogoActivity activity;

    LogoSplashHider(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.splashView.setVisibility(View.GONE);
    }
}
