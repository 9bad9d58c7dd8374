/*
 * Long-click handler for the add-task screen's list. It returns true, so the adapter view treats
 * the long press as handled and starts no context menu or other default long-press action.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

/**
 * item长按事件，直接消费，不做处理
 */
class TaskAddItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TaskAddFragment taskAddFragment;

    TaskAddItemLongClickListener(TaskAddFragment fragment) {
        this.taskAddFragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return true;
    }
}
