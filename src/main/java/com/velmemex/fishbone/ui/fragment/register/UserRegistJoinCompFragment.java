/*
 * The join-company registration screen. It collects a numeric company number, a nickname, a phone
 * number and an SMS code. The get-code button is enabled only when the first three fields are all
 * non-empty. Tapping it, once the phone is 11 characters and a valid mobile number, sends a
 * verification-code request. A java.util.Timer countdown, tracked by the counting flag and
 * countdownSeconds, keeps the button disabled while it runs. Unlike company registration,
 * submitting sends the join request directly after local checks, with no separate code-check round
 * trip.
 */
package com.velmemex.fishbone.ui.fragment.register;

import app.util.InputValidator;
import app.util.ToastUtil;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegistJoinCompFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener {
    /**
     * 60秒倒计时
     */
    int countdownSeconds = 60;
    private TextView mBack, mTitle;
    private EditText companyNumEdit;
    private EditText mEditName;
    private EditText phoneEdit;
    private EditText codeEdit;
    Button getCodeButton;
    private RelativeLayout submitLayout;
    private Timer countDownTimer;
    private TimerTask countDownTask;
    private boolean counting = false;
    private ScrollView mScrollView;
    /**
     * The one-argument Handler constructor binds to the creating thread's looper, normally the
     * main thread.
     */
    Handler handler = new Handler(new JoinCompTimerCallback(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.user_regist_join_comp_fragment, container, false);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer thread so ticks stop once the fragment is destroyed.
        stopCountDown();
        super.onDestroy();
    }

    private void showKeyboard(final EditText et)
    {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    //启用或禁用验证码获取按钮
    final void updateGetCodeButton(boolean enable)
    {
        if(enable)
        {
            getCodeButton.setBackgroundResource(R.drawable.register_code_btn_enabled);
        }
        else
        {
            getCodeButton.setBackgroundResource(R.drawable.register_code_btn_disabled);
        }
        getCodeButton.setEnabled(enable);
    }

    /**
     * Creates only when the fields are null. stopCountDown nulls both, because a cancelled Timer
     * or TimerTask cannot be scheduled again.
     */
    private void initCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new Timer();
        }
        if (countDownTask == null) {
            countDownTask = new DateFormatter(this);
        }
    }

    /**
     * Resets counting and the 60-second value before cancelling, so a later startCountDown starts
     * from a clean state.
     */
    final void stopCountDown() {
        counting = false;
        countdownSeconds = 60;
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    final void startCountDown() {
        counting = true;
        initCountDown();
        // Runs at once, then every 1000 ms on the Timer thread. Calling startCountDown again
        // before stopCountDown would reschedule the same task and throw IllegalStateException.
        countDownTimer.schedule(countDownTask, 0L, 1000L);
        updateGetCodeButton(false);
    }

    /**
     * 向服务器请求验证码
     */
    private void requestVerifyCode(String mobile) {
        JSONObject params = new JSONObject();
        params.put("mobile", mobile);
        showLoadingOperate(R.string.register_sending_code);
        // The loading indicator appears first. The reply goes to a Handler wrapping
        // CameraChangeListener, created on the calling thread.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BIND_PHONE_VERIFY_CODE_REQ, params, new Handler(new CameraChangeListener(this)));
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.common_back_title);
        mTitle = (TextView) view.findViewById(R.id.common_center_title);

        companyNumEdit = (EditText) view.findViewById(R.id.register_company_number);
        mEditName = (EditText) view.findViewById(R.id.register_user_name);
        phoneEdit = (EditText) view.findViewById(R.id.register_user_phone);
        codeEdit = (EditText) view.findViewById(R.id.register_phone_code);

        getCodeButton = (Button) view.findViewById(R.id.register_phone_get_code);
        submitLayout = (RelativeLayout) view.findViewById(R.id.join_comp_submit_layout);

        mScrollView = (ScrollView) view.findViewById(R.id.join_comp_main_scroll);

        mTitle.setVisibility(View.VISIBLE);

        mTitle.setText(R.string.register_join_company);
        // Focuses the company number field and requests the soft keyboard when the view is
        // created.
        showKeyboard(companyNumEdit);

        // The code field and the button start disabled until all three of company number, name and
        // phone have text.
        codeEdit.setEnabled(false);
        updateGetCodeButton(false);
    }

    private void setListener() {
        // All three views share onClick, which dispatches on the view id.
        View[] melist = {mBack, getCodeButton, submitLayout};
        for (View view : melist) {
            view.setOnClickListener(this);
        }
        // All four fields share the watcher, so an edit to any of them re-checks the button state.
        EditText[] edit = {companyNumEdit, mEditName, phoneEdit, codeEdit};
        for (EditText edittemp : edit) {
            edittemp.addTextChangedListener(this);
            edittemp.setOnTouchListener(this);
        }
    }

    private String getCompanyNum()
    {
        return companyNumEdit.getText().toString();
    }

    private String getUserName()
    {
        return mEditName.getText().toString();
    }

    private String getPhone()
    {
        return phoneEdit.getText().toString();
    }

    private String getCode()
    {
        return codeEdit.getText().toString();
    }

    private void validateAndJoin() {
        String companyNum = getCompanyNum();
        String userName = getUserName();
        String phone = getPhone();
        String code = getCode();

        // Checks stop at the first failure. The company number must be 3–9 characters and numeric:
        // "12" fails on length, "12a4" fails isNumeric, "12345" passes.
        if(TextUtils.isEmpty(companyNum))
        {
            ToastUtil.showShortToast(R.string.register_comp_num_empty);
            return;
        }
        else if(companyNum.length() < 3 || companyNum.length() > 9 || !InputValidator.isNumeric(companyNum))
        {
            ToastUtil.showShortToast(R.string.register_comp_num_invalid);
            return;
        }

        // Nickname must be 1–20 characters, the same limit as company registration.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShortToast(R.string.register_nick_name_empty);
            return;
        } else if (userName.length() > 20) {
            ToastUtil.showShortToast(R.string.register_nick_name_too_long);
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(R.string.register_phone_empty);
            return;
        } else if (phone.length() != 11) {
            ToastUtil.showShortToast(R.string.register_phone_length);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(R.string.register_code_empty);
            return;
        } else if (getCode().length() != 6) {
            ToastUtil.showShortToast(R.string.register_code_length);
            return;
        }
        // The format check runs after the code-length check, so a short code is reported first
        // even when the phone is also malformed.
        if (!InputValidator.isMobileNumber(phone)) {
            ToastUtil.showShortToast(R.string.register_phone_invalid);
            return;
        }

        // Hides the keyboard, then shows the loading indicator before the request goes out.
        hideKey();
        JSONObject params = new JSONObject();
        showLoadingOperate(R.string.tk_submitting);
        params.put("comp_num", companyNum);
        params.put("nick_name", userName);
        params.put("mobile", phone);
        // Sex is always sent as 2 here; this screen has no gender choice.
        params.put("sex", 2);
        params.put("code", code);

        // The reply goes to a Handler wrapping DisplayUtils, created on the calling thread.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_USER_REGISTER_JOIN_COMPANY_REQ, params, new Handler(new DisplayUtils(this)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //当前未开始倒计时
        if (!counting) {
            // Acts only while no countdown runs and the button still shows its initial literal
            // label.
            if ("获取验证码".equals(getCodeButton.getText().toString())) {
                String compNum = companyNumEdit.getText().toString();
                String username = mEditName.getText().toString();
                String tel = phoneEdit.getText().toString();
                int compNumLength = compNum.length();
                int usernameLength = username.length();
                int telLength = tel.length();

                // Example: company number "123", name "a", phone "1" enables the button; clearing
                // any one of them disables it again.
                if (compNumLength > 0 && usernameLength > 0 && telLength > 0) {
                    updateGetCodeButton(true);
                    codeEdit.setEnabled(true);
                } else {
                    updateGetCodeButton(false);
                    codeEdit.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_title:
                popSelf();
                break;
            case R.id.register_phone_get_code:
                // Unlike the company-registration screen, this path also checks the 11-character
                // length before the format check.
                String phone = getPhone();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showShortToast(R.string.register_phone_empty);
                }
                else if(phone.length() != 11){
                    ToastUtil.showShortToast(R.string.register_phone_length);
                }
                else if(!InputValidator.isMobileNumber(phone)){
                    ToastUtil.showShortToast(R.string.register_phone_invalid);
                } else {
                    requestVerifyCode(phone);
                }
                break;
            case R.id.join_comp_submit_layout:
                validateAndJoin();
                break;
            default:
                break;
        }
    }

    private void scrollToBottom() {
        // Scrolls by the viewport height; ScrollView clamps the offset to its content range.
        mScrollView.scrollTo(0, mScrollView.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.register_phone_code:
                scrollToBottom();
                break;
            default:
                break;
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }
}
