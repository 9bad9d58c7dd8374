package com.velmemex.fishbone.ui.fragment.misc;

import com.velmemex.fishbone.ui.pulltorefresh.OnLoadMoreListener;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

/** A pull at the grid's end adds the next page of pictures. */
final class RefreshListener implements OnLoadMoreListener {
	private final PictureFragment fragment;

	RefreshListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore(PullToRefreshBase refreshView) {
		fragment.setupPages();
		refreshView.onRefreshComplete();
	}
}
