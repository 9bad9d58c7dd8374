/*
 * Handles a page refresh result. It passes the message and the page index to the fragment, stops
 * the list's refresh indicator, and then reports the data change, so the change notice comes after
 * the page has been updated.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

class PageResultHandler implements Handler.Callback {
	final int position;
	final PullToRefreshListView listView;
	final TaskBaseFragment fragment;
	public PageResultHandler(TaskBaseFragment fragment, int position, PullToRefreshListView listView){
		this.fragment = fragment;
		this.position = position;
		this.listView = listView;
	}
	@Override
	public boolean handleMessage(Message msg) {
		fragment.handleTaskMessage(msg, position);
		listView.onRefreshComplete();
        fragment.onDataChanged();
        return true;
	}
	
}
