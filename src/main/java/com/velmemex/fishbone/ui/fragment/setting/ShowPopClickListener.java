/*
 * Shows the album popup only when there is at least one album; with a null or empty album list a
 * click does nothing. The popup is built on first use and kept on the fragment, and the mask is
 * made visible along with it.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

import com.velmemex.fishbone.ui.pop.PicSelectPopup;

/**
 * 
 * @描述：选择按钮监听器，显示选择弹出窗
 */
class ShowPopClickListener implements View.OnClickListener {

	final SettingPicFragment fragment;

	ShowPopClickListener(SettingPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.albumList != null && fragment.albumList.size() != 0) {
			if (fragment.picSelectPopup == null) {
				fragment.picSelectPopup = new PicSelectPopup(fragment.baseActivity, fragment.popupParent, fragment.options,
						fragment.albumList, new PicPopCallback(this));
			}
			fragment.popupMask.setVisibility(View.VISIBLE);
			fragment.picSelectPopup.showPopup();
		}
	}
}
