/*
 * Own-application stage of a two-request fetch. On success it keeps the page and asks for the
 * charge list, passing its still-unsent reply Message to ApplyListResultCallback. On failure it
 * forwards the code and payload to the caller's handler straight away.
 */
package com.velmemex.fishbone.finance;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ApplyListPageCallback implements Handler.Callback {


    final FinanceManager manager;
    final ArrayList collected;
    final Handler replyHandler;

    ApplyListPageCallback(FinanceManager manager,
            ArrayList list, Handler handler) {
        this.manager = manager;
        this.collected = list;
        this.replyHandler = handler;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        if (msg.what == 0) {
            ArrayList myApply = (ArrayList)msg.obj;
            if (myApply != null) {
                // Adds the page as a single element, not its items, so the caller later receives a
                // list of lists.
                collected.add(myApply);
            }
            // A limit of -1 leaves the limit out of the request, as with the first page.
            manager.fetchChargeApplyList(0, 0, -1, new Handler(new ApplyListResultCallback(this, reply)));
        } else {
            reply.obj = msg.obj;
            reply.what = msg.what;
            if (replyHandler != null) {
                replyHandler.sendMessage(reply);
            }
        }
        // Returning true marks the message handled, so Handler.handleMessage is not called as
        // well.
        return true;
    }

}
