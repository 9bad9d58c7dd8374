/*
 * Handler callback that hands every message, whatever its what value, to
 * ZenvoViaFragment.onLoadResult and returns true, so the Handler's own handleMessage is skipped.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Handler;
import android.os.Message;

class ZenvoViaMessageRelayOne implements Handler.Callback {
    final ZenvoViaFragment zenvoVia;

    ZenvoViaMessageRelayOne(ZenvoViaFragment zenvoViaFragment) {
        super();
        zenvoVia = zenvoViaFragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        zenvoVia.onLoadResult(msg);
        return true;
    }
}
