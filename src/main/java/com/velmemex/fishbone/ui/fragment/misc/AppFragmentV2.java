/*
 * Shows the app entries as grouped reminder rows and keeps them in step with reminder changes.
 * onViewCreated sets up the title and the list, then registers with the default EventBus. It then
 * fills an AppReminderGridAdapter with four groups built from fixed AppReminderType lists. Each
 * AppReminderChangeEvent refreshes the adapter and sets the MainActivity reminder dot from
 * ReminderManager's unread state. Registration is dropped only in onDestroy, so events keep
 * arriving while the fragment is paused.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.appreminder.AppReminderChangeEvent;
import com.velmemex.fishbone.appreminder.AppReminderType;
import com.velmemex.fishbone.appreminder.ReminderManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.AppReminderGridAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtil;

/**
 * 应用
 */
public class AppFragmentV2 extends BaseFragment {

    private ListView listView;

    private AppReminderGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        return inflater.inflate(R.layout.fragment_misc_app_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        registerEventHandle();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * EventBus calls this on the main thread for each AppReminderChangeEvent, matched by method
     * name. adapter is created in setData, right after registration in onViewCreated.
     */
    public void onEventMainThread(AppReminderChangeEvent event) {
        adapter.refreshGroups();

        setBottomBarVisible(ReminderManager.getInstance().hasUnreadReminder());
    }

    private void setBottomBarVisible(boolean visible) {
        // The dot is changed only when the host is MainActivity; in any other activity the call
        // does nothing.
        if (baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).setReminderDotVisible(visible);
        }
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.app_listv);


        Drawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color
                .common_bg_window));
        int dividerHeight = DisplayUtil.dip2px(6.0F);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        listView.setDivider(dividerDrawable);
        listView.setDividerHeight(dividerHeight);

    }

    private void initView(View view) {
        TextView centerTitleTv = (TextView) view.findViewById(R.id.fragment_tv_title_center);
        TextView leftTitleTv = (TextView) view.findViewById(R.id.fragment_tv_title_left);


        centerTitleTv.setText(R.string.fragment_misc_app_title);
        // The title is capped at two thirds of the screen width. MARQUEE with repeat limit -1
        // makes a longer title scroll without end instead of being cut off. A marquee runs only on
        // a focused or selected TextView, which is why the focus calls are there.
        centerTitleTv.setMaxWidth(DisplayUtil.getScreenWidth() * 2 / 3);
        centerTitleTv.setFocusable(true);
        centerTitleTv.setFocusableInTouchMode(true);
        centerTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        centerTitleTv.setMarqueeRepeatLimit(-1);
        centerTitleTv.setVisibility(View.VISIBLE);

        leftTitleTv.setVisibility(View.GONE);


        initListView(view);

    }

    private void registerEventHandle() {

        // The isRegistered check stops a second onViewCreated, such as a view recreated from the
        // back stack, from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setListener() {


    }

    private void setData() {
        adapter = new AppReminderGridAdapter(baseActivity);
        listView.setAdapter(adapter);

        // The groups are set first, then refreshGroups runs, which is the same refresh that
        // reminder events trigger later.
        adapter.setGroups(buildReminderGroups());
        adapter.refreshGroups();
    }

    private void scheduleRefresh() {
        new AppToCrmVCardAction(AppFragmentV2.this, 200L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list as it is. requestCode is not checked, so
        // every OK result calls scheduleRefresh.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        scheduleRefresh();
    }


    /**
     * 按分组构建应用提醒列表
     */
    private List buildReminderGroups() {
        // Builds four groups in this order: sign, account, CRM sign and CRM v-card; finance, HR,
        // report and doc center; project and post bar; CRM customer and CRM contact. One list is
        // cleared and reused between groups, so the groups come out right only if createGroup
        // copies the types instead of keeping the list.
        List reminderGroups = new ArrayList<>();
        List reminderTypes = new ArrayList<>();


        reminderTypes.add(AppReminderType.TYPE_SIGN);
        reminderTypes.add(AppReminderType.TYPE_ACCOUNT);
        reminderTypes.add(AppReminderType.TYPE_CRM_SIGN);
        reminderTypes.add(AppReminderType.TYPE_CRM_V_CARD);


        reminderGroups.add(ReminderManager.getInstance().createGroup(reminderTypes));

        reminderTypes.clear();
        reminderTypes.add(AppReminderType.TYPE_FINANCE);
        reminderTypes.add(AppReminderType.TYPE_HR);
        reminderTypes.add(AppReminderType.TYPE_REPORT);
        reminderTypes.add(AppReminderType.TYPE_DOC_CENTER);
        reminderGroups.add(ReminderManager.getInstance().createGroup(reminderTypes));

        reminderTypes.clear();
        reminderTypes.add(AppReminderType.TYPE_PROJECT);
        reminderTypes.add(AppReminderType.TYPE_POST_BAR);
        reminderGroups.add(ReminderManager.getInstance().createGroup(reminderTypes));

        reminderTypes.clear();
        reminderTypes.add(AppReminderType.TYPE_CRM_CUSTOMER);
        reminderTypes.add(AppReminderType.TYPE_CRM_CONTACT);
        reminderGroups.add(ReminderManager.getInstance().createGroup(reminderTypes));

        return reminderGroups;
    }
}
