package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceApproveChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Main-thread side of the detail page's bridge: 0 closes the loading image, 1 re-applies with
 * the page's data, 2 lists the application's bills, 3 (approved or rejected in the page) reloads
 * the lists and closes the page.
 */
class AddressCoverConfirmListener implements Handler.Callback {
    final FinanceDetailBaseFragment fragment;

    AddressCoverConfirmListener(FinanceDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.closeLoadingOnImageView(R.id.linear_loading);
                break;
            case 1:
                fragment.loadData();
                fragment.openApplyFragment((String) msg.obj);
                break;
            case 2:
                fragment.loadData();
                fragment.openDetailList();
                break;
            case 3:
                EventBus.getDefault().post(new FinanceApproveChangeEvent());
                fragment.popSelf();
                break;
            default:
                break;
        }
        return true;
    }
}
