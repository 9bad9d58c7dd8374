/*
 * Reads the device's phone entries through the contacts provider. Each row that has a number
 * becomes a contact item bound to the fragment's adapter. Items get sequential ids from 0 in
 * cursor order, and a skipped row uses no id.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.database.Cursor;
import android.provider.ContactsContract;

import app.register.adapter.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 读手机通讯录: 每个号码一项 (姓名, 号码去掉空格和横线).
 */
class ContactQuery {

	final UserRegistContactsFragment fragment;

	ContactQuery(UserRegistContactsFragment fragment) {
		this.fragment = fragment;
	}

	/** filter 为空时读全部, 否则只读姓名含 filter 的 */
	List loadContacts(String filter) {
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			String selection = null;
			String[] args = null;
			if (filter != null && filter.length() > 0) {
				selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
				// The filter is wrapped in % so it matches anywhere in the display name. It is
				// passed as a bound argument, not written into the selection text.
				args = new String[] { "%" + filter + "%" };
			}
			cursor = fragment.baseActivity.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					selection, args, null);
			int id = 0;
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				ContactItem item = new ContactItem(fragment.contactAdapter);
				item.setId(id++);
				item.setName(cursor.getString(0) == null ? number : cursor.getString(0));
				// Spaces and dashes are stripped, so "12 34-56" becomes "123456".
				item.setSubtitle(number.replace(" ", "").replace("-", ""));
				list.add(item);
			}
		} catch (RuntimeException e) {
			// no contacts provider or no permission: the list stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
