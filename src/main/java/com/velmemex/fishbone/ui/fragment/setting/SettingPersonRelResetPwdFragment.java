/*
 * Screen where an administrator sets a new password for the user whose uuid arrives in the bundle.
 * Save checks the entry locally, and only when both checks pass does it send
 * ACT_ADMIN_MODIFY_USER_PWD_REQ with the uuid and password through ProtocolUpLayer.
 * RelResetPwdHandler receives the reply on this thread's looper.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 管理员为员工设置新密码.
 */
public class SettingPersonRelResetPwdFragment extends BaseFragment implements View.OnClickListener {

	private TextView mBack;
	private TextView mTitle;
	private TextView saveButton;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private String userId;

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.fragment_back);
		mTitle = (TextView) view.findViewById(R.id.fragment_title);
		saveButton = (TextView) view.findViewById(R.id.fragment_next);
		passwordEdit = (EditText) view.findViewById(R.id.rel_reset_pwd_new);
		confirmEdit = (EditText) view.findViewById(R.id.rel_reset_pwd_confirm);
		mTitle.setText(R.string.setting_rel_reset_pwd);
	}

	private void submit() {
		String password = passwordEdit.getText().toString();
		// The validity check comes before the match check, so an entry that fails isValidPassword
		// shows new_psw_no_less even when both fields agree.
		if (!CommonUtils.isValidPassword(password)) {
			ToastUtil.showShortToast(R.string.new_psw_no_less);
		} else if (!password.equals(confirmEdit.getText().toString())) {
			ToastUtil.showShortToast(R.string.new_confirm_not_consistent);
		} else {
			// Hiding the keyboard and showing the loading indicator happen only on this branch,
			// after both checks have passed.
			hideKey();
			showLoadingOperate(R.string.comm_operating);
			JSONObject body = new JSONObject();
			body.put("uuid", userId);
			body.put("password", password);
			ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_ADMIN_MODIFY_USER_PWD_REQ, body,
					new Handler(new RelResetPwdHandler(this)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_back:
			// The keyboard is hidden before leaving, just as it is before sending.
			hideKey();
			popSelf();
			break;
		case R.id.fragment_next:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId stays null when no bundle was supplied.
		if (bundle != null) {
			userId = bundle.getString("uuid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_person_rel_reset_pwd_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		mBack.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
}
