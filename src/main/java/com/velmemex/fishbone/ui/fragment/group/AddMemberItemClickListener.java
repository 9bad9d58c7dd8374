/*
 * Forwards a tap on an add-member list row to the fragment's adapter, passing the row view and
 * position to toggleRowSingle; parent and id are unused.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;
import android.widget.AdapterView;

class AddMemberItemClickListener implements AdapterView.OnItemClickListener
{
    final DiscussGrpAddMemFragment fragment;

    AddMemberItemClickListener(DiscussGrpAddMemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.adapter.toggleRowSingle(view, position);
    }
}
