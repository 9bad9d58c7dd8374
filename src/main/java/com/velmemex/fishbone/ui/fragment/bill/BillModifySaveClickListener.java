/*
 * Saves the changes to the current bill, with its attachments, under the stored uuid. The result
 * is passed to BillModifyDoneCallback through a Handler.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.view.View;

class BillModifySaveClickListener implements View.OnClickListener {

    final BillModifyFragment modifyFragment;

    BillModifySaveClickListener(BillModifyFragment modifyFragment) {
        this.modifyFragment = modifyFragment;
    }

    @Override
    public void onClick(View v) {
        modifyFragment.modifyBillWithAttaches(modifyFragment.mCurrentBillUuid,
                new Handler(
                        new BillModifyDoneCallback(BillModifySaveClickListener.this)));
    }
}
