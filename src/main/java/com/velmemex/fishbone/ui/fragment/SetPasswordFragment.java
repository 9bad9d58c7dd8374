/*
 * Shows a screen with a password field and a confirmation field under a title bar with back and
 * confirm buttons. onCreateView inflates the layout, looks up the views, sets the title and
 * attaches both listeners before returning the view.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

public class SetPasswordFragment extends BaseFragment {
    private TextView leftButton;
    private TextView titleText;
    private TextView rightButton;
    EditText passwordEdit;
    EditText confirmPasswordEdit;

    private void bindViews(View parent) {
        leftButton = (TextView) parent.findViewById(R.id.common_left_button);
        titleText = (TextView) parent.findViewById(R.id.title_text);
        rightButton = (TextView) parent.findViewById(R.id.common_right_button);
        this.passwordEdit = (EditText)parent.findViewById(
                R.id.set_password_password);
        this.confirmPasswordEdit=(EditText)parent.findViewById(
                R.id.set_password_confirm);

        this.titleText.setText(R.string.sys_setting_setPassword);
    }

    /**
     * This must run after bindViews, because it sets listeners on the buttons that bindViews looks
     * up.
     */
    private void bindListeners() {
        leftButton.setOnClickListener(new SetPasswordBackListener(this));
        rightButton.setOnClickListener(new SetPasswordConfirmListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.setting_set_password, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }
}
