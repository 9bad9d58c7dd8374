/*
 * Confirm action of the clear-cache dialog: it closes the dialog, empties the image loader's
 * memory and disk caches, deletes the app cache directory tree and shows a success toast.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import java.io.File;

import app.common.CachePaths;
import app.util.FileUtils;
import app.util.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 清除缓存: 图片缓存和临时文件目录.
 */
class ClearCacheConfirmListener implements OnNeutralListener {

	final SettingClearFragment fragment;
	final ConfirmDialog dialog;

	ClearCacheConfirmListener(SettingClearFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.dismissDialog();
		// The image caches are cleared only when ImageLoader has been initialised; when it has
		// not, that step is skipped and the directory deletion still runs.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		FileUtils.deleteRecursive(new File(CachePaths.getCacheDir()));
		ToastUtil.showShortToast(R.string.clear_success);
	}
}
