/*
 * Shows whether the current user has a phone number or an email bound, chosen by bindType from the
 * arguments. findViews first applies the unbound look for 32 or 33 through updateTexts.
 * loadBindInfo then reads the user's ContactInfo from UserManager and switches to the bound look
 * when a value is present.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.data.ContactInfo;
import com.velmemex.fishbone.data.UserManager;
import com.velmemex.fishbone.ui.BaseFragment;

public class SettingBindFragment extends BaseFragment {
	private ImageView icon;
	private TextView statusText;
	private TextView hintText;
	private Button actionButton;

	private TextView backButton;
	private TextView titleText;
	private TextView rightText;

	/**
	 * Stays 0 if no arguments were passed, and becomes 32 when the BIND_KEY entry is missing.
	 */
	private int bindType = 0;
	
	public SettingBindFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (args != null) {
			bindType = args.getInt("BIND_KEY", 32);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903122, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		findViews(view);
		setListeners();
		// Runs after findViews so the bound state can replace the default texts set there.
		loadBindInfo();
	}

	private void findViews(View view) {
		// Header
		backButton = (TextView) view.findViewById(R.id.tv_title_left);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		rightText = (TextView) view.findViewById(R.id.tv_title_right);
		// Content
		icon = (ImageView) view.findViewById(R.id.iv_icon);
		statusText = (TextView) view.findViewById(R.id.tv_status);
		hintText = (TextView) view.findViewById(R.id.tv_hint);
		actionButton = (Button) view.findViewById(R.id.btn_switch);

		hideRightText();
		updateTexts();
	}

	private void setListeners() {
		backButton.setOnClickListener(new BindBackClick(this));
		actionButton.setOnClickListener(new BindActionClick(this));
	}

	private void loadBindInfo() {
		ContactInfo contactInfo = UserManager.getInstance().getUser().getContactInfo();
		String phone = contactInfo.getPhone();
		String email = contactInfo.getEmail();
		
		// Any bindType other than 33, including 0, takes the phone branch, even though updateTexts
		// only sets texts for 32 and 33.
		if (bindType == 33) {
			showEmailState(email);
		} else {
			showPhoneState(phone);
		}
	}

	private void hideRightText() {
		rightText.setVisibility(View.GONE);
	}

	private void updateTexts() {
		switch (bindType) {
		case 32:
			setPhoneModeTexts();
			break;
		case 33:
			setEmailModeTexts();
			break;
		}
	}

	private void setEmailModeTexts() {
		titleText.setText(getResources().getString(2131296591));
		icon.setImageResource(2130837777);
		statusText.setText(getResources().getString(2131296593));
	}

	private void setPhoneModeTexts() {
		titleText.setText(getString(2131296587));
		icon.setImageResource(2130837779);
		statusText.setText(getString(2131296589));
	}

	/**
	 * The phone counts as bound only when it is three or more digits and nothing else, since
	 * String.matches must match the whole string: 13800 passes, while 12 and 12-34 fail. The bound
	 * branch puts the phone into the format string and relabels the action button; the unbound
	 * branch hides the hint but leaves the button text as it was.
	 */
	protected void showPhoneState(String phone) {
		if (TextUtils.isEmpty(phone) || !phone.matches("[0-9]{3,}")) {
			icon.setImageResource(2130837779);
			statusText.setText(getResources().getString(2131296589));
			hintText.setVisibility(View.INVISIBLE);
		} else {
			String statusFormat = getString(2131296588);
			icon.setImageResource(2130837780);
			statusText.setText(String.format(statusFormat, phone));
			hintText.setText(getString(2131296590));
			actionButton.setText(2131296579);
			hintText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike showPhoneState, any non-empty email counts as bound; its format is not checked.
	 */
	protected void showEmailState(String email) {
		if (TextUtils.isEmpty(email)) {
			icon.setImageResource(2130837777);
			statusText.setText(getResources().getString(2131296593));
			hintText.setVisibility(View.INVISIBLE);
		} else {
			String statusFormat = getResources().getString(2131296592);
			icon.setImageResource(2130837778);
			statusText.setText(String.format(statusFormat, email));
			hintText.setText(getResources().getString(2131296594));
			actionButton.setText(2131296580);
			hintText.setVisibility(View.VISIBLE);
		}
	}
}
