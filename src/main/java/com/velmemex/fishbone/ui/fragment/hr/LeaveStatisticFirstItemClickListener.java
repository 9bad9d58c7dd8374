/*
 * Uses the value of the tapped popup row as the first statistics filter, reloads the statistics
 * and closes the popup.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.ArrayList;

class LeaveStatisticFirstItemClickListener implements AdapterView.OnItemClickListener {

    LeaveStatisticFirstItemClickListener(LeaveStaticFragment fragment, ArrayList items, OperateListPop pop) {
        leaveStaticFragment = fragment;
        this.items = items;
        this.pop = pop;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // items must be in the same order as the popup's rows, because the clicked index selects
        // the PopMenuItem.
        leaveStaticFragment.setFirstFilterValue(((PopMenuItem) items.get(i)).getValue());
        leaveStaticFragment.loadStatistics();
        pop.dismiss();
    }

    final LeaveStaticFragment leaveStaticFragment;
    final ArrayList items;
    final OperateListPop pop;
}
