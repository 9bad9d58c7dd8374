package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;
import com.velmemex.fishbone.ui.adapter.task.FilterParentItemListAdapter;

/**
 * An item of the filter's child list is toggled in its group; the group shows the new count.
 */
class FilterChildClickListener implements AdapterView.OnItemClickListener {
    final CrmCustomerFragment fragment;
    final FilterParentItemListAdapter parentAdapter;

    FilterChildClickListener(CrmCustomerFragment fragment, FilterParentItemListAdapter parentAdapter) {
        this.fragment = fragment;
        this.parentAdapter = parentAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterItemListAdapter childAdapter = (FilterItemListAdapter) parent.getAdapter();
        childAdapter.onItemClick(position);
        parentAdapter.notifyDataSetChanged();
    }
}
