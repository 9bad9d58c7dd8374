/*
 * Final stage of the chained fetch: it adds the charge-list page to the parent's shared
 * collection. It then sends the reply Message created by ApplyListPageCallback to the parent's
 * handler, carrying either the whole collection or the failure.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ApplyListResultCallback implements Handler.Callback {

    final ApplyListPageCallback parent;
    final Message reply;

    ApplyListResultCallback(ApplyListPageCallback applyListPageCallback, Message reply) {
        this.parent = applyListPageCallback;
        this.reply = reply;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 0) {
            ArrayList chargeApply = (ArrayList)msg.obj;
            if (chargeApply != null) {
                parent.collected.add(chargeApply);
            }
            
            Logger.getInstance().info(parent.collected.toString());
            reply.what = 0;
            // On success the payload is the shared list itself, e.g. [ownPage, chargePage] when
            // both pages arrived non-null, in fetch order.
            reply.obj = parent.collected;
            
        } else {
            // A failure here drops the page already collected; only the error code and payload
            // reach the caller.
            reply.what = msg.what;
            reply.obj = msg.obj;
        }
        if (parent.replyHandler != null) {
            parent.replyHandler.sendMessage(reply);
        }
        return true;
    }

}
