/*
 * Settings page with three rows, each bound to its own click listener, plus a back button. Each of
 * the three show methods builds a new two-button ConfirmDialog, gives it a confirm and a cancel
 * callback that hold both this fragment and that dialog, sets the message and button labels, and
 * shows it.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;

public class SettingClearFragment extends BaseFragment {
	private LinearLayout cacheRow;
	private LinearLayout dataRow;
	private LinearLayout logoutRow;
	
	private TextView backButton;
	private TextView titleText;
	private TextView rightText;

	public SettingClearFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903123, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		findViews(view);
		setListeners();
	}

	private void findViews(View view) {
		// Header
		backButton = (TextView) view.findViewById(R.id.tv_title_left);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		rightText = (TextView) view.findViewById(R.id.tv_title_right);
		// Content
		cacheRow = (LinearLayout) view.findViewById(R.id.ll_clear_cache);
		dataRow = (LinearLayout) view.findViewById(R.id.ll_clear_data);
		logoutRow = (LinearLayout) view.findViewById(R.id.ll_logout);

		// Called at the end of findViews because it needs titleText and rightText to be found
		// first.
		setupTexts();
	}
	
	private void setListeners() {
		cacheRow.setOnClickListener(new ClearCacheClick(this));
		dataRow.setOnClickListener(new ClearDataClick(this));
		logoutRow.setOnClickListener(new LogoutClick(this));
		backButton.setOnClickListener(new ClearBackClick(this));
	}
	
	private void setupTexts() {
		titleText.setText(2131296596);
		// GONE rather than INVISIBLE, so the right header slot takes no layout space.
		rightText.setVisibility(View.GONE);
	}

	/**
	 * A new dialog is made on each call instead of being kept in a field, so each pair of
	 * callbacks is tied to the dialog instance it was created with.
	 */
	final void showClearCacheDialog() {
		ConfirmDialog clearCacheDialog = new ConfirmDialog(activity, 2131296597, DialogButtonType.BUTTON_TWO);
		clearCacheDialog.setConfirmListener(new ClearCacheConfirmCallback(this, clearCacheDialog));
		clearCacheDialog.setCancelListener(new ClearCacheCancelCallback(this, clearCacheDialog));
		clearCacheDialog.setMessage(2131296599);
		// The left label uses the same string in all three dialogs; here the right label reuses
		// the title's string.
		clearCacheDialog.setLeft(2131296371);
		clearCacheDialog.setRight(2131296597);
		clearCacheDialog.show();
	}
	
	final void showClearDataDialog() {
		ConfirmDialog clearDataDialog = new ConfirmDialog(activity, 2131296600, DialogButtonType.BUTTON_TWO);
		clearDataDialog.setConfirmListener(new ClearDataConfirmCallback(this, clearDataDialog));
		clearDataDialog.setCancelListener(new ClearDataCancelCallback(this, clearDataDialog));
		clearDataDialog.setMessage(2131296602);
		clearDataDialog.setLeft(2131296371);
		clearDataDialog.setRight(2131296600);
		clearDataDialog.show();
	}
	
	final void showLogoutDialog() {
		ConfirmDialog logoutDialog = new ConfirmDialog(activity, 2131296603, DialogButtonType.BUTTON_TWO);
		logoutDialog.setConfirmListener(new LogoutConfirmCallback(this, logoutDialog));
		logoutDialog.setCancelListener(new LogoutCancelCallback(this, logoutDialog));
		logoutDialog.setMessage(2131296605);
		logoutDialog.setLeft(2131296371);
		// Unlike the other two dialogs, the right button label here is a different string from the
		// dialog title.
		logoutDialog.setRight(2131296372);
		logoutDialog.show();
	}
}
