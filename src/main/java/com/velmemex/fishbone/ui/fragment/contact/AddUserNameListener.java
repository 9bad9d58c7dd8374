/*
 * Sends events from the selected-names layout to the picker's adapter: a removed person's uuid
 * goes to selectByUuid before the list is redrawn and resized, and typed text filters the
 * contacts.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import com.velmemex.fishbone.ui.libary.HelpWebViewClient;

class AddUserNameListener implements HelpWebViewClient {
	
	final AddUserFragment fragment;

	AddUserNameListener(AddUserFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onPersonRemoved(String personUuid) {
		fragment.contactAdapter.selectByUuid(personUuid);
		fragment.contactAdapter.notifyDataSetChanged();
		fragment.contactAdapter.updateListHeight();
	}

	@Override
	public void onSelectionChanged() {
		
	}

	@Override
	public void onTextChanged(String keyword) {
		// A null keyword leaves the current filter as it is.
		if (keyword != null) {
			fragment.contactAdapter.filterContacts(keyword);
		}
	}
	
	
}
