/*
 * Reacts to a choice in the album popup. The system default entry is recognised by its label and
 * passes null to selectAlbum, while other entries pass their name. The images are then reloaded,
 * the album label is updated and the popup is dismissed; the popup's onDismiss hides the mask.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.PopItem;
import com.velmemex.fishbone.ui.pop.PicSelectListener;

/**
 * 
 * @描述：选择弹出窗回调
 */
class PicPopCallback implements PicSelectListener {

	final ShowPopClickListener outer;

	PicPopCallback(ShowPopClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onItemSelected(PopItem popItem) {
		String txt = popItem.name;
		if (txt.equals(outer.fragment.getString(R.string.select_system_default))) {
			outer.fragment.selectAlbum(null);
		} else {
			outer.fragment.selectAlbum(popItem.name);
		}
		outer.fragment.loadImages(21);
		outer.fragment.albumNameText.setText(txt);
		outer.fragment.picSelectPopup.dismissPopup();
	}

	@Override
	public void onDismiss() {
		outer.fragment.popupMask.setVisibility(View.GONE);
	}
}
