/*
 * Lets the user change their password using old, new and confirmation fields. onCreate keeps the
 * uuid argument. onViewCreated binds the views and attaches the save and back listeners, each of
 * which receives this fragment. submitPasswordChange validates the input; when it passes, it hides
 * the keyboard, shows a saving indicator and hands both passwords to AccountManager, whose result
 * arrives through PasswordChangeHandler.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import app.common.CommonUtils;
import app.util.ToastUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 设置-密码
 */
public class SettingPasswordFragment extends BaseFragment {
    private TextView fragment_back; //>  返回按钮

    private TextView fragment_title;//>  标题

    private TextView fragment_next; // >  次按钮

    /**
     * Read from the uuid argument in onCreate. It is "" when the argument bundle lacks the key and
     * null when there are no arguments.
     */
    private String userUuid;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;

    private void initView(View view) {
        //>  返回按钮
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);

        //>  标题
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);

        //>  次要按钮
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);

        oldPasswordInput = (EditText) view.findViewById(R.id.et_old_psw);
        newPasswordInput = (EditText) view.findViewById(R.id.et_new_psw);
        confirmPasswordInput = (EditText) view.findViewById(R.id.et_sure_new_psw);
        submitButton = (Button) view.findViewById(R.id.submit_btn);

        setHeadView();
    }


    private void setHeadView() {
        fragment_next.setVisibility(View.GONE);
        fragment_title.setText(R.string.modify_psw);
    }


    /**
     * 设置事件
     */
    private void setListener() {
        submitButton.setOnClickListener(new PasswordSaveClickListener(this));
        fragment_back.setOnClickListener(new PasswordCancelClickListener(this));
    }

    /**
     * EditText text is not null, so an untouched field yields "" and fails the isEmpty check in
     * submitPasswordChange.
     */
    private String getOldPassword()
    {
        return oldPasswordInput.getText().toString();
    }

    private String getNewPassword()
    {
        return newPasswordInput.getText().toString();
    }

    private String getConfirmPassword()
    {
        return confirmPasswordInput.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the arguments in the inherited bundle field; an empty bundle is treated the same
        // as none.
        bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            userUuid = bundle.getString("uuid", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }


    /**
     * Package-private, so classes in this package that hold this fragment can call it.
     */
    final void submitPasswordChange()
    {
        String oldPassword = getOldPassword();
        String newPassword = getNewPassword();
        String confirmPassword = getConfirmPassword();

        // Checks run in a fixed order, and the first failure shows a toast and returns. For each
        // field, in the order old, new, confirm, the value must first be non-empty and then pass
        // isValidPassword. For example, a valid old password with an empty new one shows
        // input_new_psw even if the confirmation is also empty.
        if (TextUtils.isEmpty(oldPassword))
        {
            ToastUtil.showShortToast(getString(R.string.input_old_psw));
            return;
        }

        if (!CommonUtils.isValidPassword(oldPassword))
        {
            ToastUtil.showShortToast(R.string.old_psw_no_less);
            return;
        }

        if (TextUtils.isEmpty(newPassword))
        {
            ToastUtil.showShortToast(R.string.input_new_psw);
            return;
        }

        if (!CommonUtils.isValidPassword(newPassword))
        {
            ToastUtil.showShortToast(R.string.new_psw_no_less);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword))
        {
            ToastUtil.showShortToast(R.string.input_confirm_psw);
            return;
        }

        if (!CommonUtils.isValidPassword(confirmPassword))
        {
            ToastUtil.showShortToast(R.string.confirm_psw_no_less);
            return;
        }

        // Compared only after all three fields pass the format check, and the comparison is exact,
        // including case. New and confirm values that differ only in the case of one letter still
        // show new_confirm_not_consistent.
        if (!newPassword.equals(confirmPassword))
        {
            ToastUtil.showShortToast(R.string.new_confirm_not_consistent);
            return;
        }

        // The keyboard is hidden and the loading indicator shown only after every check passes, so
        // a rejected form stays editable.
        hideKey();
        showLoadingOperate(R.string.send_save);
        // Handler(Callback) binds to the Looper of the thread calling this method, so
        // PasswordChangeHandler receives the result on that thread.
        AccountManager.getInstance().changePassword(oldPassword, newPassword, new Handler(new PasswordChangeHandler(this)));
    }
}
