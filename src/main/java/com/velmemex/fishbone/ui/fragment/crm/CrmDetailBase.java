/*
 * Base for CRM detail screens that have two tabs over a ViewPager. Page 0 is a web view that loads
 * the comment page for mResourceId, with a comment send view below it. Page 1 is a
 * pull-to-load-more list with no-data and no-network states. onViewCreated runs initView,
 * setListener and setData in that order, and most init and data steps are empty hooks for
 * subclasses to fill. Tab clicks and page changes both go through setTabView and mCurrPositon. The
 * fragment registers with EventBus when it has arguments and unregisters in onDestroy.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.CommentSendView;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import adapters.PageAdapter;
import api.ApiUrls;
import callback.AdjunctCallback;
import callback.ListItemSelectListener;
import callback.SelectUserCallback;
import callback.SendFinishListener;
import app.location.LocationData;
import app.util.DisplayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CrmDetailBase extends BaseFragment implements View.OnClickListener, AdjunctCallback, ListItemSelectListener, SelectUserCallback, SendFinishListener {
    protected static final int FETCH_ANALYZE_COUNT = 20;

    protected CommentSendView mSendView;
    protected LinearLayout mTabLayoutFirst;
    protected TextView mTabFirstLabel;
    protected TextView mTabTexFirst;

    protected LinearLayout mTabLayoutSecond;
    protected TextView mTabTextSecond;
    protected TextView mTabSecondLabel;

    protected WebViewBase mWebView;
    protected ViewPager mViewPager;
    /**
     * Indexed by page position, so index 0 is the web tab and index 1 is the list tab. setTabView
     * reads the first mTabNum entries.
     */
    protected TextView[] mTabs;
    protected List mLoadingViews = new ArrayList();

    /**
     * Must not exceed the length of mTabs, or setTabView indexes past the array.
     */
    protected int mTabNum = 2;
    private PageAdapter mPagerAdapter;

    protected TextView mHeadBack;
    protected TextView mHeadTitle;
    protected String mResourceId;

    protected int mCurrPositon;

    /**
     * Offset for the next list page, advanced by setDataStartIndex.
     */
    protected int mStart = 0;
    protected boolean mIsNoMoreContact = false;
    protected boolean mIsOnLoading = false;

    private LinearLayout mNoNetLayout;
    protected TextView mContactNoDataView;
    protected PullToRefreshListView mListView;
    protected TextView mReloadBtn;

    /**
     * Handler() binds to the looper of the thread that creates the fragment. mCloseLoadingHandler
     * below is pinned to the main looper explicitly.
     */
    protected Handler mCallBackHandler = new Handler(new CallBackHandler(this));

    protected List mPageViews = new ArrayList();
    protected Handler mCloseLoadingHandler = new Handler(Looper.getMainLooper(), new CloseLoadingCallback(this));

    /**
     * Empty defaults for the callback interfaces. Subclasses override the ones they need.
     */
    public void HandleSelectedUser(ArrayList list, Boolean flag, Bundle bundle) {

    }

    /**
     * Both adjunct callbacks use mSendView, which exists only after initViewPagerContentView has
     * run.
     */
    public void handleAdjunctRefreshed(ArrayList list) {
        this.mSendView.refreshAdjuncts(list);
    }

    public void handleAdjunctSelected(ArrayList mAdjuncts) {
        this.mSendView.addAdjuncts(mAdjuncts);
    }

    protected void handleCallback(Message msg) {

    }

    public void handleSelectedLocation(LocationData data, Boolean flag, Bundle bundle) {

    }

    public void handleSendFinished(Boolean result, Message msg) {

    }

    public void handleSendStart(Bundle bundle) {

    }

    /**
     * Pull only from the end, so the list pulls to load more and never pulls to refresh. Dividers
     * are 10dp in the list background colour, and overscroll is turned off.
     */
    protected void initContactListView() {
        ColorDrawable divider = new ColorDrawable(this.getResources().getColor(R.color.list_bg));
        this.mListView.setMode(PullMode.PULL_FROM_END);
        Drawable temp = this.baseActivity.getResources().getDrawable(R.drawable.loading_circle);
        this.mListView.getLoadingLayoutProxy().setLoadingDrawable(temp);
        int mDriverHeight = DisplayUtil.dip2px(10.0F);
        this.mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mListView.getRefreshableView().setDivider(divider);
        this.mListView.getRefreshableView().setDividerHeight(mDriverHeight);
    }

    protected void initDetail() {
    }

    protected void initEditLayout(View view) {
    }

    protected void initHeadView(View view) {
    }

    protected void initOtherView(View view) {
    }

    protected void initRecordWebView() {
        Drawable temp = this.baseActivity.getResources().getDrawable(R.drawable.loading_circle);
        this.mWebView.getLoadingLayoutProxy().setLoadingDrawable(temp);
        this.mWebView.init();
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its minimum
     * size first. Otherwise the icon would not show.
     */
    protected void initTabFirst(View view) {
        this.mTabLayoutFirst = (LinearLayout) view.findViewById(R.id.tab_first);
        this.mTabTexFirst = (TextView) view.findViewById(R.id.tab_tv_first);
        view.findViewById(R.id.tab_img_first).setVisibility(View.GONE);
        mTabFirstLabel = (TextView) view.findViewById(R.id.tab_tv_first_num);
        this.mTabTexFirst.setVisibility(View.VISIBLE);
        this.mTabTexFirst.setText(R.string.takecall_sign);
        this.mTabFirstLabel.setVisibility(View.VISIBLE);
        this.mTabFirstLabel.setText("");
        Drawable drawable = this.getResources().getDrawable(R.drawable.tab_crm_sign_seletion);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.mTabFirstLabel.setCompoundDrawables(drawable, null, null, null);
        }
    }

    protected void initTabLayout(View view) {
        this.initTabFirst(view);
        this.initTabSecond(view);
        this.mTabs = new TextView[]{
                this.mTabTexFirst, this.mTabTextSecond
        };
    }

    protected void initTabSecond(View view) {
        this.mTabLayoutSecond = (LinearLayout) view.findViewById(R.id.tab_second);
        this.mTabTextSecond = (TextView) view.findViewById(R.id.tab_tv_second);
        view.findViewById(R.id.tab_img_second).setVisibility(View.GONE);

        mTabTextSecond.setVisibility(View.VISIBLE);

        this.mTabSecondLabel = (TextView) view.findViewById(R.id.tab_tv_second_num);
        this.mTabSecondLabel.setVisibility(View.VISIBLE);
        this.mTabSecondLabel.setText("");
    }

    /**
     * The order matters. mTabs must exist before the content step calls setTabView(0), and
     * mViewPager must be set before that step gives it an adapter. This class never assigns
     * mViewPager or mHeadBack, so a subclass's initViewPager and initHeadView must assign them.
     */
    protected void initView(View view) {
        this.initHeadView(view);
        this.initOtherView(view);
        this.initTabLayout(view);
        this.initViewPager(view);
        this.initViewPagerContentView(view);
        this.initEditLayout(view);
    }

    protected void initViewPager(View view) {
    }

    protected void initViewPagerContentView(View view) {
        LayoutInflater inflater = LayoutInflater.from(this.baseActivity);
        // Inflated with the container as parent only for layout params, not attached to it. The
        // order of mPageViews (web first, then list) must match the tab indices.
        View webLayout = inflater.inflate(R.layout.content_pull_to_refresh_web, ((ViewGroup) view), false);
        View webSubmitLayout = webLayout.findViewById(R.id.signrecord_below);
        webSubmitLayout.setVisibility(View.VISIBLE);
        this.mWebView = (WebViewBase) webLayout.findViewById(R.id.signrecord_web);
        this.mWebView.setMode(PullMode.DISABLED);
        this.initRecordWebView();
        this.mLoadingViews.add((ImageView) webLayout.findViewById(R.id.iv_loading));

        this.mPageViews.add(webLayout);
        View listLayout = inflater.inflate(R.layout.note_cluster_base, ((ViewGroup) view), false);
        this.mPageViews.add(listLayout);
        this.mListView = (PullToRefreshListView) listLayout.findViewById(R.id.listView);
        this.initContactListView();
        this.mReloadBtn = (TextView) listLayout.findViewById(R.id.tv_net_error_reload);
        this.mContactNoDataView = (TextView) listLayout.findViewById(R.id.contact_no_data);
        this.mNoNetLayout = (LinearLayout) listLayout.findViewById(R.id.contact_layout_no_net);
        this.mContactNoDataView.setText("暂无数据");
        this.mPagerAdapter = new PageAdapter();
        this.mPagerAdapter.setViews(this.mPageViews);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        this.setTabView(0);
        // The send view is created last, with the tag and mResourceId, so mResourceId must already
        // have been read in onCreate.
        this.initSendView(webSubmitLayout);
    }

    protected void loadMoreListData() {
        this.showLoadingOnImageView(R.id.crm_detail_head_loading);
    }

    /**
     * The query string from RequestParams is appended directly to the comment page URL, with the
     * token params plus subject_id.
     */
    protected void loadWebViewResource() {
        RequestParams params = ApiUrls.tokenParams();
        params.put("subject_id", this.mResourceId);
        String _url = ApiUrls.crmCommentPageUrl() + params.toString();
        this.mWebView.loadPage(_url);
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    private void setViewPagerListener() {
        PageChangeListener clickTabListener = new PageChangeListener(this);
        this.mViewPager.setOnPageChangeListener(clickTabListener);
    }

    protected void clickTabSecond() {
    }


    private void initSendView(View view) {
        this.mSendView = new CommentSendView(view, this.baseActivity, getTag(), mResourceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded; the data intent is not passed to the
        // send view.
        this.mSendView.handleActivityResult(requestCode, resultCode);
    }

    @Override
    protected boolean onBackPressed() {
        this.closeFishLoading();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the loading indicator after popping. The reload button selects list
            // state through clickTabSecond but does not call setTabView.
            case R.id.title_tv_back:
            case R.id.back_btn:
                this.popSelf();
                this.closeFishLoading();
                break;
            case R.id.tab_first:
                // Recorded before the page turns, so the page listener does not load it again.
                this.mCurrPositon = 0;
                setTabView(0);
                break;
            case R.id.tab_second:
                this.mCurrPositon = 1;
                setTabView(1);
                this.clickTabSecond();
                break;
            case R.id.tv_net_error_reload:
                this.mCurrPositon = 1;
                this.clickTabSecond();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is set on the host activity's window, so it stays after this fragment is gone.
        // Resize keeps the send view above the keyboard, and the keyboard starts hidden.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // EventBus registration happens only when the arguments are non-empty, while onDestroy
        // unregisters every time.
        if ((null != this.bundle) && (!this.bundle.isEmpty())) {

            if (this.bundle.containsKey("uuid")) {
                this.mResourceId = this.bundle.getString("uuid");
            }
            this.registerEventHandle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);
        this.setListener();
        this.setData();
    }

    protected void setData() {
        this.initDetail();
        this.setWebViewData();
    }

    /**
     * Example: with mStart at 0, a page of 20 rows moves it to 20 for the next request.
     */
    protected void setDataStartIndex(int length) {
        this.mStart += length;
    }

    protected void setListViewListener() {

        this.mListView.setOnRefreshListener(new RefreshListener(this));
    }

    /**
     * Each view in the array must be non-null, so subclasses must have assigned mHeadBack by the
     * time this runs.
     */
    protected void setListener() {
        View[] views = {
                this.mHeadBack, this.mTabLayoutFirst, this.mTabLayoutSecond, this.mReloadBtn
        };
        int len = views.length;
        for (int a = 0; a < len; a++) {
            views[a].setOnClickListener(this);
        }
        this.setWebViewListener();
        this.setViewPagerListener();
        this.setListViewListener();
    }

    /**
     * Moves the pager, then colours the tabs. For position 1, tab 0 gets tabText and tab 1 gets
     * widget. mTabs is rebuilt if a subclass left it null or empty.
     */
    protected void setTabView(int position) {
        this.mViewPager.setCurrentItem(position);
        Resources res = this.getResources();
        int unSelcetColor = res.getColor(R.color.tabText);
        int selectColor = res.getColor(R.color.widget);
        if ((null == this.mTabs) || (0 == this.mTabs.length)) {
            this.mTabs = new TextView[]{
                    this.mTabTexFirst, this.mTabTextSecond
            };
        }
        for (int a = 0; a < this.mTabNum; a++) {
            if (a != position) {
                this.mTabs[a].setTextColor(unSelcetColor);
            } else {
                this.mTabs[a].setTextColor(selectColor);
            }
        }
    }


    protected void setWebViewClient() {
        this.mWebView.setWebViewClientCallback(new WebViewCallback(this));
    }

    protected void setWebViewData() {
    }

    protected void setWebViewListener() {
        WebView wView = this.mWebView.getRefreshableView();
        wView.setOnTouchListener(new WebViewTouchListener(this));
    }

    /**
     * The three show methods are mutually exclusive: each makes one of list, no-data and
     * no-network visible and hides the other two.
     */
    protected void showListView() {
        this.mListView.setVisibility(View.VISIBLE);
        this.mContactNoDataView.setVisibility(View.GONE);
        this.mNoNetLayout.setVisibility(View.GONE);
    }

    protected void showNoDataLayout() {
        this.mContactNoDataView.setVisibility(View.VISIBLE);
        this.mNoNetLayout.setVisibility(View.GONE);
        this.mListView.setVisibility(View.GONE);
    }

    protected void showNoNetLayout() {
        this.mNoNetLayout.setVisibility(View.VISIBLE);
        this.mContactNoDataView.setVisibility(View.GONE);
        this.mListView.setVisibility(View.GONE);
    }

}
