/*
 * Lists project records in a pull-to-refresh web view, whose page is loaded by URL with the token,
 * the user id and a status filter. The title bar's right button opens a popup of three filter
 * choices. The done and in-progress choices set projectStatus, show the choice under the title,
 * close the popup and reload the list. The page talks back through a script bridge, and pulling
 * down or up runs its getProjectList or scrollGetProjectList script.
 */
package com.velmemex.fishbone.ui.fragment.project;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import api.ApiUrls;
import app.project.ProjectListAdapter;
import app.util.DisplayUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Objects;

public class ProjectRecordFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView mListView;
	private ProjectListAdapter adapter;
	private TextView mBack;
	private TextView mTitle;
	private TextView filterButton;
	/**
	 * Shows the chosen filter's name in the title bar's date slot; the filter listeners write to
	 * it.
	 */
	TextView statusFilterLabel;
	/**
	 * The filter value sent as project_status is 0 for in progress, 1 for done and 2 for all,
	 * matching the checked item in showFilterPop. It starts at 0.
	 */
	int projectStatus = 0;
	private OperateListPop filterPop;
	private LinearLayout mNoNetLayout = null;
	private TextView emptyTextView = null;
	private TextView noNetRetryView = null;
	private long lastRefreshTime = 0l;
	private long startTime = 0;
	/**
	 * Package-visible so the pull listener can run page scripts on it.
	 */
	WebViewBase mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.project_record_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: setData loads the page, which needs the client and bridge that
		// initView installs.
		initView(view);
		setListener();
		setData();
	}

	private void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.id_project_record_listView);
		mWebView = (WebViewBase) view.findViewById(R.id.id_project_record_webview);
		mBack = (TextView) view.findViewById(R.id.content_back_view);
		mTitle = (TextView) view.findViewById(R.id.content_title_view);
		filterButton = (TextView) view.findViewById(R.id.content_title_right_view);
		mNoNetLayout = (LinearLayout) view.findViewById(R.id.id_layout_no_net);
		emptyTextView = (TextView) view.findViewById(R.id.empty);
		noNetRetryView = (TextView) view.findViewById(R.id.id_retry);
		statusFilterLabel = (TextView) view.findViewById(R.id.content_title_date_view);
		emptyTextView.setText(R.string.empty_project);
		setTitle();
		setupFilterButton();
		setupListView();
		initWebView();
	}

	private void initWebView() {
		// Both pull directions are on, and RecordPullListener runs getProjectList for down and
		// scrollGetProjectList for up.
		mWebView.setMode(PullMode.BOTH);
		mWebView.setScrollingWhileRefreshingEnabled(true);
		mWebView.setPullToRefreshOverScrollEnabled(false);
		mWebView.getLoadingLayoutProxy().setLoadingDrawable(baseActivity.getResources().getDrawable(R.drawable.refresh_gray));
		mWebView.init();
		ProjectWebJsBridge bridge = new ProjectWebJsBridge(this, baseActivity, getTag());
		bridge.setCallback(new ProjectRecordCallback(this));

		WebView webView = mWebView.getRefreshableView();
		// Added before the first load in setData, since an added interface is only seen by pages
		// loaded afterwards.
		webView.addJavascriptInterface(bridge, "iydbridge");
		mWebView.setWebViewClientCallback(new ProjectWebViewClient(this));
	}

	private void setData() {
		adapter = new ProjectListAdapter(this.baseActivity);
		mListView.setAdapter(adapter);
		setWebViewData();
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		mWebView.setOnRefreshListener(new RecordPullListener(this));
	}

	private void setTitle() {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.project_record);
	}

	private void setWebViewData() {
		WebViewBase mWebview = this.mWebView;
		WebView webView = mWebview.getRefreshableView();
		// LOAD_NO_CACHE makes list loads go to the network instead of the cache, so a reload after
		// a filter change fetches fresh content.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		loadRecordList();
	}

	private void setupListView() {
		Drawable divider = new ColorDrawable(getResources().getColor(R.color.web_content_bg));
		// A six-dp gap between rows, converted to pixels for the divider height.
		int devideHeight = DisplayUtil.dip2px(6);
		mListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.getRefreshableView().setDivider(divider);
		mListView.getRefreshableView().setDividerHeight(devideHeight);
		mListView.setMode(PullMode.PULL_FROM_END);
		mListView.getLoadingLayoutProxy().setLoadingDrawable(baseActivity.getResources().getDrawable(R.drawable.refresh_gray));
	}

	private void setupFilterButton() {
		filterButton.setVisibility(View.VISIBLE);
		Drawable filterDrawable = getResources().getDrawable(R.drawable.ic_filter);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without this the icon would have zero size.
		filterDrawable.setBounds(0, 0, filterDrawable.getMinimumWidth(), filterDrawable.getMinimumHeight());
		filterButton.setCompoundDrawables(filterDrawable, null, null, null);
		// Left and right padding become 18 dp, while top and bottom keep their current values.
		filterButton.setPadding(DisplayUtil.dip2px(18), filterButton.getPaddingTop(), DisplayUtil.dip2px(18), filterButton.getPaddingBottom());

	}

	private void showFilterPop() {
		// A new popup is built on every open, 4/10 of the screen wide. Multiplying before dividing
		// keeps the integer math right; for example, 1080 px gives 4320 / 10 = 432.
		filterPop = new OperateListPop(getActivity(), DisplayUtil.getScreenWidth() * 4 / 10);
		filterPop.setFocusable(true);
		PopMenuItem inProgressItem = new PopMenuItem(Objects.requireNonNull(filterPop));
		PopMenuItem doneItem = new PopMenuItem(Objects.requireNonNull(filterPop));
		PopMenuItem allItem = new PopMenuItem(Objects.requireNonNull(filterPop));
		inProgressItem.setText("进行中");
		doneItem.setText("已完成");
		allItem.setText("全部");
		inProgressItem.setTextColor(Color.WHITE);
		allItem.setTextColor(Color.WHITE);
		doneItem.setTextColor(Color.WHITE);
		// The item matching the current filter is checked, and any other value leaves all three
		// unchecked.
		switch (projectStatus) {
			case 0: {
				inProgressItem.setChecked(true);
				break;
			}
			case 1: {
				doneItem.setChecked(true);
				break;
			}
			case 2: {
				allItem.setChecked(true);
				break;
			}
			default:
		}
		inProgressItem.setSelectListener(new InProgressFilterListener(this));
		doneItem.setSelectListener(new DoneFilterListener(this));
		allItem.setSelectListener(new ProjectFilterCallback(this));

		// The items are listed in the order in progress, done, all.
		ArrayList<PopMenuItem> items = new ArrayList<>();
		items.add(inProgressItem);
		items.add(doneItem);
		items.add(allItem);
		filterPop.setBackgroundResource(R.drawable.shape_bg_pop);
		filterPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins of 10, 4, 4 and 5 dp set the list's inset inside the popup background.
		params.topMargin = DisplayUtil.dip2px(10);
		params.leftMargin = DisplayUtil.dip2px(4);
		params.rightMargin = DisplayUtil.dip2px(4);
		params.bottomMargin = DisplayUtil.dip2px(5);
		filterPop.getListView().setLayoutParams(params);
		filterPop.show(filterButton, items, 0, -14);
	}

	/**
	 * The popup is null until it is first opened, hence the check.
	 */
	final void dismissFilterPop() {
		if (this.filterPop != null) {
			this.filterPop.dismiss();
		}
	}

	final void loadRecordList() {
		RequestParams params = ApiUrls.tokenParams();
		ContactManager cm = ContactManager.getInstance();
		Person user = cm.getCurrentUser();
		params.put("user_id", user.getUserId());
		// The current filter goes into the query, so each filter change reloads the page with new
		// parameters.
		params.put("project_status", projectStatus);
		// The params' query string is appended straight to the list page address.
		String url = ApiUrls.projectListPageUrl() + params.toString();
		Logger.getInstance().debug("ProjectRecordFragment:   " + url);
		this.mWebView.loadPage(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.content_back_view:
				popSelf();
				break;
			case R.id.content_title_right_view:
				showFilterPop();
				break;
		}

	}

}
