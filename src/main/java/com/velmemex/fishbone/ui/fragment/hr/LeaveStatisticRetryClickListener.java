/*
 * Reloads leave statistics on the fragment held by the given LeaveStatisticResultHandler whenever
 * the reload view is clicked.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.view.View;

class LeaveStatisticRetryClickListener implements android.view.View.OnClickListener {

    LeaveStatisticRetryClickListener(LeaveStatisticResultHandler resultHandler) {
        handler = resultHandler;
    }

    @Override
    public void onClick(View view) {
        handler.leaveStaticFragment.loadStatistics();
    }

    final LeaveStatisticResultHandler handler;
}
