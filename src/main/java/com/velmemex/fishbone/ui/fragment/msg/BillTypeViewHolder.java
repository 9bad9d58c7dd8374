package com.velmemex.fishbone.ui.fragment.msg;

import com.velmemex.fishbone.ui.libary.RefreshListener;

/**
 * Pull-down on the chat list loads the next older page.
 */
class BillTypeViewHolder implements RefreshListener {
    final MsgFragment fragment;

    BillTypeViewHolder(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.displayMoreChatRecord();
    }
}
