/*
 * A pick in the second scope menu closes the pop-up, shows the picked text, updates filter 1 and
 * fetches the sign records again.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

/**
 * The scope menu (我, 我的下属): shows the choice and loads the records for it.
 */
class SecondScopeItemClickListener implements AdapterView.OnItemClickListener {
    final CrmSignRecordListFragment fragment;

    SecondScopeItemClickListener(CrmSignRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mOperateListPop.dismiss();
        fragment.setmSecondScopeName(((PopMenuItem) fragment.mOperateItems.get(position)).getText());
        // Index 1 marks the second filter; the time menu takes the same steps with 0.
        fragment.updateFilter(1);
        fragment.fetchCrmSignRecord();
    }
}
