/*
 * Shows the account settings page, with rows for password, bound phone and bound email, and the
 * current phone and email beside them. onViewCreated binds the views and attaches a back listener.
 * It gives one shared listener to the three rows, then fills the phone and email from the current
 * user's contact detail. updatePhone and updateEmail are public so the labels can be refreshed
 * after a binding changes; both show the not_set text when there is no value.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 账号设置: 修改密码, 绑定手机, 绑定邮箱.
 */
public class SettingUserFragment extends BaseFragment {

    private TextView fragment_back;
    private TextView fragment_title;
    private TextView fragment_next;
    private View passwordRow;
    private View phoneRow;
    private View emailRow;
    private TextView phoneText;
    private TextView emailText;

    private void initView(View view) {
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);
        passwordRow = view.findViewById(R.id.install_menu_password);
        phoneRow = view.findViewById(R.id.install_menu_phone);
        emailRow = view.findViewById(R.id.install_menu_email);
        phoneText = (TextView) view.findViewById(R.id.install_menu_phone_text);
        emailText = (TextView) view.findViewById(R.id.install_menu_email_text);
        fragment_title.setText(R.string.setting_user);
        fragment_next.setVisibility(View.GONE);
    }

    private void setListener() {
        fragment_back.setOnClickListener(new UserBackClickListener(this));
        // A single listener instance handles all three rows and receives the tapped row as the
        // clicked view.
        UserMenuClickListener menuListener = new UserMenuClickListener(this);
        passwordRow.setOnClickListener(menuListener);
        phoneRow.setOnClickListener(menuListener);
        emailRow.setOnClickListener(menuListener);
    }

    private void setData() {
        // The current user is read once, when the view is created. Later changes reach the labels
        // only through updatePhone and updateEmail.
        Contact contact = ContactManager.getInstance().getCurrentUser().getDetail();
        updatePhone(contact.getBoundPhone());
        updateEmail(contact.getBoundEmail());
    }

    /** 绑定的手机号变化后刷新 */
    public void updatePhone(String phone) {
        // Null and empty strings both show not_set, since TextUtils.isEmpty treats them the same.
        phoneText.setText(TextUtils.isEmpty(phone) ? getString(R.string.not_set) : phone);
    }

    /** 绑定的邮箱变化后刷新 */
    public void updateEmail(String email) {
        emailText.setText(TextUtils.isEmpty(email) ? getString(R.string.not_set) : email);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_user_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }
}
