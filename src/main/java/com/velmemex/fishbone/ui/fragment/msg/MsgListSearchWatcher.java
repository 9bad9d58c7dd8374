/*
 * Search box watcher: after each edit it asks MsgListFragment to rebuild its session list. No text
 * is passed, so refreshData must read the query itself.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框输入时按名字过滤会话
 */
class MsgListSearchWatcher implements TextWatcher {
    final MsgListFragment fragment;

    MsgListSearchWatcher(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.refreshData();
    }
}
