/*
 * Shows and edits the push notification settings kept by ApiManager. onViewCreated finds the views
 * and copies the stored SettingsData into the switches and time rows. Only then does it bind
 * listeners, so the initial setChecked calls reach no listener. After that, one PushSwitchListener
 * handles all four switches and one PushTimeClickListener handles both time rows. The protected
 * setters write a flag through ApiManager and adjust which containers are visible.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.api.ApiManager;
import com.velmemex.fishbone.api.SettingsData;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.DateTimeDialog;
import com.velmemex.fishbone.util.Logger;

public class SettingPushFragment extends BaseFragment {
    private LinearLayout pushContainer;
    private LinearLayout detailContainer;
    private Switch pushSwitch;
    private Switch soundSwitch;
    private Switch shakeSwitch;
    private Switch previewSwitch;
    private TextView backButton;
    private TextView titleText;
    private TextView rightText;

    private LinearLayout startTimeRow;
    private LinearLayout endTimeRow;

    TextView startTimeView;
    TextView endTimeView;

    DateTimeDialog pushHelper;

    /**
     * GONE removes the container from the layout, so the rows below it move up, whereas VISIBLE
     * restores it.
     */
    private void setPushContainerVisible(boolean visible) {
        if (visible) {
            pushContainer.setVisibility(View.VISIBLE);
        } else {
            pushContainer.setVisibility(View.GONE);
        }
    }

    private void setDetailVisible(boolean visible) {
        if (!visible) {
            detailContainer.setVisibility(View.GONE);
        } else {
            detailContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        pushContainer = (LinearLayout) view.findViewById(R.id.setting_push_container);
        detailContainer = (LinearLayout) view.findViewById(R.id.setting_push_detail_container);
        startTimeRow = (LinearLayout) view.findViewById(R.id.push_start_time_row);
        endTimeRow = (LinearLayout) view.findViewById(R.id.push_end_time_row);
        pushSwitch = (Switch) view.findViewById(R.id.setting_push_alert_switch);
        soundSwitch = (Switch) view.findViewById(R.id.setting_push_text_switch);
        shakeSwitch = (Switch) view.findViewById(R.id.setting_push_shake_switch);
        previewSwitch = (Switch) view.findViewById(R.id.setting_push_detail_switch);

        backButton = (TextView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.text_title);
        rightText = (TextView) view.findViewById(R.id.right_text);

        startTimeView = (TextView) view.findViewById(R.id.push_start_time);
        endTimeView = (TextView) view.findViewById(R.id.push_end_time);
        initTitle();
    }

    /**
     * Pads each part to two digits when it is below 10, so hour 9 and minute 5 give 09:05, while
     * 13 and 30 give 13:30. Values of 10 or more are appended unchanged.
     */
    private String formatTime(int hour, int minute){
        String timeStr = "";

        if (hour < 10)
            timeStr += "0" + hour;
        else
            timeStr += hour;

        timeStr += ":";

        if (minute < 10)
            timeStr += "0" + minute;
        else
            timeStr += minute;

        return timeStr;
    }

    /**
     * 给所有组件绑定处理
     */
    private void bindListeners() {
        backButton.setOnClickListener(new PushBackClickListener(this));
        PushSwitchListener switchListener = new PushSwitchListener(this);
        pushSwitch.setOnCheckedChangeListener(switchListener);
        soundSwitch.setOnCheckedChangeListener(switchListener);
        shakeSwitch.setOnCheckedChangeListener(switchListener);
        previewSwitch.setOnCheckedChangeListener(switchListener);
        bindTimeRows();
    }

    private void initTitle() {
        rightText.setVisibility(View.GONE);
        titleText.setText(R.string.setting_push_titletext);
    }

    private void refreshPushState() {
        SettingsData data = ApiManager.getInstance().getSettings();
        boolean isPushOn = data.isPushEnabled();
        Logger.getInstance().i("isPushOn " + isPushOn);

        setPushContainerVisible(isPushOn);

        // 设置总开关状态
        pushSwitch.setChecked(data.isPushEnabled());

        // When push is off, the three sub-switches keep their layout state, and their container is
        // hidden by the call above.
        if (isPushOn) {
            soundSwitch.setChecked(data.isSoundEnabled());
            previewSwitch.setChecked(data.isPreviewEnabled());
            shakeSwitch.setChecked(data.isShakeEnabled());
        }

        // Detail visibility follows the sound flag alone, whatever the push flag is.
        setDetailVisible(data.isSoundEnabled());
        // The start and end times are filled in whatever the push state.
        String timeStr = formatTime(data.getStartHour(), data.getStartMinute());
        startTimeView.setText(timeStr);

        timeStr = formatTime(data.getEndHour(), data.getEndMinute());
        endTimeView.setText(timeStr);
    }

    private void bindTimeRows() {
        PushTimeClickListener listener = new PushTimeClickListener(this);
        startTimeRow.setOnClickListener(listener);
        endTimeRow.setOnClickListener(listener);
    }

    /**
     * 启用/禁用新消息展示预览
     */
    protected void setPreviewEnabled(boolean enabled) {
        ApiManager.getInstance().setPreviewEnabled(enabled);
    }

    /**
     * 启用/禁止震动
     */
    protected void setShakeEnabled(boolean enabled) {
        ApiManager.getInstance().setShakeEnabled(enabled);
    }

    /**
     * 启用/禁用消息提示音
     */
    protected void setSoundEnabled(boolean enabled) {
        ApiManager.getInstance().setSoundEnabled(enabled);
        // The detail container tracks this flag, the same way refreshPushState sets it on load.
        setDetailVisible(enabled);
    }

    /**
     * set push enabled or disabled
     *
     * @param enabled true for enabled
     */
    protected void setPushEnabled(boolean enabled) {
        ApiManager.getInstance().setPushEnabled(enabled);
        setPushContainerVisible(enabled);

        // Turning push on re-syncs the three sub-switches from the stored settings. Listeners are
        // bound by now, so any switch whose state changes here also reaches PushSwitchListener.
        // Turning push off leaves the sub-switches as they are.
        if (enabled) {
            SettingsData data = ApiManager.getInstance().getSettings();
            soundSwitch.setChecked(data.isSoundEnabled());
            previewSwitch.setChecked(data.isPreviewEnabled());
            shakeSwitch.setChecked(data.isShakeEnabled());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_push, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // This must run before bindListeners. If listeners were bound first, each setChecked that
        // changes a switch would fire PushSwitchListener while the screen is still loading.
        refreshPushState();
        bindListeners();
    }
}
