/*
 * Picking an industry on the left highlights it and gives the right-hand list that industry's own
 * adapter of sub-industries.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;

import app.filter.model.TreeFilter;

/**
 * An industry on the left becomes the selected one; its sub-industries show on the right.
 */
class IndustryParentItemClickListener implements AdapterView.OnItemClickListener {
    final CrmCustomerSelectIndustryFragment fragment;

    IndustryParentItemClickListener(CrmCustomerSelectIndustryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterItemListAdapter parentAdapter = fragment.rootIndustry.getAdapter();
        TreeFilter industry = parentAdapter.getFilterItem(position);
        parentAdapter.setSelectedItem(industry);
        parentAdapter.notifyDataSetChanged();
        // The list at index 2 receives the sub-industries; when getListView returns null only the
        // highlight changes.
        ListView childList = fragment.filterView.getListView(2);
        if (childList != null) {
            childList.setAdapter(industry.getAdapter());
        }
    }
}
