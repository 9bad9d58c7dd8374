/*
 * Shows the new-message notification settings and stores each switch change through
 * AccountManager. onViewCreated runs initView to bind the views, then setData to load the saved
 * PackedFlags into the switches, the two time labels and the visibility of the dependent rows,
 * then setListener to attach listener objects. Those listener objects call back into the
 * package-visible setters. Each setter stores one setting, and the push and ignore setters also
 * show or hide the rows that depend on them. Every step uses the view fields, so initView has to
 * run first.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.account.AccountManager;
import app.account.PackedFlags;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;

/**
 * 新消息提醒: 推送, 声音, 振动, 免打扰及其时段. 每一项改动都由 AccountManager 保存并同步给服务器.
 */
public class SettingPushFragment extends BaseFragment {

    private TextView fragment_back;
    private TextView fragment_title;
    private TextView fragment_next;
    private CompoundButton pushSwitch;
    private CompoundButton soundSwitch;
    private CompoundButton vibrateSwitch;
    private CompoundButton ignoreSwitch;
    private View ignoreTimeLayout;
    TextView startTimeText;
    TextView endTimeText;
    DatePickerDialog mDatePickerDialog;

    private void initView(View view) {
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);
        pushSwitch = (CompoundButton) view.findViewById(R.id.setting_push_switch);
        soundSwitch = (CompoundButton) view.findViewById(R.id.setting_push_sound_switch);
        vibrateSwitch = (CompoundButton) view.findViewById(R.id.setting_push_vibrate_switch);
        ignoreSwitch = (CompoundButton) view.findViewById(R.id.setting_push_ignore_switch);
        ignoreTimeLayout = view.findViewById(R.id.setting_push_ignore_time_layout);
        startTimeText = (TextView) view.findViewById(R.id.setting_push_start_time);
        endTimeText = (TextView) view.findViewById(R.id.setting_push_end_time);
        // This page has no forward action, so the title bar's next button is hidden.
        fragment_title.setText(R.string.setting_push);
        fragment_next.setVisibility(View.GONE);
    }

    /** 开关先按保存的设置摆好, 再装监听, 以免初始化也当成改动发出去 */
    private void setData() {
        // The four switches each read one flag of the packed settings. The start label is built
        // from fieldK and fieldL as hour and minute, and the end label from fieldM and fieldN.
        PackedFlags flags = AccountManager.getInstance().getSettings();
        pushSwitch.setChecked(flags.isBit16());
        soundSwitch.setChecked(flags.isBit8());
        vibrateSwitch.setChecked(flags.isBit4());
        ignoreSwitch.setChecked(flags.isBit32());
        startTimeText.setText(toTime(flags.getFieldK(), flags.getFieldL()));
        endTimeText.setText(toTime(flags.getFieldM(), flags.getFieldN()));
        // Sound and vibrate follow the push flag, and the time row follows the ignore flag. The
        // page therefore opens with the same rows visible that the setters would leave.
        showSubSettings(flags.isBit16());
        ignoreTimeLayout.setVisibility(flags.isBit32() ? View.VISIBLE : View.GONE);
    }

    /**
     * Formats an hour and minute as HH:mm by putting a zero before values below ten: toTime(9, 5)
     * gives "09:05" and toTime(13, 30) gives "13:30".
     */
    private static String toTime(int hour, int minute) {
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute);
    }

    /**
     * Sound and vibrate are hidden and shown together, following the push switch.
     */
    private void showSubSettings(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        soundSwitch.setVisibility(visibility);
        vibrateSwitch.setVisibility(visibility);
    }

    private void setListener() {
        fragment_back.setOnClickListener(new PushBackClickListener(this));
        // One listener object serves all four switches and another serves both time labels. Each
        // holds this fragment so it can call back into it.
        PushCheckChangeListener checkListener = new PushCheckChangeListener(this);
        pushSwitch.setOnCheckedChangeListener(checkListener);
        soundSwitch.setOnCheckedChangeListener(checkListener);
        vibrateSwitch.setOnCheckedChangeListener(checkListener);
        ignoreSwitch.setOnCheckedChangeListener(checkListener);
        PushTimeClickListener timeListener = new PushTimeClickListener(this);
        startTimeText.setOnClickListener(timeListener);
        endTimeText.setOnClickListener(timeListener);
    }

    /**
     * Runs for the push switch: stores the value, then hides or shows the sound and vibrate
     * switches to match.
     */
    final void setPushEnabled(boolean enabled) {
        AccountManager.getInstance().setNotifyEnabled(enabled);
        showSubSettings(enabled);
    }

    final void setSoundEnabled(boolean enabled) {
        AccountManager.getInstance().setSoundEnabled(enabled);
    }

    final void setVibrateEnabled(boolean enabled) {
        AccountManager.getInstance().setVibrateEnabled(enabled);
    }

    /**
     * Runs for the ignore switch: stores the value through setPreviewEnabled and shows the start
     * and end time row only while the switch is on.
     */
    final void setIgnoreEnabled(boolean enabled) {
        AccountManager.getInstance().setPreviewEnabled(enabled);
        ignoreTimeLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_push_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
        setListener();
    }
}
