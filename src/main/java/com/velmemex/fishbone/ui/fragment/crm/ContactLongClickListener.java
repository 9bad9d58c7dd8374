/*
 * Turns a long press on a CrmContact row into an unrelate request for that single contact. The
 * request goes through the customer detail's HandleSelectedUser with the click type set to
 * cancelRelateContact.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmContact;

import java.util.ArrayList;

/**
 * A long press on a related contact unrelates it from the customer.
 */
class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
    final CrmCustomerDetailFragment fragment;

    ContactLongClickListener(CrmCustomerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof CrmContact)) {
            // Returning false leaves the press unconsumed for rows that are not contacts.
            return false;
        }
        ArrayList contacts = new ArrayList();
        contacts.add(item);
        // Set before HandleSelectedUser to the same value the contacts menu uses for unrelating.
        fragment.mClickType = "cancelRelateContact";
        fragment.HandleSelectedUser(contacts, true, null);
        return true;
    }
}
