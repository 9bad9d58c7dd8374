/*
 * Handler callback for a load-more reply. A what of 0 with a non-empty list in obj makes the
 * fragment show the fetched messages. A null or empty list, or any other what code, closes the
 * list's loading state.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import app.util.Logger;

class LoadMoreLogCallback implements Handler.Callback {
    final MsgFragment fragment;

    LoadMoreLogCallback(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Logs each reply's what code at error level before any branching.
        Logger.getInstance().error(" handleMessage " + message.what);
        if (message.what == 0) {
            ArrayList<?> msgList = (ArrayList<?>) message.obj;

            if (msgList != null && msgList.size() > 0) {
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
