/*
 * Turns the customer edit screen into a view-only customer profile. Each init hook first lets the
 * parent build its part and then undoes the editing affordances: text fields are disabled, the
 * save button is hidden, and the picker rows lose their compound drawables. Only back and the
 * address row stay clickable, and the address row is enabled only when a location is known.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.EditText;

public class CrmCustomerReadOnlyFragment extends CrmCustomerModifyFragment {

	@Override
	protected void initEditText(View view) {
		super.initEditText(view);
		// These seven fields are disabled after the parent has created them; calling super first
		// is required, since the fields are null until then.
		EditText[] arrayEdit = new EditText[] { mEditCode, mEditDecisionMaker,
				mEditFullName, mEditSimpleName, mEditSummary, mEditWebsite,
				mEditFullAddress };
		for (EditText edit : arrayEdit) {
			edit.setEnabled(false);
		}
	}

	@Override
	protected void initHead(View view) {
		super.initHead(view);
		mTitle.setText("客户资料");
		mSave.setVisibility(View.GONE);
	}

	@Override
	protected void initLayout(View view) {
		super.initLayout(view);
		setShowMoreDetailLayout(true);
	}

	@Override
	protected void initTextView(View view) {
		super.initTextView(view);
		// Clearing both the drawables and their padding leaves the status, level, helper and
		// industry rows as plain text.
		mTextViewStatus.setCompoundDrawables(null, null, null, null);
		mTextViewStatus.setCompoundDrawablePadding(0);
		mTextViewLevel.setCompoundDrawables(null, null, null, null);
		mTextViewLevel.setCompoundDrawablePadding(0);
		mTextViewPartner.setCompoundDrawables(null, null, null, null);
		mTextViewPartner.setCompoundDrawablePadding(0);
		mTextViewIndustry.setCompoundDrawables(null, null, null, null);
		mTextViewIndustry.setCompoundDrawablePadding(0);
	}

	@Override
	protected void setData() {
		super.setData();
		// The address row responds to taps only when setData has produced a non-null mLocation.
		if (mLocation == null) {
			mLayoutAddress.setEnabled(false);
		} else {
			mLayoutAddress.setEnabled(true);
		}
	}

	@Override
	protected void setListener() {
		// Super is not called here, so these two views are the only ones this method gives this
		// fragment as their click listener.
		View[] arrayClick = new View[] { mBack,  mLayoutAddress};
		for (View click : arrayClick) {
			click.setOnClickListener(this);
		}
	}
}
