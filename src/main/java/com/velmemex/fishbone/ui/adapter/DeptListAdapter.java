/*
 * Backs a single-choice list of departments. The selection lives in each DeptListItem's checked
 * flag, and the adapter only reads it when drawing. Tapping a row rewrites every flag so that only
 * that row is checked, then redraws. setList replaces the rows; a caller reads the choice by
 * scanning getDeptItem for the checked one.
 */
package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门单选列表: 点一行即选中它, 其余取消.
 */
public class DeptListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<DeptListItem> list = new ArrayList<DeptListItem>();

	public DeptListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<DeptListItem> items) {
		list.clear();
		// The items are not copied, but the DeptListItem objects are shared, so later setChecked
		// calls change the caller's objects as well.
		list.addAll(items);
		notifyDataSetChanged();
	}

	public DeptListItem getDeptItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getDeptItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_dept_select_list_item, parent, false);
		}
		DeptListItem item = getDeptItem(position);
		((TextView) convertView.findViewById(R.id.dept_item_name)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.dept_item_check))
				.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on every bind, so a recycled row captures its current position and
		// not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rewrites every flag so that only one stays true. For example, tapping position 1
				// of three rows gives false, true, false.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setChecked(i == position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
