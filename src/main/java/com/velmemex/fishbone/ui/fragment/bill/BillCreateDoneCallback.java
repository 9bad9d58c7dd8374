/*
 * Closes the fragment's operation loading indicator once bill creation has finished, whatever the
 * result.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

class BillCreateDoneCallback implements Handler.Callback {

    private final BillCreateClickListener createClickListener;

    BillCreateDoneCallback(BillCreateClickListener createClickListener) {
        this.createClickListener = createClickListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        createClickListener.createFragment.closeLoadingOperate();
        return true;
    }
}
