/*
 * Toggles a contact in the selection adapter when its row is tapped, then redraws the list and
 * refreshes the finish button text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmContact;

class CrmContactModifySelectedItemClickListener implements AdapterView.OnItemClickListener {

    final CrmContactModifySelectedFragment fragment;

    CrmContactModifySelectedItemClickListener(CrmContactModifySelectedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row object comes from the AdapterView's adapter, so the cast assumes every tappable
        // row is a CrmContact.
        Object obj = adapterView.getAdapter().getItem(position);
        CrmContact contact = (CrmContact) obj;
        // Toggle the selection state of the clicked contact
        if (fragment.contactsAdapter.isObjectSelected(contact)) {
            fragment.contactsAdapter.removeSelectedObject(contact);
        } else {
            fragment.contactsAdapter.addSelectedObject(contact);

        }
        // The adapter is notified on both branches so the changed selection shows. The button text
        // is recomputed only after that change.
        fragment.contactsAdapter.notifyDataSetChanged();
        fragment.updateFinishButtonText();
    }
}
