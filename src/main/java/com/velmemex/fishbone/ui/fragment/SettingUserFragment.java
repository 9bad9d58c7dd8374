/*
 * Shows the signed-in user's account page: the view is inflated, then onViewCreated finds the
 * widgets, sets up the title bar, attaches click listeners and fills in the user's details. Name,
 * phone and email come from UserManager's current user and its contact info. An empty phone or
 * email is replaced by the R.string.setting text. initViews must run first, because bindListeners
 * and loadUserInfo use the fields it assigns.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.user.ContactInfo;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.UserManager;

/**
 * 账号信息页面
 * 
 */
public class SettingUserFragment extends BaseFragment {
	// ##########
	// ##Widget##
	// ##########
	/** 用户姓名行 */
	private LinearLayout nameRow;
	/** 姓名文本 */
	private TextView nameText;
	/** 邮箱行 */
	private LinearLayout emailRow;
	/** 手机行 */
	private LinearLayout phoneRow;
	/** 邮箱文本 */
	private TextView emailText;
	/** QQ行 */
	private LinearLayout qqRow;
	/** 手机文本 */
	private TextView phoneText;
	/** 返回按钮 */
	private TextView backButton;
	/** 标题 */
	private TextView titleText;
	/** 更多按钮 */
	private TextView moreButton;

	// ##########
	// ##Logic##
	// ##########
	/**
	 * 设置姓名显示
	 * 
	 * @param name
	 */
	private void setNameText(String name) {
		nameText.setText(name);
	}

	/**
	 * Assigns every widget field from the inflated layout. initTitleBar is called last because it
	 * uses moreButton and titleText, which are assigned just above it.
	 */
	private void initViews(View view) {
		nameRow = (LinearLayout) view.findViewById(R.id.name_row);
		nameText = (TextView) view.findViewById(R.id.name_text);
		emailRow = (LinearLayout) view.findViewById(R.id.email_row);
		phoneRow = (LinearLayout) view.findViewById(R.id.phone_row);
		emailText = (TextView) view.findViewById(R.id.account_online_email);
		qqRow = (LinearLayout)view.findViewById(R.id.qq_row);
		phoneText = (TextView) view.findViewById(R.id.phone_number_text);
		backButton = (TextView) view.findViewById(R.id.back_button);
		titleText = (TextView) view.findViewById(R.id.title_text);
		moreButton = (TextView) view.findViewById(R.id.more_button);
		

		initTitleBar();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new UserBackClickListener(this));
		// One listener instance serves all four rows, so any per-row behaviour has to come from
		// the view passed to its click callback.
		UserRowClickListener rowClickListener = new UserRowClickListener(this);
		nameRow.setOnClickListener(rowClickListener);
		emailRow.setOnClickListener(rowClickListener);
		phoneRow.setOnClickListener(rowClickListener);
		qqRow.setOnClickListener(rowClickListener);
	}

	private void initTitleBar() {
		moreButton.setVisibility(View.GONE);
		titleText.setText(R.string.account_online_title);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {

		// 获取用户资料
		SystemContact user = UserManager.getInstance().getCurrentUser();
		// Assumes getCurrentUser() returns a user and that the user has contact info. Both are
		// dereferenced with no null check.
		ContactInfo contactInfo = user.getContactInfo();

		String name = user.getName();
		String phone = contactInfo.getPhone();
		String email = contactInfo.getEmail();
		setNameText(name);

		// TextUtils.isEmpty is true for both null and "". Either case shows the R.string.setting
		// prompt in place of a number.
		if(!TextUtils.isEmpty(phone)) {
			setPhoneText(phone);
		}else {
			setPhoneText(getString(R.string.setting));
		}
		if(!TextUtils.isEmpty(email)) {
			setEmailText(email);
		}else {
			setEmailText(getString(R.string.setting));
		}
	}
	
	/**
	 * Protected so a subclass can change how the email and phone values are shown.
	 */
	protected void setEmailText(String text) {
		emailText.setText(text);
	}
	protected void setPhoneText(String text) {
		phoneText.setText(text);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_user_setting, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views must exist before listeners are attached and data is written into them.
		initViews(view);
		bindListeners();
		loadUserInfo();
	}
}
