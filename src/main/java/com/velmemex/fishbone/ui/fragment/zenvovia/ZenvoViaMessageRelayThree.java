/*
 * Forwards each incoming message unchanged to ZenvoViaFragment.onLoadResult and returns true, so
 * the Handler does not call its own handleMessage afterwards.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Handler;
import android.os.Message;

class ZenvoViaMessageRelayThree implements Handler.Callback {
    final ZenvoViaFragment zenvoVia;

    ZenvoViaMessageRelayThree(ZenvoViaFragment zenvoViaFragment) {
        super();
        zenvoVia = zenvoViaFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        zenvoVia.onLoadResult(msg);
        return true;
    }
}
