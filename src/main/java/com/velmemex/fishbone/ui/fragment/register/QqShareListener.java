/*
 * Callback for a QQ share: completion and error each show a short toast, while a cancelled share
 * shows nothing.
 */
package com.velmemex.fishbone.ui.fragment.register;

import app.util.ToastUtil;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.velmemex.fishbone.R;

/**
 * QQ 分享的结果.
 */
class QqShareListener implements IUiListener {

	final UserRegistAddStaff fragment;

	QqShareListener(UserRegistAddStaff fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(Object response) {
		ToastUtil.showShortToast(R.string.share_success);
	}

	@Override
	public void onError(UiError error) {
		ToastUtil.showShortToast(R.string.share_failed);
	}

	/**
	 * A cancel is reported as neither success nor failure.
	 */
	@Override
	public void onCancel() {
	}
}
