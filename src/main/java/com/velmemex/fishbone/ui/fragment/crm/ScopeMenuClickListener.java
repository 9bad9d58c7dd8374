package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

/**
 * The scope menu (全部客户, 我负责的, 我下属的, 我协助的, 我关注的): shows the chosen scope and
 * loads the list again from the first page.
 */
class ScopeMenuClickListener implements AdapterView.OnItemClickListener {
    static final String[] SCOPES = {"all", "mine", "subordinate", "assist", "follow"};
    final CrmCustomerFragment fragment;

    ScopeMenuClickListener(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mOperateListPop.dismiss();
        if (position < 0 || position >= SCOPES.length) {
            return;
        }
        PopMenuItem item = (PopMenuItem) fragment.mOperateItems.get(position);
        fragment.setFirstScopeName(item.getTitle());
        fragment.mScope = SCOPES[position];
        fragment.recordAdapter.clearAll();
        fragment.fetchCrmSignRecord();
    }
}
