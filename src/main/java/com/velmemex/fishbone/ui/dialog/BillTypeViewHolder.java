/*
 * Groups the icon, check and name views of one bill type cell; the constructor stores only the
 * owning dialog, so the view fields start null.
 */
package com.velmemex.fishbone.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 账单类别一项的视图: 图标, 选中标记和名称.
 */
class BillTypeViewHolder {
    final BillTypeSelectDialog dialog;
    ImageView iconView;
    ImageView checkView;
    TextView nameView;

    BillTypeViewHolder(BillTypeSelectDialog dialog, View view) {
        this.dialog = dialog;
    }
}
