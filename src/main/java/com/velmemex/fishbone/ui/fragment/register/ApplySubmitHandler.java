/*
 * Orders contact items by pinyin, ignoring case. A null pinyin counts as an empty string, so those
 * items sort before any with a non-empty pinyin.
 */
package com.velmemex.fishbone.ui.fragment.register;

import java.util.Comparator;

import app.register.adapter.ContactItem;

/**
 * 通讯录按拼音排序.
 */
class ApplySubmitHandler implements Comparator<Object> {

	final UserRegistContactsFragment fragment;

	ApplySubmitHandler(UserRegistContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Object a, Object b) {
		String pa = ((ContactItem) a).getPinyin();
		String pb = ((ContactItem) b).getPinyin();
		return (pa == null ? "" : pa).compareToIgnoreCase(pb == null ? "" : pb);
	}
}
