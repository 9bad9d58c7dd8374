/*
 * Row-click handler for the picker list that toggles the tapped row through the fragment's
 * adapter, choosing between toggleRow and toggleRowSingle by the fragment's isSingleSelect flag.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.view.View;
import android.widget.AdapterView;

class AddUserItemClickListener implements AdapterView.OnItemClickListener {

    final AddUserFragment fragment;

    AddUserItemClickListener(AddUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (fragment.isSingleSelect) {
            fragment.contactAdapter.toggleRow(view, position);
        } else {
            fragment.contactAdapter.toggleRowSingle(view, position);
        }
    }
}
