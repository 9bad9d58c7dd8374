/*
 * Counts unfinished downloads of task type 2 for the current user and sends the number to the
 * fragment's mHandler as a what-1 message with the count under "num". It runs on the worker thread
 * started by startDownloadCountThread, which keeps the database query off the main thread. The
 * message has the same shape as the one the fragment's DownloadingNumChangeEvent handler sends.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Bundle;
import android.os.Message;

import app.database.DatabaseManager;

import com.velmemex.fishbone.contact.ContactManager;

class ZenvoViaDownloadCountRunnable implements Runnable {

    final ZenvoViaFragment fragment;

    ZenvoViaDownloadCountRunnable(ZenvoViaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int num = DatabaseManager.getInstance().getSettings().countUnfinished(2, ContactManager.getInstance().getCurrentUser().getUserId());

        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        msg.setData(bundle);
        fragment.mHandler.sendMessage(msg);
    }
}
