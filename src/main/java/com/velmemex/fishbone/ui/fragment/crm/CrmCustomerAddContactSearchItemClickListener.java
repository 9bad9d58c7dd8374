/*
 * Toggles a searched contact for the customer being created. Tapping a contact whose id is already
 * selected removes it from the adapter's selection. Tapping any other contact hands it to the
 * fragment as a one-element list.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmContact;

import java.util.ArrayList;
import java.util.List;

class CrmCustomerAddContactSearchItemClickListener implements AdapterView.OnItemClickListener {

    final CrmCustomerCreateAddContactSearchFragment fragment;

    CrmCustomerAddContactSearchItemClickListener(CrmCustomerCreateAddContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getAdapter().getItem(position);
        CrmContact contact = (CrmContact) obj;
        // Selection is matched by contact id, not object identity, so another CrmContact instance
        // with the same id counts as selected.
        if (fragment.mContactAdapter.getSelectedIds().contains(
                contact.getContactId())) {// 取消选择
            // removeSelectedAt takes the index within the selected list, not the row position, so
            // the id is looked up first.
            int mIndex = fragment.mContactAdapter.indexOfSelected(contact
                    .getContactId());
            fragment.mContactAdapter.removeSelectedAt(mIndex);
            fragment.mContactAdapter.notifyDataSetChanged();
        } else {
            // Only the removal branch redraws the adapter here. The add branch leaves any refresh
            // to handleSelectCrmContact.
            List<CrmContact> receivers = new ArrayList<>();
            receivers.add(contact);
            fragment.handleSelectCrmContact(receivers);
        }
    }
}
