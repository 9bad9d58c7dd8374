/*
 * Applies download events to ZenvoViaFragment on the Handler's thread. Message 0 updates one
 * item's state by fuuid and, when that state is 2, also sets the downloading badge from "num".
 * Message 1 only updates the badge. Every message is reported as handled.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ZenvoViaDownloadHandler implements Handler.Callback {
    final ZenvoViaFragment zenvoVia;

    ZenvoViaDownloadHandler(ZenvoViaFragment zenvoViaFragment) {
        super();
        zenvoVia = zenvoViaFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                String fuuid = bundle.getString("fuuid");
                int state = bundle.getInt("state");
                zenvoVia.adapter.updateItemState(fuuid, state);

                if (state == 2) {
                    int num = bundle.getInt("num");
                    zenvoVia.updateDownloadingBadge(num);
                }
                break;
            case 1:
                bundle = msg.getData();
                int num = bundle.getInt("num");
                zenvoVia.updateDownloadingBadge(num);
                break;
            default:
                break;
        }
        return true;
    }
}
