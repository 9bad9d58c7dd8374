/*
 * Shows two notification display options, a message-detail check box and an online-status switch,
 * loaded from the PackedFlags that AccountManager returns. onViewCreated binds the views and sets
 * the controls from isBit2 and isBit1. Only then does it attach the listener objects, so the
 * initial state is not reported as a user change.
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

/**
 * 通知显示: 消息详情和在线状态两个开关, 由 AccountManager 保存并同步给服务器.
 */
public class SettingVoiceFragment extends BaseFragment {

    private TextView fragment_back;
    private TextView fragment_title;
    private TextView fragment_next;
    private CompoundButton detailCheck;
    private CompoundButton onlineSwitch;

    private void initView(View view) {
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);
        detailCheck = (CompoundButton) view.findViewById(R.id.setting_voice_detail_check);
        onlineSwitch = (CompoundButton) view.findViewById(R.id.setting_voice_online_switch);
        fragment_title.setText(R.string.setting_voice);
        // This page has no forward action, so the title bar's next button is hidden.
        fragment_next.setVisibility(View.GONE);
    }

    private void setData() {
        PackedFlags flags = AccountManager.getInstance().getSettings();
        detailCheck.setChecked(flags.isBit2());
        onlineSwitch.setChecked(flags.isBit1());
    }

    private void setListener() {
        fragment_back.setOnClickListener(new VoiceBackClickListener(this));
        // Each control gets its own listener object, which holds this fragment.
        detailCheck.setOnCheckedChangeListener(new VoiceCheckListener(this));
        onlineSwitch.setOnCheckedChangeListener(new VoiceSwitchListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_voice_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
        setListener();
    }
}
