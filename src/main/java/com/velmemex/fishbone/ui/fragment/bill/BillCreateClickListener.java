/*
 * Starts bill creation with its attachments when clicked, and closes the soft keyboard.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.view.View;

class BillCreateClickListener implements View.OnClickListener {

    final BillCreateFragment createFragment;

    BillCreateClickListener(BillCreateFragment createFragment) {
        this.createFragment = createFragment;
    }

    @Override
    public void onClick(View v) {
        // The Handler created here passes the completion message to a callback that closes the
        // operation loading indicator.
        createFragment.createBillWithAttaches(new Handler(new BillCreateDoneCallback(BillCreateClickListener.this)));
        createFragment.closeKeyboard();
    }
}
