/*
 * Backs the staff list, shown with sticky letter headers. Each person's header letter comes from
 * letterOf, which lowercases the first character of the search name or uses '#' when there is
 * none. Rows that share a letter share a header id. getPositionForLetter maps a letter to the
 * first row that has it, for jumping through the list. Tapping a row opens
 * SettingPersonRelManageInfoFragment with that person's uuid.
 */
package com.velmemex.fishbone.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.CommonUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.setting.SettingPersonRelManageInfoFragment;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.ui.stickylist.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 员工管理列表: 按拼音首字母分组; 点一行打开该员工的资料.
 */
public class PersonRelAdapter extends BaseAdapter implements StickyHeaderAdapter {
	private final BaseActivity activity;
	private final LayoutInflater inflater;
	private final List<Person> persons = new ArrayList<Person>();

	public PersonRelAdapter(BaseActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Copies the given people in their given order; headers group rows correctly only if the list
	 * is already sorted by search name.
	 */
	public void setItems(List<Person> items) {
		persons.clear();
		if (items != null) {
			persons.addAll(items);
		}
		notifyDataSetChanged();
	}

	/** 头像或资料变了的人重新显示 */
	public void updatePerson(Person person) {
		// A null person skips the loop. Uuids are compared ignoring case, only the first match is
		// replaced, and nothing changes when no row matches.
		for (int i = 0; person != null && i < persons.size(); i++) {
			if (persons.get(i).getUuid().equalsIgnoreCase(person.getUuid())) {
				persons.set(i, person);
				notifyDataSetChanged();
				return;
			}
		}
	}

	private static char letterOf(Person person) {
		String key = person.getSearchName();
		// For example "Zhang" gives 'z', and a null or empty search name gives '#'.
		return key == null || key.length() == 0 ? '#' : key.toLowerCase(Locale.getDefault()).charAt(0);
	}

	/** 第一个以 letter 开头的位置, 没有为 -1 */
	public int getPositionForLetter(char letter) {
		// The letter must already be lowercase, as letterOf produces, because the comparison is
		// exact: 'Z' never matches a row that starts with "zhang".
		for (int i = 0; i < persons.size(); i++) {
			if (letterOf(persons.get(i)) == letter) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the letter's char code, for example 'z' gives 122, so neighbouring rows with
		// the same letter get the same header.
		return letterOf(persons.get(position));
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_rel_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.person_rel_letter))
				.setText(String.valueOf(letterOf(persons.get(position))).toUpperCase(Locale.getDefault()));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_person_rel_manage_list_item, parent, false);
		}
		final Person person = persons.get(position);
		CommonUtils.loadHeadIcon((CircleImageView) convertView.findViewById(R.id.person_rel_icon), person);
		((TextView) convertView.findViewById(R.id.person_rel_name)).setText(person.getName());
		((TextView) convertView.findViewById(R.id.person_rel_dept)).setText(person.getDepartment());
		// A new listener is set on every bind, so a recycled row opens the person now shown and
		// not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The info fragment gets the person only as this uuid under the key "uuid".
				bundle.putString("uuid", person.getUuid());
				activity.addFragment(SettingPersonRelManageInfoFragment.class,
						"SETTING_PERSON_REL_MANAGEINFO", true, bundle);
			}
		});
		return convertView;
	}
}
