/*
 * Passes any message it receives to ZenvoViaFragment.onLoadResult and returns true, which stops
 * the Handler from running its own handleMessage.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Handler;
import android.os.Message;

class ZenvoViaMessageRelayTwo implements Handler.Callback {
    final ZenvoViaFragment zenvoVia;

    ZenvoViaMessageRelayTwo(ZenvoViaFragment zenvoViaFragment) {
        super();
        zenvoVia = zenvoViaFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        zenvoVia.onLoadResult(msg);
        return true;
    }
}
