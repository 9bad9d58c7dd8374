/*
 * Toggles a tapped contact in the fragment's adapter selection. A contact whose id is already
 * selected is removed by its index, and any other contact is added. The list then redraws and the
 * fragment refreshes its selected-names display.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmContact;

class CrmAddContactsItemClickListener implements AdapterView.OnItemClickListener {

	CrmAddContactsItemClickListener(CrmAddContactsFragment fragment_) {
		fragment = fragment_;
	}

	final CrmAddContactsFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		CrmContact contactItem = (CrmContact) parent.getAdapter().getItem(
				position);
		if (fragment.contactsAdapter.getSelectedIds().contains(
				contactItem.getContactId())) {
			int index = fragment.contactsAdapter
					.indexOfSelected(contactItem.getContactId());
			fragment.contactsAdapter.removeSelected(index);
		} else {
			fragment.contactsAdapter.addSelected(contactItem);
		}
		// The list redraws after either branch, so the check marks match the selection.
		fragment.contactsAdapter.notifyDataSetChanged();
		fragment.updateSelectedItemName();
	}
}
