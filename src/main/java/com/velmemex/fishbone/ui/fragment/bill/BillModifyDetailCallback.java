/*
 * Applies the fetched bill detail to the modify screen, as one of its two parallel startup
 * requests.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.model.Bill;
import app.util.ToastUtil;

class BillModifyDetailCallback implements Handler.Callback {

    final BillModifyFragment modifyFragment;

    BillModifyDetailCallback(BillModifyFragment modifyFragment) {
        this.modifyFragment = modifyFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The flag is set before the check, so whichever of the two callbacks arrives second
        // closes the loading animation.
        modifyFragment.mGetBillDetailFinished = true;
        //close the loading animation once both requests have finished.
        if (modifyFragment.mFetchExpanseTypeListFinished &&
                modifyFragment.mGetBillDetailFinished) {
            modifyFragment.closeLoadingOnImageView(R.id.loading_content);
        }
        if (msg.what == 0) {
            Bill billFrom = (Bill) msg.obj;
            modifyFragment.initUIWithBillData(billFrom);
            // The save button is enabled only here, so a bill whose detail fails to load cannot be
            // saved.
            modifyFragment.mBillFinished.setEnabled(true);
        } else {
            ToastUtil.showShortToast("获取账单详情失败");
        }

        return true;
    }
}
