/*
 * Backs a list whose rows are reminder groups, with one grid per row. setGroups copies the group
 * lists and builds one AppReminderRowAdapter per group, kept in groupAdapters at the same index.
 * getView attaches the row adapter for its index to the row's grid, and gives the first row a
 * fixed taller height and its own background. refreshGroups forwards a refresh to every row
 * adapter, so setGroups must have run first. setGroups does not notify the list itself.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.util.DisplayUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppReminderGridAdapter extends BaseAdapter {
    /**
     * Each element is a List of items handed to one row adapter.
     */
    private List groups;
    /**
     * Row adapters in the same order and count as groups, rebuilt whenever the groups change.
     */
    private List groupAdapters;
    private BaseActivity activity;
    private LayoutInflater mInflater;

    public AppReminderGridAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.mInflater = LayoutInflater.from(baseActivity);
        this.groups = new ArrayList();
        this.groupAdapters = new ArrayList();
    }

    private void bindGridHolder(AppReminderGridHolder holder, View rowView) {
        holder.gridView = (GridView) rowView.findViewById(R.id.gridReminder);
    }

    /**
     * Discards the old row adapters and creates fresh ones, so nothing set on the previous
     * adapters carries over to the new groups.
     */
    private void initData() {
        this.groupAdapters.clear();
        int size = this.groups.size();
        for (int i = 0; i < size; i++) {
            AppReminderRowAdapter rowAdapter = new AppReminderRowAdapter(this.activity);
            rowAdapter.setItems((List) this.groups.get(i));
            this.groupAdapters.add(i, rowAdapter);
        }
    }

    public List getGroup(int i) {
        return (List) this.groups.get(i);
    }

    @Override
    public int getCount() {
        return this.groups.size();
    }

    @Override
    public Object getItem(int i) {
        return getGroup(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        AppReminderGridHolder gridHolder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.app_listview_list_item, parent, false);
            gridHolder = new AppReminderGridHolder(convertView);
            bindGridHolder(gridHolder, convertView);
        } else {
            gridHolder = (AppReminderGridHolder) convertView.getTag();
        }
        // Row 0 is fixed at 100 dp. The else branch resets recycled rows to wrap content; without
        // it, a view that last showed row 0 would keep its 100 dp height at another position.
        if (i == 0) {
            convertView.setBackgroundResource(R.drawable.app_group_first_bg);
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
            param.height = DisplayUtil.dip2px(100.0f);
            convertView.setLayoutParams(param);
        } else {
            convertView.setBackgroundResource(R.color.app_group_bg);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The adapter is set on every bind because a recycled grid may have shown a different
        // group before.
        gridHolder.gridView.setAdapter((ListAdapter) this.groupAdapters.get(i));
        return convertView;
    }

    /**
     * Relies on groupAdapters having the same size as groups, which initData ensures by adding one
     * adapter per group.
     */
    public void refreshGroups() {
        int size = this.groups.size();
        for (int i = 0; i < size; i++) {
            ((AppReminderRowAdapter) this.groupAdapters.get(i)).refresh();
        }
    }

    /**
     * Null is ignored and the current groups stay. Otherwise the list is copied, so later adds or
     * removes in the caller's list don't reach the adapter.
     */
    public void setGroups(List list) {
        if (list != null) {
            this.groups.clear();
            this.groups.addAll(list);
            initData();
        }
    }
}
