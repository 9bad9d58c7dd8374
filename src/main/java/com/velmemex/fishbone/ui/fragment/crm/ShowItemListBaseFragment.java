/*
 * Serves as the base for list screens that share one layout: a pull-up list, header buttons, an
 * optional search bar, a bottom add or selected-items bar, two scope tabs, and no-data and
 * no-network views. onViewCreated runs initView, setListener and setData in that order. initView
 * hides every optional part; subclasses reveal those parts and fill the empty hooks such as
 * setData, initAdapter, the click methods, reloadData and loadMoreData. One onClick routes each
 * view id to its hook, and the paging offset and load flags live in fields that subclasses share.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 展示CRM分析列表基类
 * 
 */
public class ShowItemListBaseFragment extends BaseFragment implements View.OnClickListener {
	protected TextView mTitle, mBack, mFinishRight, mFinishLeft;
	protected EditText mEditSearch;
	public PullToRefreshListView mListView;
	/** 标题栏下方两个标签 **/
	protected TextView mTabTvFirst, mTabTvSecond;
	protected TextView mFirstScopeName, mSecondScopeName;
	protected ImageView mTabArrowFirst, mTabArrowSecond;

	protected LinearLayout mTabLayoutFirst, mTabLayoutSecond;
	
	protected ImageView mSearchImg;
	protected LinearLayout mSearchLayout;	//搜索栏布局
	public CheckBox mCheckBox;
	protected FrameLayout mItemListBottomLayout;
	public TextView mAddBtn;
	protected RelativeLayout mSelectedItemsLayout;
	protected TextView mSelectedItemsName;
	protected LinearLayout mScopeTabLayout;	//标签布局
	protected LinearLayout mSectorGraphLayout;
	protected OperateListPop mOperateListPop;
	private TextView mReloadBtn;
	private LinearLayout mNoNetLayout;
	private TextView mNoData;
	protected static final int FETCH_ANALYZE_COUNT = 20; // 每次获取客户分析数量

	/** 来源fragment的tag名字 */
	public String mFromFragmentTagName;
	/** 搜索文字 */
	protected String mSearchText = "";
	/**
	 * This raw list is created once and never replaced; only its contents can change.
	 */
	protected final ArrayList mOperateItems = new ArrayList();
	
