/*
 * Maps the tapped scope entry to an analysis scope and query parameter, sets the label, then
 * reloads through setData.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The whose-applications filter: myself, direct subordinates, a department or the whole company.
 */
class UserItemClickListener implements AdapterView.OnItemClickListener {
    final FinanceAnalyzeFragment fragment;
    final ArrayList items;

    UserItemClickListener(FinanceAnalyzeFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mOperateListPop.dismiss();
        // userItems and items are read at the same position, so both must list the entries in the
        // same order.
        HashMap entry = (HashMap) fragment.userItems.get(position);
        String name = (String) entry.get("name");
        String uuid = (String) entry.get("uuid");
        // Checks run in order: position 0 is always myself whatever its name, then the
        // subordinates name, then the company only when its name matches and its uuid is empty;
        // every other entry is taken as a department and queried by its uuid.
        if (position == 0) {
            fragment.setScope(AnalyzeScope.TYPE_MYSELF);
            fragment.setQueryParams("myself", uuid);
        } else if ("直接下属".equals(name)) {
            fragment.setScope(AnalyzeScope.TYPE_SUBORDINATES);
            fragment.setQueryParams("subUser", uuid);
        } else if ("全公司".equals(name) && uuid.isEmpty()) {
            fragment.setScope(AnalyzeScope.TYPE_ALL_COMPANY);
            fragment.setQueryParams("allCompUser", uuid);
        } else {
            fragment.setScope(AnalyzeScope.TYPE_DEPARTMENT);
            fragment.setQueryParams("searchDept", uuid);
        }
        fragment.setUser(((PopMenuItem) items.get(position)).getText());
        fragment.setData();
    }
}
