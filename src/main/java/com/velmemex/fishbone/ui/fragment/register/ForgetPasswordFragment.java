/*
 * Runs the forgotten-password form. The account and the bound phone or email are validated, then
 * sent as a password-retrieve request whose reply goes to PasswordRetrieveResponseHandler.
 * setSubmitEnabled keeps the submit button's look and enabled state in step. startCountdown and
 * stopCountdown manage a one-second Timer countdown that starts from 60. The text-watcher, click,
 * touch, countdown and delay helper classes are each handed this fragment.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.InputValidator;
import app.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordFragment extends BaseFragment {

    ScrollView formScroll;
    private TextView loginLink, hintText, sendCodeText;
    EditText accountInput, bindDataInput, newPasswordInput, confirmPasswordInput;
    EditText codeInput;
    Button submitButton;
    /**
     * 1 when the bind data is a mobile number and 2 otherwise; set by validateAndSubmit and sent
     * as the request type.
     */
    private int resetType;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left in the countdown; stopCountdown restores it to 60.
     */
    int countdownSeconds = 60;

    /**
     * Background and enabled state change together, so a disabled button also looks disabled.
     */
    final void setSubmitEnabled(boolean flag) {
        if (flag) {
            submitButton.setBackgroundResource(R.drawable.selector_btn_blue);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_btn_disabled);
        }
        submitButton.setEnabled(flag);
    }

    final void scheduleVerification(int type) {
        new VerificationDelayTask(this, 400L, type);
    }

    /**
     * Disables submit and hides the keyboard before sending, so the button can't send a second
     * request while this one is pending. The body carries account, bind_data and type, and the
     * handler also receives the code type and bind data.
     */
    private void requestPasswordReset(int codeType){
        setSubmitEnabled(false);
        hideKey();
        JSONObject obj = new JSONObject();
        String accountNo = accountInput.getText().toString();
        String bindData = bindDataInput.getText().toString();
        ActionCode apiType = ActionCode.ACT_PWD_RETRIEVE_REQ;
        obj.put("account", accountNo);
        obj.put("bind_data", bindData);
        obj.put("type", codeType);
        showLoadingOperate(R.string.msg_reset_pwd);
        PasswordRetrieveResponseHandler responseHandler = new PasswordRetrieveResponseHandler(this, codeType, bindData);
        ProtocolUpLayer.getInstance().sendRequest(apiType, obj, responseHandler);
    }

    private void bindViews(View view) {
        formScroll = (ScrollView) view.findViewById(R.id.sv_remember_form);
        loginLink = (TextView) view.findViewById(R.id.txt_lnk_login);
        hintText = (TextView) view.findViewById(R.id.txt_remember_hint);
        sendCodeText = (TextView) view.findViewById(R.id.txt_send_code);
        accountInput = (EditText) view.findViewById(R.id.et_account_no);
        bindDataInput = (EditText) view.findViewById(R.id.et_bind_data);
        codeInput = (EditText) view.findViewById(R.id.et_verify_code);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        newPasswordInput = (EditText) view.findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) view.findViewById(R.id.et_confirm_password);
        hintText.setText(R.string.hint_msg_remember);
        // The form starts with the submit button and the code field disabled.
        setSubmitEnabled(false);
        codeInput.setEnabled(false);
    }

    private void setListeners() {
        ForgetPwdTextWatcher watcher = new ForgetPwdTextWatcher(this);
        accountInput.addTextChangedListener(watcher);
        bindDataInput.addTextChangedListener(watcher);
        loginLink.setOnClickListener(new ForgetPwdLoginClickListener(this));
        sendCodeText.setOnClickListener(new ForgetPwdSendCodeClickListener(this));
        submitButton.setOnClickListener(new ForgetPwdSubmitClickListener(this));
        
        newPasswordInput.setOnTouchListener(new NewPasswordTouchListener(this));
        
        confirmPasswordInput.setOnTouchListener(new ConfirmPasswordTouchListener(this));
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty account,
     * empty bind data, account under 5 characters, then bind data that is neither a mobile number
     * nor an email. Example: account abcd with a valid email fails on length. Bind data that
     * passes the mobile check is treated as a phone, type 1.
     */
    final void validateAndSubmit() {
        String accountNo = accountInput.getText().toString();
        String bindData = bindDataInput.getText().toString();
        if (TextUtils.isEmpty(accountNo)) {
            ToastUtil.showToast(R.string.hint_msg_account_empty);
            return;
        }
        if (TextUtils.isEmpty(bindData)) {
            ToastUtil.showToast(R.string.hint_msg_bind_data_empty);
            return;
        }
        if (accountNo.length() < 5) {
            ToastUtil.showToast(R.string.hint_msg_account_less);
            return;
        }
        if (!InputValidator.isMobileNumber(bindData) && !InputValidator.isEmail(bindData)) {
            ToastUtil.showToast(R.string.hint_msg_bind_data_invalid);
            return;
        }
        if (InputValidator.isMobileNumber(bindData)) {
            resetType = 1;
        } else {
            resetType = 2;
        }
        requestPasswordReset(resetType);
    }

    /**
     * Created with the fragment, before any countdown starts.
     */
    Handler handler = new CountdownHandler(this);

    /**
     * Schedules the task at once and then every 1000 ms. A TimerTask can be scheduled only once
     * and a cancelled Timer takes no new tasks, so stopCountdown must run between two starts; it
     * nulls both so initCountdown builds fresh ones.
     */
    final void startCountdown() {
        initCountdown();
        countdownTimer.schedule(countdownTask, 0, 1000);
        setSubmitEnabled(false);
    }

    private void initCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if (countdownTask == null) {
            countdownTask = new CountdownTimerTask(this);
        }
    }

    final void stopCountdown() {
        countdownSeconds = 60;
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forget_fragment, container, false);
    }
    
    @Override
    public void onDestroy() {
        // Cancels the timer thread so it stops firing once the fragment is destroyed.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }
}
