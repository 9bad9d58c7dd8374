/*
 * Click listener that starts photo capture through MediaCapture, passing in the chat fragment.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

import app.common.MediaCapture;

class ToolbarClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    ToolbarClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 拍摄图片的点击按钮事件
        MediaCapture.startCapture(fragment);
    }

}
