/*
 * Feeds a sectioned contact list. setContacts copies the contacts, then derives sectionPositions
 * (the first index of each run of equal pinyin first letters) and, from those, sectionLetters.
 * These back the SectionIndexer methods, the sticky header ids and views, and the row dividers.
 * getView inflates or recycles a row, binds name and subtitle, and styles an add button by the
 * item's selected flag; button clicks go to ContactViewHolder. setItemChecked flips one item's
 * selected flag and redraws. Section data is rebuilt only in the constructor and in setContacts.
 */
package app.register.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.stickylist.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer,
		StickyHeaderAdapter {
	private LayoutInflater mInflater;
	private List contacts;
	private List sectionPositions;
	private Character[] sectionLetters;
	BaseActivity activity;

	public ContactAdapter(BaseActivity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		contacts = new ArrayList<ContactItem>();
		sectionPositions = new ArrayList<Integer>();
		// With no contacts yet, both the letters and the positions come out empty, so the order of
		// these two calls has no effect here.
		sectionLetters = buildSectionLetters();
		buildSectionPositions();
	}

	public void setContacts(List contacts) {
		this.contacts.clear();
		if (contacts != null) {
			this.contacts.addAll(contacts);
		}
		this.notifyDataSetChanged();
		// Positions must be rebuilt before letters, because buildSectionLetters reads the contact
		// at each stored position; reversing the two calls would pair letters with stale
		// positions.
		buildSectionPositions();
		sectionLetters = buildSectionLetters();
	}

	/**
	 * Hides the divider when the row is the first of any section and shows it otherwise; with no
	 * sections the loop never runs, and the divider keeps whatever visibility the recycled view
	 * had.
	 */
	private void updateSectionVisibility(ContactViewHolder holder, int position) {
		for (int i = 0, len = this.sectionLetters.length; i < len; i++) {
			if (position != this.getPositionForSection(i)) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void bindContact(ContactItem contact, ContactViewHolder holder) {
		holder.nameView.setText(contact.getName());
		holder.subtitleView.setText(contact.getSubtitle());
		if(contact.isSelected()){
			holder.actionButton.setText(R.string.USER_REGISTER_ADDED);
			holder.actionButton.setBackgroundResource(R.drawable.btn_green_variant);
			holder.actionButton.setEnabled(false);
		}else{
			holder.actionButton.setText(R.string.USER_REGISTER_ADD);
			holder.actionButton.setBackgroundResource(R.drawable.btn_green);
			holder.actionButton.setEnabled(true);
		}
	}

	private void findViews(View v, ContactViewHolder holder) {
		holder.nameView = (TextView) v.findViewById(R.id.name);
		holder.subtitleView = (TextView) v.findViewById(R.id.subtitle);
		holder.actionButton = (TextView) v.findViewById(R.id.action_btn);
		holder.divider = v.findViewById(R.id.divider);
	}

	private Character[] buildSectionLetters() {
		int size = sectionPositions.size();
		Character[] letters = new Character[size];

		for (int i = 0; i < size; i++) {
			// Example: first letters A,A,B,C,C give positions [0,2,3] and letters [A,B,C].
			// getPinyin never returns an empty string, so charAt(0) always has a character to
			// read.
			char firstChar = this.getContact((Integer) sectionPositions.get(i)).getPinyin().charAt(0);
			letters[i] = firstChar;
		}
		return letters;
	}

	// Records the first position of each run of contacts sharing a leading letter
	private void buildSectionPositions() {
		this.sectionPositions.clear();
		// An empty list leaves no sections at all.
		if (this.getCount() != 0) {
			this.sectionPositions.add(0);
			char lastChar = this.getContact(0).getPinyin().charAt(0);
			int end = this.getCount();
			for (int i = 1; i < end; i++) {
				char firstChar = this.getContact(i).getPinyin().charAt(0);
				if (firstChar != lastChar) {
					lastChar = firstChar;
					this.sectionPositions.add(i);
				}
			}
		}
	}

	@Override
	public long getHeaderId(int position) {
		// Every contact sharing a first letter gets the same header id and so shares one sticky
		// header; the char widens to long.
		char firstChar = this.getContact(position).getPinyin().charAt(0);
		return firstChar;
	}

	/**
	 * Scans from the top and returns the index of the first contact whose pinyin starts with ch,
	 * or -1 when none does; it does not consult sectionPositions.
	 */
	public int getPositionForLetter(char ch) {
		int i = 0;
		int pos = -1;
		while (i < this.getCount()) {
			if (this.getContact(i).getPinyin().charAt(0) == ch) {
				pos = i;
				break;
			}
			i++;
		}
		return pos;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		SectionViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_contact_section,
					parent, false);
			holder = new SectionViewHolder(convertView);
			holder.letterView = (TextView) convertView
					.findViewById(R.id.section_header);
		} else {
			// Relies on a recycled header view carrying its SectionViewHolder as its tag.
			holder = (SectionViewHolder) convertView.getTag();
		}
		char section = this.getContact(position).getPinyin().charAt(0);
		// Header text is the first letter of the contact's sort key
		String headerText = "" + section;
		holder.letterView.setText(headerText);
		return convertView;
	}

	public ContactItem getContact(int position) {
		return (ContactItem) contacts.get(position);
	}

	@Override
	public int getCount() {
		return this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getContact(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setContacts changes the list.
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Clamps out-of-range indices. With positions [0,2,3], index 5 becomes 2 and returns 3,
		// and a negative index returns 0; with no sections the result is 0.
		int size = this.sectionPositions.size();
		int p = 0;
		if (size != 0) {
			if (sectionIndex >= size) {
				sectionIndex = size - 1;
			} else if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			p = (Integer) this.sectionPositions.get(sectionIndex);
		}
		return p;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the last section start not greater than position. With [0,2,3], position 1 stops
		// at i=1 and gives section 0, and position 7 finds no larger start and gives 2. A negative
		// position or an empty section list gives -1.
		int len = this.sectionPositions.size();
		int index = len - 1;
		for (int i = 0; i < len; i++) {
			if (position < (Integer) this.sectionPositions.get(i)) {
				index = i - 1;
				break;
			}
		}
		return index;
	}

	@Override
	public Object[] getSections() {
		return this.sectionLetters;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		ContactViewHolder holder;
		if (retView == null) {
			retView = mInflater.inflate(R.layout.listitem_contact, parent,
					false);
			holder = new ContactViewHolder(this, retView);
			this.findViews(retView, holder);
		} else {
			holder = (ContactViewHolder) retView.getTag();
		}
		this.bindContact(this.getContact(position), holder);
		this.updateSectionVisibility(holder, position);
		// The position is stored on every bind, so the click handler resolves the contact now
		// shown in this possibly recycled row.
		holder.setPosition(position);
		holder.actionButton.setOnClickListener(holder);
		return retView;
	}

	/**
	 * Marks only the first contact with a matching id; the list is redrawn even when no id
	 * matches.
	 */
	public void setItemChecked(int id, boolean isChecked) {
		for(int i=0;i<this.contacts.size();i++){
			ContactItem item = (ContactItem) this.contacts.get(i);
			if(item.getId() == id){
				item.setSelected(isChecked);
				break;
			}
		}
		this.notifyDataSetChanged();
	}
}