	// list加载更多
	public boolean mIsNoMoreDataCanBeLoaded = false;
	public boolean mIsOnLoading = false;
	public boolean mIsAppendData = false;
	/**
	 * Within this class it changes only through setDataStartIndex and is never reset.
	 */
	protected int mStart = 0;// 客户分析list页面数据开始位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_item_list_base, container, false);
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: setListener dereferences the views that initView finds, and setData runs
		// last so loading starts with the listeners attached.
		initView(view);
		setListener();
		setData();
	};

	protected void setData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mFromFragmentTagName stays null.
		if (bundle != null) {
			mFromFragmentTagName = bundle.getString("fragment_name");
		}
	}

	protected void initView(View view) {
		// 初始化head
		initHeadTitle(view);
		// 初始化list页面
		initListView(view);
		// 初始化无数据和无网络界面
		initNoDataAndNetView(view);
		// The header, list and empty-state views come first. The search and bottom-bar views are
		// then found and hidden until a subclass shows them.
		mEditSearch = (EditText) view.findViewById(R.id.edit_search);
		mSearchImg = (ImageView) view.findViewById(R.id.search_icon);
		mSearchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
		mCheckBox = (CheckBox) view.findViewById(R.id.item_list_check_box);
		mItemListBottomLayout = (FrameLayout) view.findViewById(R.id.item_list_bottom_layout);
		mAddBtn = (TextView)view.findViewById(R.id.add);
		mSelectedItemsLayout = (RelativeLayout)view.findViewById(R.id.atuh_selected_layout);
		mSelectedItemsName = (TextView)view.findViewById(R.id.selected_auth_names);
		mSearchLayout.setVisibility(View.GONE);
		mItemListBottomLayout.setVisibility(View.GONE);
		mAddBtn.setVisibility(View.GONE);
		mCheckBox.setVisibility(View.GONE);
		mSelectedItemsLayout.setVisibility(View.GONE);
		mSectorGraphLayout = (LinearLayout)view.findViewById(R.id.talker_person_sector_graph_img);
		mSectorGraphLayout.setVisibility(View.GONE);
		
		// The tabs are set up last and also start hidden.
		initTab(view);
	}

	protected void initListView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.item_list_view);
		Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.darker_gray));
		mListView.setMode(PullMode.PULL_FROM_END);// 上拉加载更多
		Drawable mLoadMoreDrawable = baseActivity.getResources().getDrawable(R.drawable.selector_load_more);
		mListView.getLoadingLayoutProxy().setLoadingDrawable(mLoadMoreDrawable);
		// Ten dp is converted to pixels and used as the darker-gray gap between rows.
		int height = DisplayUtil.dip2px(10.0F);
		mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.getRefreshableView().setDivider(colorDrawable);
		mListView.getRefreshableView().setDividerHeight(height);
		// The adapter hook runs after the list is configured, so a subclass's adapter sees the
		// final mode and divider.
		initAdapter();
	}

	protected void initAdapter() {
	}

	protected void initHeadTitle(View view) {
		mBack = (TextView) view.findViewById(R.id.back);
		mTitle = (TextView) view.findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mFinishRight = (TextView) view.findViewById(R.id.head_right_finish);
		mFinishLeft = (TextView) view.findViewById(R.id.head_left_finish);
	}

	public void onCheckboxClicked(View view) {

	}

	/**
	 * 初始化标签
	 */
	protected void initTab(View view){
		mScopeTabLayout = (LinearLayout) view.findViewById(R.id.customer_analyze_scope_layout);
		// The whole scope tab area starts hidden; subclasses can show it and set its labels
		// through the scope name setters.
		mScopeTabLayout.setVisibility(View.GONE);
		mTabLayoutFirst = (LinearLayout) view.findViewById(R.id.customer_analyze_scope_tab_layout_first);
		mTabLayoutSecond = (LinearLayout) view.findViewById(R.id.customer_analyze_scope_tab_layout_second);
		mFirstScopeName = (TextView) view.findViewById(R.id.first_tab_scope_name);
		mSecondScopeName = (TextView) view.findViewById(R.id.second_tab_scope_name);
		mTabTvFirst = (TextView) view.findViewById(R.id.first_tab_tv);
		mTabTvSecond = (TextView) view.findViewById(R.id.second_tab_tv);
		mTabArrowFirst = (ImageView) view.findViewById(R.id.first_tab_arrow);
		mTabArrowSecond = (ImageView) view.findViewById(R.id.second_tab_arrow);
	}
	
	/**
	 * 初始化 无数据、无网络界面
	 */
	private void initNoDataAndNetView(View view) {
		mNoNetLayout = (LinearLayout) view.findViewById(R.id.no_network_layout);
		mReloadBtn = (TextView) view.findViewById(R.id.refresh_button);
		mNoData = (TextView) view.findViewById(R.id.hint);
		// Only the no-data text is fixed here; the show methods switch its visibility.
		mNoData.setText(R.string.no_data);
	}

	/**
	 * 给控件设置监听器
	 */
	protected void setListener() {
		// list初始化返回监听
		mBack.setOnClickListener(this);
		// 无网络监听
		mReloadBtn.setOnClickListener(this);
		// 设置添加按钮监听
		mAddBtn.setOnClickListener(this);
		// 设置左完成按钮监听
		mFinishLeft.setOnClickListener(this);
		// 设置右完成按钮监听
		mFinishRight.setOnClickListener(this);
		//设置切换标签1监听
		mTabLayoutFirst.setOnClickListener(this);
		//设置切换标签2监听
		mTabLayoutSecond.setOnClickListener(this);
		// One click listener, this fragment, serves all these views, and onClick dispatches by id.
		// Each view must exist in the layout, because this runs right after initView.
		mSectorGraphLayout.setOnClickListener(this);
		// 设置搜索图标监听
		mSearchImg.setOnClickListener(this);
		//设置已选人员名称监听
		mSelectedItemsLayout.setOnClickListener(this);

		// The refresh listener and both search listeners receive this fragment so they can call
		// back into it.
		mListView.setOnRefreshListener(new ItemListRefreshListener(this));
		
		mEditSearch.addTextChangedListener(new SearchTextWatcher(this));
		mEditSearch.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@Override
	public void onClick(View v) {
		// Each id maps to one hook, most of them empty here, and unlisted ids are ignored.
		// Subclasses that override onClick keep this routing only by calling super.
		switch (v.getId()) {
		case R.id.back:
			popSelf();
			break;
		case R.id.head_right_finish:
			clickFinishBtn();
			break;
		case R.id.head_left_finish:
			clickLeftFinishBtn();
			break;
		case R.id.refresh_button:
			reloadData();
			break;
		case R.id.add:
			operateClickAdd();
			break;
		case R.id.customer_analyze_scope_tab_layout_first:
			clickFirstScope();
			break;
		case R.id.customer_analyze_scope_tab_layout_second:
			clickSecondScope();
			break;
		case R.id.search_icon:
			clickSearchBtn();
			break;
		case R.id.atuh_selected_layout:
			clickModifySelectedItemsLayout();
			break;
		case R.id.talker_person_sector_graph_img:
			clickSectorGraphLayout();
			break;
		default:
			break;
		}
	}
	
	protected void clickSectorGraphLayout() {
	}

	protected void clickFinishBtn() {
	}
	
	protected void clickLeftFinishBtn() {
	}
	
	protected void clickModifySelectedItemsLayout(){
	}
	
	/**
	 * 修改第一分析标签文字
	 */
	public void setmFirstScopeName(String scope){
		mFirstScopeName.setText(scope);
	}
	
	/**
	 * 修改第二分析标签文字
	 */
	public void setmSecondScopeName(String scope){
		mSecondScopeName.setText(scope);
	}
	
	/**
	 * 得到第一分析标签文字
	 */
	public String getmFirstScopeName(){
		// Returns the label's current text, whether it came from a setter or from the layout.
		return mFirstScopeName.getText().toString();
	}
	
	/**
	 * 得到第二分析标签文字
	 */
	public String getmSecondScopeName(){
		return mSecondScopeName.getText().toString();
	}
	
	protected void clickFirstScope() {
	}

	protected void clickSecondScope() {
	}

	/**
	 * 点击搜索执行操作
	 */
	protected void clickSearchBtn() {
		// Only hides the keyboard here; a subclass adds the search itself.
		hideKey();
	}
	
	/**
	 * 刷新数据
	 */
	protected void reloadData() {
		
	}

	/**
	 * 上拉刷新回调
	 */
	protected void onCallbackPullUpToRefresh() {
	}

	/**
	 * 设置list加载数据起始参数
	 */
	protected void setDataStartIndex(int number) {
		// Adds to the current offset rather than replacing it: starting from 0, calls with 20 and
		// then 15 leave mStart at 35.
		mStart += number;
	}


	protected void operateClickAdd() {
	}

	/**
	 * 设置title
	 */
	protected void setTitle(int resId) {
		mTitle.setText(resId);
	}

	/**
	 * 设置title
	 */
	protected void setTitle(String str) {
		mTitle.setText(str);
	}

	/**
	 * 展示列表view
	 */
	public void showListView() {
		// Each of the three state methods shows one of the list, no-data and no-network views and
		// hides the other two.
		mListView.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		mNoNetLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示无数据状态
	 */
	public void showNoDataLayout() {
		mNoData.setVisibility(View.VISIBLE);
		mNoNetLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);

	}

	/**
	 * 显示提示无网络状态
	 */
	public void showNoNetLayout() {
		mNoNetLayout.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 显示添加按钮
	 */
	protected void showAddBtn() {
		// Shows the bottom bar with the add button and leaves the selected-items view as it is.
		mItemListBottomLayout.setVisibility(View.VISIBLE);
		mAddBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载更多数据
	 */
	protected void loadMoreData() {
	}
	
	protected void showSelectedItemLayout(){
		// The selected-items view takes the bottom bar and the add button is hidden, so the two do
		// not show together.
		mItemListBottomLayout.setVisibility(View.VISIBLE);
		mSelectedItemsLayout.setVisibility(View.VISIBLE);
		mAddBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 设置复选框选中状态
	 */
	public void setmCheckBox(boolean checked){
		mCheckBox.setChecked(checked);
	}

	
	/**
	 * The handler is bound to the main looper, so its callback runs on the UI thread whichever
	 * thread sends the message. It is created once, when the fragment is constructed.
	 */
	protected Handler mCloseLoadingHandler = new Handler(Looper.getMainLooper(), new CloseLoadingHandlerCallback(this));

}
