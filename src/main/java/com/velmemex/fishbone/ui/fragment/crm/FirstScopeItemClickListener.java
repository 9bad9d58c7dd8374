package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

/**
 * The time menu (今天, 本周, 本月, 全部): shows the choice and loads the records for it.
 */
class FirstScopeItemClickListener implements AdapterView.OnItemClickListener {
    final CrmSignRecordListFragment fragment;

    FirstScopeItemClickListener(CrmSignRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mOperateListPop.dismiss();
        fragment.setmFirstScopeName(((PopMenuItem) fragment.mOperateItems.get(position)).getText());
        fragment.updateFilter(0);
        fragment.fetchCrmSignRecord();
    }
}
