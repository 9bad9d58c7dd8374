/*
 * Reuses the contact-adding screen to edit a customer's helpers: it sets the title to "修改协助人" and
 * makes the side bar visible.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;

public class CrmCustomerModifyPartnersFragment extends AddUserFragment {

	@Override
	protected void setTitle() {
		fragment_title.setText("修改协助人");
		sideBar.setVisibility(View.VISIBLE);
	}
}
