/*
 * Backs a multi-select list of roles with one CheckBox per row. Each UserRoleItem's checked flag
 * holds the state. A tap writes the box's new state back to the item at that position. setChecked
 * changes an item from code and redraws. Callers read the result by going through getRole.
 */
package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色多选列表 (SettingUserRoleFragment.roleAdapter).
 */
public class UserRoleAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<UserRoleItem> roles = new ArrayList<UserRoleItem>();

	public UserRoleAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The items are not copied; a null list throws.
	 */
	public void setRoles(List<UserRoleItem> items) {
		roles.clear();
		roles.addAll(items);
		notifyDataSetChanged();
	}

	public UserRoleItem getRole(int position) {
		return roles.get(position);
	}

	public void setChecked(int position, boolean checked) {
		roles.get(position).setChecked(checked);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return roles.size();
	}

	@Override
	public Object getItem(int position) {
		return getRole(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_user_role_list_item, parent, false);
		}
		CheckBox check = (CheckBox) convertView.findViewById(R.id.user_role_item_check);
		UserRoleItem role = getRole(position);
		check.setText(role.getName());
		// Removes any change listener before setChecked, so rebinding a recycled row cannot fire a
		// change callback for the wrong role.
		check.setOnCheckedChangeListener(null);
		check.setChecked(role.isChecked());
		// Click rather than change listener, so only a user tap writes back. By then the CheckBox
		// has already toggled, so isChecked is the new state.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the new state without a redraw, because the box already shows it.
				getRole(position).setChecked(((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}
}
