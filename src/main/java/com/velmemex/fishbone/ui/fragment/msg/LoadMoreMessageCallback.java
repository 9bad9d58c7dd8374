/*
 * Handler callback for loading older messages. Only a what of 0 with a non-empty list in obj leads
 * to displayMoreMessageFromServer; every other case closes the list's loading state with false.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class LoadMoreMessageCallback implements Handler.Callback {
    final MsgFragment fragment;

    LoadMoreMessageCallback(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            // The list items are not read here; only null and size decide the branch.
            ArrayList<?> imMessageList = (ArrayList<?>) message.obj;
            if (imMessageList != null && imMessageList.size() > 0) {
                fragment.displayMoreMessageFromServer();
            } else {
                fragment.closeMsgListLoading(false);
            }
        } else {
            fragment.closeMsgListLoading(false);
        }
        return true;
    }
}
