/*
 * Caches the label, selection icon and address views of one sign location row for
 * SignLocationRecordAdapter.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class SignLocationViewHolder extends ViewTagHolder {
    TextView labelText; // 位置类型
    ImageView iconView; // 选中图标
    TextView addressText; // 位置文字

    public SignLocationViewHolder(View view) {
        super(view);
    }
}
