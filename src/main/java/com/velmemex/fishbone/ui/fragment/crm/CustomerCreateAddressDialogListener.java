/*
 * On cancel, closes the fragment's address dialog and leaves the address field unchanged.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class CustomerCreateAddressDialogListener implements OnCancelListener {

	CustomerCreateAddressDialogListener(CrmCustomerCreateBaseFragment fragment_) {
		fragment = fragment_;
	}

	final CrmCustomerCreateBaseFragment fragment;

	@Override
	public void onCancel() {
		fragment.mAddressCoverTextDialog.dismiss();
	}
}
