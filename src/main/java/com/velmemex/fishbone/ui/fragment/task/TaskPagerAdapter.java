/*
 * Pager adapter for a fixed set of five task list pages. The constructor builds all five
 * pull-to-refresh list views at once, styles them the same and gives each an empty
 * TaskListAdapter. It keeps the views here and the adapters in the fragment's pageAdapters, both
 * in page order. When the pager shows a page, that view is attached, its listeners are bound with
 * the page index and the fragment loads the page. Removing a page only detaches the view, so the
 * same view is reused next time.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtil;

class TaskPagerAdapter extends PagerAdapter {
    
	 /**
	  * Index i holds the list view for page i and lines up with fragment.pageAdapters at the same
	  * index.
	  */
	 List pageViews;
	 TaskBaseFragment fragment;
	    
	 public TaskPagerAdapter(final TaskBaseFragment fragment)
	    {
			this.pageViews = new ArrayList();
			this.fragment=fragment;
	        // Replaces any earlier adapter list, so after construction the fragment holds exactly
	        // five adapters matching pageViews.
	        fragment.pageAdapters=(new ArrayList());
	        ColorDrawable dividerDrawable = new ColorDrawable(fragment.getResources().getColor(R.color.tk_list_divider));
	        Drawable d = fragment.baseActivity.getResources().getDrawable(R.drawable.tk_pull_loading);
	        // Divider height of 6 dp, converted to pixels for the current screen.
	        int dp6 = DisplayUtil.dip2px(6.0F);
	        // The loop count must equal getCount, because instantiateItem, destroyItem and
	        // TaskItemClickListener index these lists by page position.
	        for (int i = 0; i < 5; i++) {
	        	PullToRefreshListView listView = new PullToRefreshListView(fragment.baseActivity, PullMode.BOTH);
	            listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
	            listView.getRefreshableView().setDivider(dividerDrawable);
	            listView.getRefreshableView().setDividerHeight(dp6);
	            listView.getLoadingLayoutProxy().setLoadingDrawable(d);
	            TaskListAdapter a = new TaskListAdapter(fragment.baseActivity, null);
	            listView.setAdapter(a);
	            this.pageViews.add(listView);
	            fragment.pageAdapters.add(a);
	        }
		}
	    
	    private void bindListeners(PullToRefreshListView listView, final int position)
	    {
	        listView.setOnItemClickListener(new TaskItemClickListener(this,position));
	        listView.setOnLastItemVisibleListener(new LastItemVisibleListener(this,listView));
	        listView.setOnRefreshListener(new PullRefreshListener(this,listView, position));
	    }
	    
	    public void destroyItem(ViewGroup container, int position, Object object)
	    {
	        container.removeView((View)this.pageViews.get(position));
	    }
	    
	    public int getCount()
	    {
	        return 5;
	    }
	    
	    public Object instantiateItem(ViewGroup container, int position)
	    {
	        PullToRefreshListView listView = (PullToRefreshListView)this.pageViews.get(position);
	        container.addView(listView);
	        // Listeners are bound again each time the page is shown, with new objects for the same
	        // index.
	        bindListeners(listView, position);
	        // The fragment is asked to load the page every time the pager shows it again, not only
	        // the first time.
	        this.fragment.loadPageAt(position);
	        return listView;
	    }
	    
	    public boolean isViewFromObject(View view, Object object)
	    {
	        // instantiateItem returns the list view itself, so an identity check is enough to
	        // match them.
	        return view == object;
	    }
	}
