/*
 * Shows the settings About screen: a titled header with the next button hidden, the official site
 * address and the current app version. After onCreateView inflates the layout, onViewCreated finds
 * the views, attaches the back and website click listeners, then fills in the version. This order
 * sets every view field before any listener or text update touches it.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiUrls;
import com.velmemex.fishbone.R;
import app.common.CommonUtils;
import com.velmemex.fishbone.ui.BaseFragment;

public class SettingAboutFragment extends BaseFragment {

    private TextView fragment_back;

    //标题
    private TextView fragment_title;
    //下一步
    private TextView fragment_next;

    private TextView websiteView;//官方网站

    private TextView versionView;//显示版本号

    private void initView(View view) {
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);
        websiteView = (TextView) view.findViewById(R.id.setting_about_website);
        versionView = (TextView) view.findViewById(R.id.setting_about_version);
        // Runs after the findViewById calls because it writes to the title and next views.
        setHeadView();
        websiteView.setText("官方网站：" + ApiUrls.officialSiteUrl());
    }

    private void setHeadView() {
        fragment_title.setText(R.string.about);
        fragment_next.setVisibility(View.GONE);
    }

    private void setListener() {
        fragment_back.setOnClickListener(new SettingAboutBackListener(this));
        websiteView.setOnClickListener(new SettingAboutWebsiteListener(this));
    }

    private void updateVersionText() {
        // Prefixes the version name with V, so a version name of 1.2.0 shows as V1.2.0 after the
        // label.
        versionView.setText("当前版本：V" + CommonUtils.getVersionName(baseActivity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_about_fragment,
                container, false);
        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        updateVersionText();
    }


}
