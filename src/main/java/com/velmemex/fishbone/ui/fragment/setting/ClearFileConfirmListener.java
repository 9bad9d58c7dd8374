/*
 * Confirm action of the clear-file dialog: it dismisses the dialog, deletes the IM files directory
 * and the IM image directory with all their contents, then shows a success toast.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import java.io.File;

import app.common.CachePaths;
import app.util.FileUtils;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 清除文件: 聊天收发的文件和图片.
 */
class ClearFileConfirmListener implements OnNeutralListener {

	final SettingClearFragment fragment;
	final ConfirmDialog dialog;

	ClearFileConfirmListener(SettingClearFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.dismissDialog();
		// Files and images live in two separate CachePaths directories, so each one is removed
		// recursively.
		FileUtils.deleteRecursive(new File(CachePaths.getImFilesDir()));
		FileUtils.deleteRecursive(new File(CachePaths.getImImageDir()));
		ToastUtil.showShortToast(R.string.clear_success);
	}
}
