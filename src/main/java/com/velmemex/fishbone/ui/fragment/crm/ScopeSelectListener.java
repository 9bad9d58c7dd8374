package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.List;

/**
 * The contact scope menu (全部范围, 我负责的, 我下属的, 共享给我的): closes the menu, shows the
 * chosen scope on the tab and loads the list again for it.
 */
class ScopeSelectListener implements AdapterView.OnItemClickListener {
    static final String[] SCOPES = {"all", "mine", "subordinate", "shared"};
    final CrmContactListFragment fragment;
    final List menuItems;

    ScopeSelectListener(CrmContactListFragment fragment, List menuItems) {
        this.fragment = fragment;
        this.menuItems = menuItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= SCOPES.length) {
            return;
        }
        fragment.scopeOperatePop.dismiss();
        fragment.setFirstTabText(((PopMenuItem) menuItems.get(position)).getTitle());
        fragment.mScope = SCOPES[position];
        fragment.mIsAppendData = false;
        fragment.reloadData("");
    }
}
