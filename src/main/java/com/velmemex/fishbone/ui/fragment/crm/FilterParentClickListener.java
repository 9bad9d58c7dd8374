/*
 * Handles a tap on a filter group. That group becomes the only selected one in the parent list,
 * and the child list switches to the group's own adapter so its items show.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmemex.fishbone.ui.adapter.task.FilterParentItemListAdapter;

import app.filter.model.TreeFilter;

/**
 * A group of the filter (客户分级, 客户状态) shows its items in the child list.
 */
class FilterParentClickListener implements AdapterView.OnItemClickListener {
    final CrmCustomerFragment fragment;
    final ListView childListView;
    final FilterParentItemListAdapter parentAdapter;

    FilterParentClickListener(CrmCustomerFragment fragment, ListView childListView, FilterParentItemListAdapter parentAdapter) {
        this.fragment = fragment;
        this.childListView = childListView;
        this.parentAdapter = parentAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeFilter group = parentAdapter.getFilterItem(position);
        // Clearing first keeps a single group selected, and notifyDataSetChanged redraws the
        // highlight.
        parentAdapter.clearSelection();
        parentAdapter.setSelected(group);
        parentAdapter.notifyDataSetChanged();
        // Without a child list, the tap only changes the selection.
        if (childListView != null) {
            childListView.setAdapter(group.getAdapter());
        }
    }
}
