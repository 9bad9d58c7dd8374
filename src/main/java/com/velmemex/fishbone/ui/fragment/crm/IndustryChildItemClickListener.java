/*
 * Marks the tapped sub-industry as the selected one in the right-hand list's adapter.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;

/**
 * A sub-industry on the right becomes the selected one of its industry.
 */
class IndustryChildItemClickListener implements AdapterView.OnItemClickListener {
    final CrmCustomerSelectIndustryFragment fragment;

    IndustryChildItemClickListener(CrmCustomerSelectIndustryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is the clicked list's own, which the parent listener swaps in per industry,
        // so each industry keeps its own sub-industry selection.
        FilterItemListAdapter childAdapter = (FilterItemListAdapter) parent.getAdapter();
        childAdapter.setSelectedItem(childAdapter.getFilterItem(position));
        // Redraws the rows so the highlight moves at once.
        childAdapter.notifyDataSetChanged();
    }
}
