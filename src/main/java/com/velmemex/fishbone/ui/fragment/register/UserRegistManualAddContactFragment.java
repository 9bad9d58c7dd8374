/*
 * Screen for adding one employee by name and mobile number. The submit button runs submit, which
 * checks the two trimmed fields and sends the add-to-company request. The reply comes back through
 * this fragment's own handleMessage, which closes the loading dialog and then either pops the
 * screen on success or shows the error. The back button hides the keyboard and pops without
 * sending anything.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.InputValidator;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 手动添加员工: 姓名和手机号, 提交后该员工加入公司.
 */
public class UserRegistManualAddContactFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

	private TextView mBack, mTitle, submitText;
	private EditText nameEdit;
	private EditText phoneEdit;

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.common_back_title);
		mTitle = (TextView) view.findViewById(R.id.common_center_title);
		submitText = (TextView) view.findViewById(R.id.manual_add_submit);
		nameEdit = (EditText) view.findViewById(R.id.manual_add_name);
		phoneEdit = (EditText) view.findViewById(R.id.manual_add_phone);
		mTitle.setText(R.string.register_manual_add);
	}

	private void submit() {
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		// Only the first failing check is reported, in this order: empty name, empty phone, then a
		// phone that InputValidator rejects. Nothing is sent until all three pass.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShortToast(R.string.register_nick_name_empty);
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.showShortToast(R.string.register_phone_empty);
		} else if (!InputValidator.isMobileNumber(phone)) {
			ToastUtil.showShortToast(R.string.register_phone_invalid);
		} else {
			hideKey();
			showLoadingOperate(R.string.tk_submitting);
			JSONObject params = new JSONObject();
			params.put("nick_name", name);
			params.put("mobile", phone);
			// sex is always sent as 2; the form has no field for it.
			params.put("sex", 2);
			// new Handler(this) binds to the calling thread's looper, here the UI thread that
			// handled the click, so handleMessage runs there.
			ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_ADD_USER_TO_COMPANY_REQ, params, new Handler(this));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Closed first so the loading dialog goes away on every reply, including a null one.
		closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			ToastUtil.showShortToast(R.string.register_add_staff_success);
			popSelf();
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.register_add_staff_failed);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_title:
			hideKey();
			popSelf();
			break;
		case R.id.manual_add_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_regist_manual_add_contact_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before the listeners are set, because it fills the mBack and
		// submitText fields they are set on.
		initView(view);
		mBack.setOnClickListener(this);
		submitText.setOnClickListener(this);
	}
}
