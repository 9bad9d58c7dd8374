/*
 * Toggles a tapped contact in the adapter's selection, then redraws the rows and refreshes the
 * names of the selected contacts.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmContact;

/**
 * A contact row is picked or unpicked.
 */
class SelectDataCallback implements AdapterView.OnItemClickListener {
    final CrmCustomerRelateBaseFragment fragment;

    SelectDataCallback(CrmCustomerRelateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof CrmContact)) {
            return;
        }
        CrmContact contact = (CrmContact) item;
        // Matching goes by contact id, so another object with the same id counts as selected; a
        // negative index means the contact is not chosen yet.
        int index = fragment.mContactAdapter.indexOfSelected(contact.getContactId());
        if (index >= 0) {
            fragment.mContactAdapter.removeSelected(index);
        } else {
            fragment.mContactAdapter.addSelected(contact);
        }
        fragment.mContactAdapter.notifyDataSetChanged();
        // Runs after each toggle, so the names shown follow the selection.
        fragment.updateSelectedItemName();
    }
}
