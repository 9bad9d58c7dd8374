/*
 * On the neutral button, writes the fragment's location area followed directly by its address,
 * with no separator, into the full-address field, then closes the address dialog.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class CustomerAddressPickListener implements OnNeutralListener {

	CustomerAddressPickListener(CrmCustomerCreateBaseFragment fragment_) {
		fragment = fragment_;
	}

	final CrmCustomerCreateBaseFragment fragment;

	@Override
	public void onNeutral() {
		fragment.setContent(fragment.mEditFullAddress, String.format("%s%s",
				fragment.mLocation.getArea(), fragment.mLocation.getAddress()));
		fragment.mAddressCoverTextDialog.dismiss();
	}
}
