/*
 * A ListView with a pull-to-refresh header. The header is inflated, measured and hidden by a
 * negative top padding equal to its height. Touch moves at the top of the list then pull it into
 * view. onTouchEvent moves state among DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING,
 * updateHeaderState redraws the header for each state, and onRefresh tells the RefreshListener.
 * Pulling stays off until setRefreshListener is called. After REFRESHING the header stays open
 * until resetHeader returns it to DONE.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import app.util.Logger;

public class MsgRecordListView extends ListView implements AbsListView.OnScrollListener {


	private LinearLayout headerLayout;
	private ProgressBar headerProgress;
	private TextView headerTextView;
	private LayoutInflater inflater;
	
	/**
	 * Last first visible position from onScroll; 0 means the header row is at the top, the only
	 * place a pull is tracked from.
	 */
	private int firstVisibleItem;
	
	/**
	 * True from the first down or move at the top until the up; touchStartY is meaningful only
	 * while it is set.
	 */
	private boolean touchTracking;
	
	private RefreshListener refreshListener;
	
	private boolean refreshEnabled;
	
	/**
	 * Set on entering RELEASE_To_REFRESH and cleared on the next PULL_To_REFRESH redraw or on the
	 * up.
	 */
	private boolean releasePending;
	private int state;
	
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;
	
	private int headerWidth;
	private int headerHeight;
	private int touchStartY;
	
	public MsgRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MsgRecordListView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Measures a view that is not yet attached, so its height is known before layout. The height
	 * spec is exact when the params give a positive height. Otherwise it is unspecified, so the
	 * view takes its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// An inflated root with a null parent has no layout params, so a default is made here.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));//列表背景
		inflater = LayoutInflater.from(context);
		headerLayout = (LinearLayout) inflater.inflate(R.layout.chart_msg_list_top, null);
		headerProgress = (ProgressBar) headerLayout.findViewById(R.id.top_progress);
		headerTextView = (TextView) headerLayout.findViewById(R.id.top_refresh_text);
		measureView(headerLayout);//计算布局高度
		headerHeight = headerLayout.getMeasuredHeight();
		headerWidth = headerLayout.getMeasuredWidth();
		
		// A top padding of minus the full height pushes the header out of sight while it stays in
		// the list.
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);//隐藏topBar
		headerLayout.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// Added as not selectable, so it is never picked as an item but still occupies position 0.
		addHeaderView(headerLayout, null, false);
		setOnScrollListener(this);
		state = DONE;
		refreshEnabled = false;
	}
	
	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	private void updateHeaderState() {
		switch (state) {
			case RELEASE_To_REFRESH:
				headerProgress.setVisibility(View.VISIBLE);//进度条
				headerTextView.setVisibility(View.VISIBLE);//文字描述
				headerTextView.setText("松开刷新");
				break;			
			case PULL_To_REFRESH://下拉刷新
				headerProgress.setVisibility(View.VISIBLE);//显示进度条
				headerTextView.setVisibility(View.VISIBLE);//显示文字描述
				if (releasePending) {	
					releasePending = false;
					headerTextView.setText("下拉刷新");
				} else {
					headerTextView.setText("下拉刷新");
				}
				break;	
			case REFRESHING:
				// Zero padding shows the whole header for as long as the refresh runs.
				headerLayout.setPadding(0, 0, 0, 0);//显示出topBar
				headerProgress.setVisibility(View.VISIBLE);//显示进度条
				headerTextView.setText("正在刷新...");// 设置正在刷新
				break;	
			case DONE:			
				headerLayout.setPadding(0, -1 * headerHeight, 0, 0);//恢复初始状态
				headerProgress.setVisibility(View.GONE);
				headerTextView.setText("下拉刷新");
				break;	
		}
	}
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Coming to rest at the top also starts a refresh, with no pull, unless one is already
		// running.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
			if (refreshEnabled) { 
				if (this.firstVisibleItem == 0) {
					if (state != REFRESHING) {
						Logger.getInstance().i("onScrollStateChanged start REFRESHING");
						state = REFRESHING;
						updateHeaderState();
						onRefresh();
					}
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnabled) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (firstVisibleItem == 0 && !touchTracking) {
						touchTracking = true;
						touchStartY = (int) ev.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int currY = (int) ev.getY();
					// firstVisibleItem == 0表明下拉滚动条在屏幕顶部，可以触发下拉刷新
					if (!touchTracking && firstVisibleItem == 0) {
						touchTracking = true;
						touchStartY = currY;
					}
					//不处于下拉刷新期间，正在加载中也不处理
					if (state != REFRESHING && touchTracking && state != LOADING) {
						if (state == RELEASE_To_REFRESH) {
							// Keeps the list at its first row while the finger drags, so the drag
							// opens the header instead of scrolling.
							setSelection(0);
							// 由松进入下拉刷新状态
							if (((currY - touchStartY) / 2 < headerHeight) && (currY - touchStartY) > 0) {
								state = PULL_To_REFRESH;
								updateHeaderState();
								Logger.getInstance().i("由松开刷新状态转变到下拉刷新状态");
							} else if (currY - touchStartY <= 0) {
								state = DONE;
								updateHeaderState();
								Logger.getInstance().i("由松开刷新状态转变到done状态");
							}
						}
						// 由done或者下拉刷新进入松开刷新状态
						if (state == PULL_To_REFRESH) {
							setSelection(0);
							// The drag is halved, so the finger must travel twice the header
							// height: with a 60 px header, 119 px gives 59 and stays in
							// PULL_To_REFRESH, while 120 px gives 60 and switches.
							if ((currY - touchStartY) / 2 >= headerHeight) {
								state = RELEASE_To_REFRESH;
								releasePending = true;
								updateHeaderState();
								Logger.getInstance().i("由done或者下拉刷新状态转变到松开刷新");
							} else if (currY - touchStartY <= 0) {
								state = DONE;
								updateHeaderState();
								Logger.getInstance().i("由DOne或者下拉刷新状态转变到done状态");
							}
						}
						// done状态
						if (state == DONE && (currY - touchStartY) > 0) {
							state = PULL_To_REFRESH;
							updateHeaderState();
						}
						//下拉刷新控件位移
						if (state == PULL_To_REFRESH) {
							// Padding follows half the drag: 40 px of drag with a 60 px header
							// gives -60 + 20 = -40, so 20 px of the header shows.
							headerLayout.setPadding(0, -1 * headerHeight + (currY - touchStartY) / 2, 0, 0);
						}
						if (state == RELEASE_To_REFRESH) {
							headerLayout.setPadding(0, ((currY - touchStartY) / 2) - headerHeight, 0, 0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:				
					// On release, a pull short of the threshold closes the header and a pull past
					// it starts the refresh.
					if (state != REFRESHING && state != LOADING) {
						if(state == PULL_To_REFRESH){
							//不会进入刷新状态,恢复原状
							state = DONE;
							updateHeaderState();
						}
						
						if (state == RELEASE_To_REFRESH) {
							//进入刷新状态
							state = REFRESHING;
							updateHeaderState();
							onRefresh();
						}
					}
					// Tracking ends on every up, so the next gesture measures from its own start
					// point.
					touchTracking = false;
					releasePending = false;	
					break;
			}
		}
		// The base ListView still gets every event, so normal scrolling goes on alongside the
		// pull.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * For the owner to call when its refresh ends; it hides the header and allows the next
	 * refresh.
	 */
	public void resetHeader() {
		state = DONE;
		updateHeaderState();
	}

}
