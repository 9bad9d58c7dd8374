/*
 * Acts on a tap in the image grid and drops taps that ClickUtils reports as too fast. The camera
 * entry starts takePhoto. Any other item is checked on disk first: a missing file is logged and
 * reported with a toast instead of being passed to onImageSelected.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;

import java.io.File;

import app.util.ClickUtils;
import app.util.Logger;
import app.util.ToastUtil;

/**
 * 
 * @描述：图片item监听器
 */
class PicItemClickListener implements AdapterView.OnItemClickListener {

	final SettingPicFragment fragment;

	PicItemClickListener(SettingPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		ImageModel imageModel = fragment.imageAdapter.getImageModel(position);
		if (imageModel.name.equals("ACTION_CAMERA")) {
			fragment.takePhoto();
		} else {
			File file = new File(imageModel.path);
			Uri fileUri = Uri.fromFile(file);
			if (!file.exists()) {
				Logger.getInstance().info("imageModel.path" + imageModel.path);
				ToastUtil.showShortToast(R.string.file_not_exist);
			} else {
				fragment.onImageSelected(fileUri);
			}
		}
	}
}
