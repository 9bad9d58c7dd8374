/*
 * Turns the tapped period entry into a start and end time on the analysis fragment, then reloads
 * through setData.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The period filter: this month, last month, this year or everything up to now.
 */
class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    final FinanceAnalyzeFragment fragment;
    final ArrayList items;

    PeriodItemClickListener(FinanceAnalyzeFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mOperateListPop.dismiss();
        String text = ((PopMenuItem) items.get(position)).getText();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The start is first snapped to 00:00 on day 1 of this month, which with an end of now is
        // the range for any entry not matched below.
        start.set(Calendar.DAY_OF_MONTH, 1);
        long end = System.currentTimeMillis();
        if ("上月".equals(text)) {
            // Last month ends 1 ms before this month starts and begins one month earlier: in month
            // M, from the 1st of M-1 at 00:00 to the last millisecond of M-1.
            end = start.getTimeInMillis() - 1;
            // The day is already 1, so going back a month never clamps the day.
            start.add(Calendar.MONTH, -1);
        } else if ("今年".equals(text)) {
            start.set(Calendar.MONTH, Calendar.JANUARY);
        } else if ("全部".equals(text)) {
            // All starts at epoch 0 and runs to now.
            start.setTimeInMillis(0);
        }
        fragment.mStartTime = start.getTimeInMillis();
        fragment.endTime = end;
        fragment.setPeriod(text);
        fragment.setData();
    }
}
