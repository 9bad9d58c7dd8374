/*
 * Delayed task that loads the culture wish list and focuses the content field with the keyboard.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import app.util.DelayedTask;

/**
 * 界面显示后: 读取已发布的企业文化期望, 并让内容框获得焦点.
 */
class DelayedFocusTask extends DelayedTask {

	final SettingCompCultureWishFragment fragment;

	DelayedFocusTask(SettingCompCultureWishFragment fragment, long delayMillis) {
		super(delayMillis);
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		// Nothing is done if the fragment's view is already gone when the delay ends.
		if (fragment.getView() == null) {
			return;
		}
		fragment.loadWishList();
		fragment.focusAndShowKeyboard(fragment.contentEditText);
	}
}
