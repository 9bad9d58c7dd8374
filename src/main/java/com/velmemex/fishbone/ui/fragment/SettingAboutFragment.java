/*
 * Shows the about screen: its title, the app's version and a clickable website line. onCreateView
 * only inflates the layout. onViewCreated then binds the views, sets the title bar and website
 * text, attaches the back and website listeners, and writes the version.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.config.AppConfig;
import com.velmemex.fishbone.ui.BaseFragment;

public class SettingAboutFragment extends BaseFragment {
    private TextView titleText;

    private TextView leftButton;

    private TextView versionText;

    private TextView rightButton;

    private TextView websiteText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        bindListeners();

        showVersion();
    }

    /**
     * initTitleBar runs only after the lookups, since it uses titleText and rightButton.
     */
    private void bindViews(View parent) {
        leftButton = (TextView) parent.findViewById(R.id.common_left_button);
        titleText = (TextView) parent.findViewById(R.id.title_text);
        rightButton = (TextView) parent.findViewById(R.id.common_right_button);
        websiteText = (TextView) parent.findViewById(R.id.setting_description);

        this.versionText = (TextView) parent.findViewById(R.id.setting_version);

        initTitleBar();

        // The label is followed by the URL from AppConfig, and the same view receives the website
        // click listener.
        this.websiteText.setText("官方网站：" + AppConfig.getWebsiteUrl());
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new SettingAboutBackListener(this));

        this.websiteText.setOnClickListener(new WebsiteClickListener(this));

    }

    private void initTitleBar() {
        titleText.setText(R.string.sys_setting_about);

        // Only the back button stays visible in the title bar.
        rightButton.setVisibility(View.GONE);
    }

    private void showVersion() {
        // The label and "V" come before the version name that StringUtil reads for this app.
        String ver = "当前版本：V" + StringUtil.getVersionName(fragmentHandler);
        this.versionText.setText(ver);

    }
}
