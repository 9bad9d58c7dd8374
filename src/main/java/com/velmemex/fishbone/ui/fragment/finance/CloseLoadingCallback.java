package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

/**
 * Folds the pull-up bar back when there is nothing more to load.
 */
class CloseLoadingCallback implements Handler.Callback {
    final FinanceAnalyzeFragment fragment;

    CloseLoadingCallback(FinanceAnalyzeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.mIsOnLoading = false;
        fragment.refreshListView.onRefreshComplete();
        return true;
    }
}
