/*
 * Lets the user change the password through three input fields. onViewCreated finds the inputs and
 * the title bar and binds a submit listener and a back listener. changePassword reads and
 * validates the three fields. Only when every check passes does it hide the keyboard, show a
 * progress dialog and send the old and new passwords to ApiManager with a PasswordChangeCallback
 * built on this fragment.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.api.ApiManager;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.util.ToastUtil;

public class SettingPasswordFragment extends BaseFragment {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private TextView backButton;
    private TextView titleText;
    private TextView rightText;

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.text_title);
        rightText = (TextView) view.findViewById(R.id.right_text);

        oldPasswordInput = (EditText) view.findViewById(R.id.old_password_input);
        newPasswordInput = (EditText) view.findViewById(R.id.new_password_input);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirm_password_input);
        submitButton = (Button) view.findViewById(R.id.submit_button);

        initTitle();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new SubmitClickListener(this));
        backButton.setOnClickListener(new PasswordBackClickListener(this));
    }

    private void initTitle() {
        rightText.setVisibility(View.GONE);
        titleText.setText(R.string.setting_password_titletext);
    }

    private String getOldPassword() {
        return oldPasswordInput.getText().toString();
    }

    private String getNewPassword() {
        return newPasswordInput.getText().toString();
    }

    private String getConfirmPassword() {
        return confirmPasswordInput.getText().toString();
    }

    /**
     * The checks run in a fixed order: old empty, old invalid, new empty, new invalid, confirm
     * empty, confirm invalid, then mismatch. The first failure shows its own toast and returns, so
     * at most one message appears and no request is sent.
     */
    final void changePassword() {
        String oldP = getOldPassword();
        String newP = getNewPassword();
        String confP = getConfirmPassword();

        if (TextUtils.isEmpty(oldP)) {
            ToastUtil.showToast(getString(R.string.setting_password_empty_error));
            return;
        }

        if (!StringUtil.isValidPassword(oldP)) {
            ToastUtil.showToast(R.string.password_tip);
            return;
        }

        if (TextUtils.isEmpty(newP)) {
            ToastUtil.showToast(R.string.new_password_empty_error);
            return;
        }

        if (!StringUtil.isValidPassword(newP)) {
            ToastUtil.showToast(R.string.password_must_list);
            return;
        }

        if (TextUtils.isEmpty(confP)) {
            ToastUtil.showToast(R.string.confirm_empty_error);
            return;
        }

        if (!StringUtil.isValidPassword(confP)) {
            ToastUtil.showToast(R.string.confirm_list_tip);
            return;
        }

        // The comparison is exact and case-sensitive. If both inputs pass isValidPassword, a new
        // input of Abc12345 with a confirm of abc12345 still stops here with the mismatch toast.
        if (!newP.equals(confP)) {
            ToastUtil.showToast(R.string.confirm_match_error);
            return;
        }

        // This is reached only after all seven checks pass. The old password is sent as typed, and
        // the confirm field is used only for the match check.
        hideSoftKeyboard();
        showProgressDialog(R.string.alert_updating);
        ApiManager.getInstance().changePassword(oldP, newP, new PasswordChangeCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }
}
