/*
 * A company-registration screen. It collects a company name, nickname, phone number, SMS code,
 * gender and agreement consent, and validates them before sending. The get-code button is enabled
 * only once the phone field is non-empty. Tapping it sends a verification-code request and can
 * start a one-second countdown driven by a java.util.Timer. Submitting runs local checks and then
 * asks the server to check the code. submitRegister builds the final registration request from the
 * same fields, and getGenderValue maps the gender label to a number. The counting flag and
 * countdownSeconds are the state shared between the timer, the text watcher and the button.
 */
package com.velmemex.fishbone.ui.fragment.register;

import app.util.DisplayUtil;
import app.util.InputValidator;
import app.util.ToastUtil;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UserRegistCompInfoFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener {
    /**
     * 60秒倒计时
     */
    int countdownSeconds = 60;
    private TextView mBack, submitText;
    private EditText companyNameEdit;
    private EditText nickNameEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    TextView genderText;
    Button getCodeButton;
    private RelativeLayout submitLayout;
    private TextView agreementText;
    private CheckBox mCheckBox;
    private Timer countDownTimer;
    private TimerTask countDownTask;
    /**
     * True from startCountDown until stopCountDown. While it is true, afterTextChanged leaves the
     * button and the code field as they are, so typing cannot re-enable the button during a
     * countdown.
     */
    private boolean counting = false;
    private ScrollView mScrollView;
    /**
     * Built with the one-argument constructor, so messages are delivered on the looper of the
     * thread that creates the fragment, normally the main thread.
     */
    Handler handler = new Handler(new CompInfoTimerCallback(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.user_regist_comp_info_fragment, container, false);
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
        // Cancels the timer thread so no more ticks run against a destroyed fragment.
        stopCountDown();
        super.onDestroy();
    }

    private void showKeyboard(final EditText et) {
        et.requestFocus();
        // Uses baseActivity, so this must run only while the fragment is attached to an activity.
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    //启用或禁用验证码获取按钮
    final void updateGetCodeButton(boolean enable) {
        if (enable) {
            getCodeButton.setBackgroundResource(R.drawable.register_code_btn_enabled);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.register_code_btn_disabled);
        }
        getCodeButton.setEnabled(enable);
    }

    private void initCountDown() {
        // Creates objects only when the fields are null. stopCountDown nulls both, so each new
        // countdown gets a fresh Timer and task; a cancelled Timer or TimerTask cannot be
        // scheduled again.
        if (countDownTimer == null) {
            countDownTimer = new Timer();
        }
        if (countDownTask == null) {
            countDownTask = new CompInfoCountDownTask(this);
        }
    }

    final void stopCountDown() {
        // Resets state before cancelling, so after this call the fragment is ready for a new
        // startCountDown.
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
        // startCountDown must not be called twice without stopCountDown in between. The same
        // TimerTask would be scheduled again, and Timer.schedule throws IllegalStateException for
        // that.
        counting = true;
        initCountDown();
        // Delay 0 makes the first tick run at once, then one tick every 1000 ms on the Timer's own
        // background thread.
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
        // The loading indicator is shown before sending. The reply goes to a Handler wrapping
        // BindPhoneCallback, created on the calling thread.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BIND_PHONE_VERIFY_CODE_REQ, params, new Handler(new BindPhoneCallback(this)));
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.register_back_title);
        submitText = (TextView) view.findViewById(R.id.register_submit_title);
        companyNameEdit = (EditText) view.findViewById(R.id.register_company_name);
        nickNameEdit = (EditText) view.findViewById(R.id.register_nick_name);
        phoneEdit = (EditText) view.findViewById(R.id.register_phone_num);
        codeEdit = (EditText) view.findViewById(R.id.register_password_input);
        genderText = (TextView) view.findViewById(R.id.register_gender_info);

        getCodeButton = (Button) view.findViewById(R.id.register_get_action_code);
        submitLayout = (RelativeLayout) view.findViewById(R.id.register_submit_layout);
        mCheckBox = (CheckBox) view.findViewById(R.id.user_contract_checkbox);
        agreementText = (TextView) view.findViewById(R.id.user_reigster_agreement);

        // The code field and the get-code button start disabled; afterTextChanged enables them
        // once the phone field has text.
        codeEdit.setEnabled(false);
        updateGetCodeButton(false);
        mScrollView = (ScrollView) view.findViewById(R.id.compile_info_scroll);

        // Focuses the company name field and asks for the soft keyboard as soon as the view is
        // built.
        showKeyboard(companyNameEdit);
    }

    private void setListener() {
        // All six views share this fragment's onClick, which dispatches on the view id.
        View[] melist = {mBack, submitText, getCodeButton, genderText, submitLayout, agreementText};
        for (View view : melist) {
            view.setOnClickListener(this);
        }
        // All four fields share one TextWatcher. Any edit re-runs afterTextChanged, but only the
        // phone field's length affects the result.
        EditText[] edit = {companyNameEdit, nickNameEdit, codeEdit, phoneEdit};
        for (EditText edittemp : edit) {
            edittemp.addTextChangedListener(this);
            edittemp.setOnTouchListener(this);
        }
        mCheckBox.setOnCheckedChangeListener(new GenderCheckListener(this));
        codeEdit.setOnEditorActionListener(new AdminModifyUserRoleRequest(this));
    }

    private String getCompanyName()
    {
        return companyNameEdit.getText().toString();
    }

    private String getUserName()
    {
        return nickNameEdit.getText().toString();
    }

    private String getPhone()
    {
        return phoneEdit.getText().toString();
    }

    private String getCode()
    {
        return codeEdit.getText().toString();
    }

    /**
     * 性别选择弹框
     */
    private void showGenderPop() {
        // The popup is as wide as the gender label it drops down from.
        OperateListPop pop = new OperateListPop(getActivity(), genderText.getWidth());
        pop.setListBackground(R.drawable.register_gender_pop_bg);
        pop.setListHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = DisplayUtil.dip2px(10.0F);
        layoutParam.leftMargin = DisplayUtil.dip2px(4.0F);
        layoutParam.rightMargin = DisplayUtil.dip2px(4.0F);
        layoutParam.bottomMargin = DisplayUtil.dip2px(5.0F);
        pop.getListView().setLayoutParams(layoutParam);

        PopMenuItem item = new PopMenuItem(pop);
        // These literals are used only when the fragment is not attached, because getResources
        // needs an attached fragment.
        String text = "男";
        String other = "女";
        if (isAdded()) {
            text = getResources().getString(R.string.gender_male);
            other = getResources().getString(R.string.gender_female);
        }
        item.setText(text);
        item.setTextColor(Color.WHITE);
        // The first item starts checked. The block below changes this only when the current label
        // matches the other option's text.
        item.setChecked(true);
        item.setOnItemClickListener(new AppReminderRowAdapter(this, pop));

        PopMenuItem otherItem = new PopMenuItem(pop);
        otherItem.setText(other);
        otherItem.setTextColor(Color.WHITE);
        otherItem.setChecked(false);
        otherItem.setOnItemClickListener(new DatePickedListener2(this, pop));

        ArrayList<PopMenuItem> list = new ArrayList<PopMenuItem>();
        list.add(item);
        list.add(otherItem);
        // Case-insensitive match against the label's current text. If it matches neither option,
        // for example on first open, the defaults set above stay.
        if (text.equalsIgnoreCase(genderText.getText().toString())) {
            item.setChecked(true);
            otherItem.setChecked(false);
        }
        else if (other.equalsIgnoreCase(genderText.getText().toString())) {
            otherItem.setChecked(true);
            item.setChecked(false);
        }
        pop.showMenu(genderText, list, DisplayUtil.dip2px(8.0F), 0);
    }

    private int getGenderValue()
    {
        // Text containing 男 maps to 2; anything else, including an empty label, maps to 1.
        // Example: 男 gives 2, 女 gives 1.
        String current = genderText.getText().toString();
        if (current.contains("男"))
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    final void validateAndSubmit() {
        // The checks run in a fixed order and stop at the first failure with one toast: company
        // name (1–100 chars), nickname (1–20), phone (exactly 11), code (exactly 6), agreement
        // checkbox, then mobile-number format.
        if (TextUtils.isEmpty(getCompanyName())) {
            ToastUtil.showShortToast(R.string.register_comp_name_empty);
            return;
        } else if (getCompanyName().length() > 100) {
            ToastUtil.showShortToast(R.string.register_comp_name_too_long);
            return;
        }

        if (TextUtils.isEmpty(getUserName())) {
            ToastUtil.showShortToast(R.string.register_nick_name_empty);
            return;
        } else if (getUserName().length() > 20) {
            ToastUtil.showShortToast(R.string.register_nick_name_too_long);
            return;
        }

        if (TextUtils.isEmpty(getPhone())) {
            ToastUtil.showShortToast(R.string.register_phone_empty);
            return;
        } else if (getPhone().length() != 11) {
            ToastUtil.showShortToast(R.string.register_phone_length);
            return;
        }

        if (TextUtils.isEmpty(getCode())) {
            ToastUtil.showShortToast(R.string.register_code_empty);
            return;
        } else if (getCode().length() != 6) {
            ToastUtil.showShortToast(R.string.register_code_length);
            return;
        }
        if (!mCheckBox.isChecked()) {
            ToastUtil.showShortToast(R.string.register_agreement_unchecked);
            return;
        }
        // The format check comes last, so an 11-character value still reaches InputValidator only
        // after the code and checkbox checks pass.
        if (!InputValidator.isMobileNumber(getPhone())) {
            ToastUtil.showShortToast(R.string.register_phone_invalid);
            return;
        }
        // Passing local checks does not register anything; it only sends the code-check request.
        checkVerifyCode();
    }

    /**
     * 向服务器验证验证码
     */
    private void checkVerifyCode() {
        JSONObject params = new JSONObject();
        params.put("check_contact", getPhone());
        params.put("check_code", getCode());
        showLoadingOperate(R.string.tk_submitting);
        // Unlike the other requests, the reply object here is built with the main looper passed in
        // directly, not wrapped in a new Handler.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_VERIFY_CODE_CHECK_REQ, params, new CardType(this, Looper.getMainLooper()));
    }

    /**
     * Package-visible and not called within this class. It reads all fields again at call time, so
     * edits made after the code check are what get sent.
     */
    final void submitRegister()
    {
        // Hides the keyboard before the loading indicator appears.
        hideKey();
        JSONObject params = new JSONObject();
        showLoadingOperate(R.string.tk_submitting);
        params.put("comp_name", getCompanyName());

        params.put("nick_name", getUserName());
        params.put("mobile", getPhone());
        // Sent as a number from getGenderValue (2 or 1), not as the label text.
        params.put("sex", getGenderValue());
        params.put("code", getCode());

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_USER_REGISTER_COMPANY_REQ, params, new Handler(new ProcessHandler(this)));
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
            // Runs only while the button still shows its initial literal label and no countdown is
            // active.
            if ("获取验证码".equals(getCodeButton.getText().toString())) {
                String contact = phoneEdit.getText().toString();
                // Only non-emptiness is checked here; the length and format checks happen on
                // click.
                int size = contact.length();
                if (size > 0) {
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
        // The get-code case checks for empty input and mobile-number format but not the
        // 11-character length that validateAndSubmit checks.
        switch (v.getId()) {
            case R.id.register_back_title:
                popSelf();
                break;
            case R.id.register_gender_info:
                showGenderPop();
                break;
            case R.id.register_get_action_code:
                String phone = getPhone();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showShortToast(R.string.register_phone_empty);
                } else if(!InputValidator.isMobileNumber(phone)){
                    ToastUtil.showShortToast(R.string.register_phone_invalid);
                } else {
                    requestVerifyCode(phone);
                }
                break;
            // The submit layout and the submit title fall through to the same validation.
            case R.id.register_submit_layout:
            case R.id.register_submit_title:
                validateAndSubmit();
                break;
            case R.id.user_reigster_agreement:
                baseActivity.showFragment(UserRegistAgreementFragment.class, "USER_REGIST_AGREEMENT", true, null);
                break;
            default:
                break;
        }
    }

    private void scrollToBottom() {
        // Scrolls down by the viewport's height; ScrollView clamps the offset to its content
        // range.
        mScrollView.scrollTo(0, mScrollView.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.register_password_input:
                scrollToBottom();
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
        // handling.
        return false;
    }
}
