/*
 * Handles the result of loading more tasks for one pager page. If what is 0 and the list has
 * tasks, they are appended to that page. An empty or null list, or a non-zero what, shows a toast,
 * but only if that page is on screen. The refresh indicator is always stopped.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import java.util.List;

import app.util.ToastUtil;

class PageEmptyHandler implements Handler.Callback {
	final int position;
	final PullToRefreshListView listView;
	final TaskBaseFragment fragment;
	public PageEmptyHandler(TaskBaseFragment fragment, int position, PullToRefreshListView listView) {
		this.fragment = fragment;
		this.position = position;
		this.listView = listView;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Read once when the reply arrives, so both toast checks compare against the page shown
		// then; for example, a failure for page 2 while page 0 is shown stays silent.
		int i = fragment.viewPager.getCurrentItem();
		if (msg.what == 0) {
		    List taskList = (List)msg.obj;
		    if (taskList == null || taskList.size() == 0) {
		        if(i == position)
		        	ToastUtil.showShortToast(R.string.tk_list_no_more);
		    } else {
		    	fragment.appendTaskMessage(msg, position);
		    }
		} else if (i == position) {
		    ToastUtil.showShortToast(R.string.tk_list_load_failed);
		}
		listView.onRefreshComplete();
        return true;
	}
}
