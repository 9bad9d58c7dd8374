package com.velmemex.fishbone.ui;

import android.view.View;

/**
 * 列表行的视图持有者: 构造时挂在行视图的 tag 上, 复用行视图时由 getTag() 取回.
 */
public class ViewTagHolder {

    public ViewTagHolder(View view) {
        view.setTag(this);
    }
}
