/*
 * Reuses the user picker with a title for transferring the person in charge, and shows the index
 * side bar.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;

public class CrmTransferManagerFragment extends AddUserFragment{

	@Override
	protected void setTitle() {
		fragment_title.setText("移交负责人");
		sideBar.setVisibility(View.VISIBLE);
	}
	
	
}
