/*
 * Removes the detail fragment when code 0 arrives. Every other code is consumed without effect,
 * since true is always returned.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Message;

class HrApplyDetailFinishHandler implements android.os.Handler.Callback {

    HrApplyDetailFinishHandler(HrApplyDetailBaseFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0)
            detailFragment.popSelf();
        return true;
    }

    final HrApplyDetailBaseFragment detailFragment;
}
