/*
 * Supplies the three pages of a ViewPager for ReportTaskReview. Each page is a pull-to-refresh
 * task list with its own TaskAdapter and an empty-data label. All views are inflated once in the
 * constructor and kept in parallel lists indexed by page, so the pager reuses pages instead of
 * rebuilding them. setPageData fills one page, and refreshTitle shows the label when that page's
 * adapter is empty.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.list.TaskAdapter;
import app.util.DisplayUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

class ReportPagerAdapter extends PagerAdapter{

	
	/**
	 * Index i in each of these four lists belongs to page i. They are filled together in the
	 * constructor and not resized afterwards.
	 */
	private ArrayList titleViews = new ArrayList();
	private ArrayList pageViews = new ArrayList();
	private ArrayList listViews = new ArrayList();
	private ArrayList adapters = new ArrayList();

	final ReportTaskReview reviewFragment;
	
	public ReportPagerAdapter( ReportTaskReview taskReview) {
		super();
		this.reviewFragment = taskReview;
		
		LayoutInflater inflater = LayoutInflater.from(taskReview.baseActivity);
		// Converted once, so all three lists share the same divider height in pixels.
		int dividerHeight = DisplayUtil.dip2px(6.0f);
		
		for(int i=0; i < 3 ;i++){
			View listView =  inflater.inflate(R.layout.page_listview, (ViewGroup) taskReview.rootView,false);
			PullToRefreshListView taskListView = (PullToRefreshListView) listView.findViewById(R.id.task_page_listview);

			ColorDrawable dividerDrawable = new ColorDrawable(taskReview.getResources().getColor(R.color.gap));
			taskListView.getRefreshableView().setDivider(dividerDrawable);
			taskListView.getRefreshableView().setDividerHeight(dividerHeight);
			taskListView.setMode(PullMode.DISABLED);
			
			TaskAdapter adapter = new TaskAdapter(taskReview.baseActivity);
			taskListView.setAdapter(adapter);
			adapters.add(adapter);
			listViews.add(taskListView);
			
			TextView emptyView = (TextView) listView.findViewById(R.id.task_pager_no_data);
			emptyView.setText(R.string.task_data_empty);
			titleViews.add(emptyView);
			pageViews.add(listView);
			
		}
	}
	
	private void setTitleVisible(Boolean bool,int page){
		if(bool){
			((TextView)titleViews.get(page)).setVisibility(View.VISIBLE);
		}else{
			((TextView)titleViews.get(page)).setVisibility(View.GONE);
		}
	}

	public void setPageData(int page, ArrayList data) {
		
		// A page index of 3 or more is ignored. Otherwise the label follows data.size(): an empty
		// list shows it and a non-empty list hides it.
		if(page < adapters.size()){
			TaskAdapter adapter = (TaskAdapter) adapters.get(page);
			adapter.setItems(data);
			
			if(data.size() <= 0){
				setTitleVisible(true, page);
			}else{
				setTitleVisible(false, page);
			}
		}

	}
	
	/**
	 * The label state comes from the adapter's current count, so a page that is instantiated after
	 * its data was set still shows the right label.
	 */
	public void refreshTitle(int positon){
		TaskAdapter adapter = (TaskAdapter) adapters.get(positon);
		
		if(adapter.getCount() <= 0){
			setTitleVisible(true, positon);
		}else{
			setTitleVisible(false, positon);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The view is only detached from the container. It stays in pageViews, and instantiateItem
		// adds it back.
		View page = (View) pageViews.get(position);
		container.removeView(page);
		
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the pages built in the constructor.
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pageViews.get(position);
		container.addView(page);
		refreshTitle(position);
		
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}
}
