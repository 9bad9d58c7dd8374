package com.velmemex.fishbone.ui.fragment.msg;

import com.velmemex.fishbone.ui.libary.RefreshListener;

/**
 * Pull-down on the notice list loads older notices.
 */
class MimeRefreshListener implements RefreshListener {
    final MsgMIMEFragment fragment;

    MimeRefreshListener(MsgMIMEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadMore();
    }
}
