/*
 * Handler callback for the server fetch that MsgMIMEFragment.loadMore starts when no older local
 * notices are left.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Handler;
import android.os.Message;

/**
 * Older notices fetched from the server are now stored: show them.
 */
class MimeLoadMoreCallback implements Handler.Callback {
    final MsgMIMEFragment fragment;

    MimeLoadMoreCallback(MsgMIMEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        // The pull header is reset whatever the result.
        fragment.listView.resetHeader();
        if (message.what == 0) {
            // what == 0 is taken as success. The list reloads ten more than it shows, so 20 become
            // 30, then it jumps to the top, where the older notices now are.
            fragment.reload(fragment.adapter.getCount() + 10);
            fragment.listView.setSelection(0);
        }
        return true;
    }
}
