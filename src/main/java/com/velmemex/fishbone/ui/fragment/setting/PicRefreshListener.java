/*
 * Handles pull gestures on the image grid. Pulling down only ends the refresh state, while pulling
 * up calls loadImages(21) and then ends the refresh state straight away.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

/**
 * 
 * @描述：刷新监听器
 */
class PicRefreshListener implements PullToRefreshListener {

	final SettingPicFragment fragment;

	PicRefreshListener(SettingPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		fragment.refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fragment.loadImages(21);
		fragment.refreshView.onRefreshComplete();
	}
}
