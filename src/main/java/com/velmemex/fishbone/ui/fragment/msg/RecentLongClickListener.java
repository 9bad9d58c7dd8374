/*
 * A long press on a recent session opens MsgListFragment's action dialog for that position.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按会话: 询问是否删除
 */
class RecentLongClickListener implements AdapterView.OnItemLongClickListener {
    final MsgListFragment fragment;

    RecentLongClickListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showActionDialog(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
