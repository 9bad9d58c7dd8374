/*
 * Reacts to a tap in the contact list's pop-up menu. The tapped row's PopMenuItem index picks the
 * action, and the menu is closed afterwards.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import app.common.MediaCapture;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.ArrayList;

class CrmContactListItemClickListener implements AdapterView.OnItemClickListener {

    final CrmContactListFragment fragment;
    final ArrayList items;

    CrmContactListItemClickListener(CrmContactListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the same list the menu was built from, so items must hold a
        // PopMenuItem at every shown position. The action follows getIndex rather than the row
        // position, so reordering rows does not change what each entry does.
        PopMenuItem item = (PopMenuItem) items.get(position);
        int index = item.getIndex();

        switch (index) {
            case 0:
                fragment.baseActivity.showFragment(CrmContactListCreateContact.class, "CRM_CONTACT_2_CONTACT_CREATE",
                        true, null);
                break;

            case 1:
                // Index 1 starts a media capture tied to this fragment's tag. Any other index does
                // nothing here and goes straight to the dismiss below.
                MediaCapture.startCaptureFor(fragment.baseActivity, fragment.getTag());
                break;

            default:
                break;

        }
        // Dismissal runs after every branch, including unknown indexes, so the pop-up closes after
        // any tap.
        fragment.finishOperatePop.dismiss();
    }
}
