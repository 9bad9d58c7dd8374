package com.velmemex.fishbone.ui.fragment.task;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.login.LoginEventType;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginStateEvent;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskReadChangeEvent;
import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.libary.FishViewPager;
import com.velmemex.fishbone.ui.libary.RoundProgressBar;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.util.DisplayUtil;
import app.util.Logger;
import app.util.NetworkUtil;

import com.alibaba.fastjson.JSONObject;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Task list screen (work tab) with five tabs that map to pager pages 0..4 and TaskType2: in my
 * charge, submitted by me, copied to me, followed, finished. Above them a collapsible panel shows
 * two round progress bars (delayed of my tasks / of the tasks I submitted).
 */
public class TaskFragment extends BaseFragment {

	// View
	private MainActivity mainActivity;

	private TextView tabText0;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private TextView tabText4;

	// 添加, 全部已读
	private ImageView addButton;
	private ImageView moreButton;

	private TextView titleText;
	private TextView emptyText;

	private ImageView badgeView0;
	private ImageView badgeView1;
	private ImageView badgeView2;
	private ImageView badgeView3;
	private ImageView badgeView4;

	/**
	 * The same pager under the two names its helpers use.
	 */
	FishViewPager pager;
	FishViewPager viewPager;
	List listAdapters;

	/**
	 * The collapsible progress panel.
	 */
	View animatedView;
	TextView manageByMeCountView;
	TextView manageByMeDelayCountView;
	TextView submitByMeCountView;
	TextView submitByMeDelayCountView;
	RoundProgressBar manageByMeProgress;
	RoundProgressBar submitByMeProgress;

	// tab indicator
	private Animation slideAnimation;
	private ImageView indicatorView;

	/**
	 * Width of one tab in pixels, a fifth of the screen, set by updateIndicatorWidth.
	 */
	int indicatorWidth = 0;

	/**
	 * The server's names of the five lists, by page.
	 */
	private static final String[] LIST_TYPES = {"charge_by_me", "submit_by_me", "copy_to_me", "follow_by_me", "finish"};

	private final ValueAnimator.AnimatorUpdateListener showListener = new HeightAnimatorListener(this);
	private final ValueAnimator.AnimatorUpdateListener hideListener = new HeightAnimatorHideListener(this);

	/**
	 * A null varargs array is a no-op.
	 */
	private void resetTabTextColor(TextView... views) {
		int color = getResources().getColor(R.color.color7);
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				views[i].setTextColor(color);
			}
		}
	}

	/**
	 * An adapter with zero items shows the empty text; page must be a valid index into
	 * listAdapters.
	 */
	final void updatePageTitle(int page) {
		if (((TaskListAdapter) this.listAdapters.get(page)).getCount() <= 0) {
			this.emptyText.setVisibility(View.VISIBLE);
			this.emptyText.setText(R.string.empty_task);
		} else {
			this.emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Every tab is reset first, so an index outside 0..4 leaves no tab highlighted.
	 */
	final void updateTabSelection(int tab) {
		int color = getResources().getColor(R.color.color6);
		resetTabTextColor(this.tabText0, this.tabText1, this.tabText2, this.tabText3, this.tabText4);
		switch (tab) {
		case 0:
			this.tabText0.setTextColor(color);
			break;
		case 1:
			this.tabText1.setTextColor(color);
			break;
		case 2:
			this.tabText2.setTextColor(color);
			break;
		case 3:
			this.tabText3.setTextColor(color);
			break;
		case 4:
			this.tabText4.setTextColor(color);
			break;
		default:
			break;
		}
	}

	final void setCurrentTab(int tab) {
		((TaskListAdapter) this.listAdapters.get(tab)).setTaskType(TaskType2.fromInt(tab));
		updatePageTitle(tab);
	}

	private void setTitleText(int resId) {
		this.titleText.setText(resId);
	}

	private void setBadgeVisibility(View view, int count) {
		if (count > 0) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private int unreadCount(int page) {
		TaskListAdapter adapter = (TaskListAdapter) this.listAdapters.get(page);
		int count = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getTaskAt(i).hasUnreadComment()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A tab's badge shows while its list holds unread tasks; the work tab's badge counts them
	 * all.
	 */
	final void refreshTabTitles() {
		ImageView[] badges = {this.badgeView0, this.badgeView1, this.badgeView2, this.badgeView3, this.badgeView4};
		int count = 0;
		for (int i = 0; i < badges.length; i++) {
			int unread = unreadCount(i);
			setBadgeVisibility(badges[i], unread);
			count += unread;
		}
		if (this.mainActivity != null) {
			this.mainActivity.setTaskBadgeCount(count);
		}
	}

	/**
	 * setFillAfter keeps the indicator at toX after the 200 ms slide. Without it the indicator
	 * would jump back to fromX.
	 */
	final void moveIndicator(int fromX, int toX) {
		this.slideAnimation = new TranslateAnimation(fromX, toX, 0.0F, 0.0F);
		this.slideAnimation.setDuration(200L);
		this.slideAnimation.setFillAfter(true);
		this.indicatorView.startAnimation(this.slideAnimation);
	}

	/**
	 * Expands (from GONE) or collapses (while VISIBLE) the progress panel over 200 ms.
	 */
	final void setListVisible(boolean show) {
		if (show) {
			if (this.animatedView.getVisibility() == View.GONE) {
				this.animatedView.setVisibility(View.VISIBLE);
				ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 100.0F);
				animator.setTarget(this.animatedView);
				animator.addUpdateListener(this.showListener);
				animator.setDuration(200L).start();
			}
		} else if (this.animatedView.getVisibility() == View.VISIBLE) {
			ValueAnimator animator = ValueAnimator.ofFloat(100.0F, 0.0F);
			animator.setTarget(this.animatedView);
			animator.addUpdateListener(this.hideListener);
			animator.setDuration(200L).start();
		}
	}

	final void showChargeByMe() {
		this.pager.setCurrentItem(0);
	}

	final void showSubmitByMe() {
		this.pager.setCurrentItem(1);
	}

	final void showConcern() {
		this.pager.setCurrentItem(2);
	}

	/**
	 * Reloads the five lists; with showLoading the refresh icon spins until all five replied.
	 */
	private void reloadLists(boolean showLoading) {
		// shared by the five handlers of one reload
		int[] counts = { 0 };
		if (showLoading) {
			showLoadingOnImageView(R.id.task_refresh);
		}
		TaskManager.getInstance().requestChargeByMeList(0, 20, new Handler(new ChargeByMeLoadHandler(this, showLoading, counts)));
		TaskManager.getInstance().requestSubmitByMeList(0, 20, new Handler(new SubmitByMeLoadHandler(this, showLoading, counts)));
		TaskManager.getInstance().requestCopyToMeList(0, 20, new Handler(new ConcernLoadHandler(this, showLoading, counts)));
		TaskManager.getInstance().requestFollowByMeList(0, 20, new Handler(new StarLoadHandler(this, showLoading, counts)));
		TaskManager.getInstance().requestFinishedList(0, 20, new Handler(new FinishedLoadHandler(this, showLoading, counts)));
	}

	private void loadTaskCount() {
		TaskManager.getInstance().analyzeTaskForMe(new Handler(new TaskCountMessageHandler(this)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.task_fragment, container, false);
	}

	private void bindViews(View view) {
		this.badgeView0 = (ImageView) view.findViewById(R.id.tab_badge_0);
		this.badgeView1 = (ImageView) view.findViewById(R.id.tab_badge_1);
		this.badgeView2 = (ImageView) view.findViewById(R.id.tab_badge_2);
		this.badgeView3 = (ImageView) view.findViewById(R.id.tab_badge_3);
		this.badgeView4 = (ImageView) view.findViewById(R.id.tab_badge_4);
		this.addButton = (ImageView) view.findViewById(R.id.task_top_add);
		this.moreButton = (ImageView) view.findViewById(R.id.task_top_more);
		this.pager = (FishViewPager) view.findViewById(R.id.task_pager);
		this.viewPager = this.pager;
		this.emptyText = (TextView) view.findViewById(R.id.task_empty_tv);
		this.titleText = (TextView) view.findViewById(R.id.fragment_title);

		this.animatedView = view.findViewById(R.id.progress_panel);
		this.manageByMeProgress = (RoundProgressBar) view.findViewById(R.id.task_progress1);
		this.manageByMeCountView = (TextView) view.findViewById(R.id.count_text0);
		this.manageByMeDelayCountView = (TextView) view.findViewById(R.id.count_text1);
		this.submitByMeProgress = (RoundProgressBar) view.findViewById(R.id.task_progress2);
		this.submitByMeCountView = (TextView) view.findViewById(R.id.count_text2);
		this.submitByMeDelayCountView = (TextView) view.findViewById(R.id.count_text3);

		this.bindTabViews(view);

		// Must follow bindTabViews and the pager lookup. initPager uses pager and the tab
		// texts, and updateIndicatorWidth uses indicatorView.
		initPager();
		updateIndicatorWidth();
	}

	private void bindTabViews(View view) {
		this.tabText0 = (TextView) view.findViewById(R.id.tab_title_0);
		this.tabText1 = (TextView) view.findViewById(R.id.tab_title_1);
		this.tabText2 = (TextView) view.findViewById(R.id.tab_title_2);
		this.tabText3 = (TextView) view.findViewById(R.id.tab_title_3);
		this.tabText4 = (TextView) view.findViewById(R.id.tab_title_4);
		this.indicatorView = (ImageView) view.findViewById(R.id.indicator_line);
	}

	private void initListeners(View view) {
		TaskTopClickListener topListener = new TaskTopClickListener(this);
		this.addButton.setOnClickListener(topListener);
		this.moreButton.setOnClickListener(topListener);
		view.findViewById(R.id.task_top_subordinate).setOnClickListener(topListener);

		this.pager.setOnPageChangeListener(new PageChangeListener(this));
		TabClickListener tabListener = new TabClickListener(this);
		view.findViewById(R.id.task_tab_first).setOnClickListener(tabListener);
		view.findViewById(R.id.task_tab_second).setOnClickListener(tabListener);
		view.findViewById(R.id.task_tab_third).setOnClickListener(tabListener);
		view.findViewById(R.id.task_tab_fourth).setOnClickListener(tabListener);
		view.findViewById(R.id.task_tab_fifth).setOnClickListener(tabListener);

		TabButtonClickListener buttonListener = new TabButtonClickListener(this);
		view.findViewById(R.id.task_tab_btn_manage_by_me).setOnClickListener(buttonListener);
		view.findViewById(R.id.task_tab_btn_submit_by_me).setOnClickListener(buttonListener);
		view.findViewById(R.id.task_tab_btn_concerned).setOnClickListener(buttonListener);

		SwipeGestureTouchListener touchListener = new SwipeGestureTouchListener(this);
		for (Object page : ((TaskPagerAdapter2) this.pager.getAdapter()).pageViews) {
			((PullToRefreshListView) page).getRefreshableView().setOnTouchListener(touchListener);
		}
	}

	/**
	 * The spinner shows only while logging in. A failed login picks its title from whether the
	 * network is connected.
	 */
	private void updateLoginState() {
		switch (LoginManager.getLoginState()) {
		case LOGIN_UNKNOWN:
			setTitleText(R.string.state_wait_for_net);
			break;
		case LOGIN_ONGOING:
			setTitleText(R.string.state_connecting);
			break;
		case LOGIN_FAIL:
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				setTitleText(R.string.task_title);
			} else {
				setTitleText(R.string.state_wait_for_net);
			}
			break;
		case LOGIN_SUCCESS:
			setTitleText(R.string.task_title);
			break;
		default:
			break;
		}
	}

	/**
	 * Every badge starts hidden until a list arrives.
	 */
	private void initPager() {
		this.pager.setAdapter(new TaskPagerAdapter2(this));
		updateTabSelection(0);
		setBadgeVisibility(this.badgeView0, 0);
		setBadgeVisibility(this.badgeView1, 0);
		setBadgeVisibility(this.badgeView2, 0);
		setBadgeVisibility(this.badgeView3, 0);
		setBadgeVisibility(this.badgeView4, 0);
	}

	final void openTaskAdd() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("tk_create_new_task", true);
		baseActivity.showFragment(TaskAddFragment.class, "TASK_ADD_FRAGMENT", true, bundle);
	}

	/**
	 * The subordinates' tasks: SubordinateTaskListFragment ("我的任务" leads back here) lists the
	 * subordinates and opens one's tasks.
	 */
	final void openSubordinateTasks() {
		baseActivity.showFragment(SubordinateTaskListFragment.class, "SUBORDINATE_TASK_LIST_FRAGMENT", true, null);
	}

	/**
	 * Asks before marking every task of the current tab read.
	 */
	final void showConfirmDialog() {
		ConfirmDialog dialog = new ConfirmDialog(baseActivity, R.string.tip_note, DialogButton.BUTTON_TWO);
		dialog.setListener(new ConfirmDialogCallback(this, dialog));
		dialog.setListener(new DialogCloseListener(this, dialog));
		dialog.setMessage(R.string.task_read_all_confirm);
		dialog.setLeft(R.string.confirm);
		dialog.setRight(R.string.cancel);
		dialog.show();
	}

	/**
	 * Marks the current tab's tasks read on the server; ActionResultHandler refreshes the tab.
	 */
	final void onConfirmed() {
		int currentItem = this.pager.getCurrentItem();
		TaskListAdapter adapter = (TaskListAdapter) this.listAdapters.get(currentItem);
		for (int i = 0; i < adapter.getCount(); i++) {
			Task task = adapter.getTaskAt(i);
			task.setHasUnreadComment(false);
		}
		showLoadingOnImageView(R.id.task_refresh);
		JSONObject body = new JSONObject();
		body.put("operate_type", LIST_TYPES[currentItem]);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_BATCH_READ_REQ, body,
				new Handler(new ActionResultHandler(this, currentItem)));
	}

	/**
	 * For example, a 1080 px wide screen gives a width of 216 px. The height is 2 dp converted
	 * to pixels.
	 */
	public void updateIndicatorWidth() {
		this.indicatorWidth = DisplayUtil.getScreenWidth() / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.indicatorWidth, DisplayUtil.dip2px(2.0F));
		this.indicatorView.setLayoutParams(params);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// mainActivity stays null when the host is another activity type.
		if (baseActivity instanceof MainActivity) {
			mainActivity = (MainActivity) baseActivity;
		}
		// Views must be bound before listeners are attached to them.
		this.bindViews(view);
		this.initListeners(view);
	}

	/**
	 * EventBus calls onEventMainThread methods on the UI thread, and only while registered
	 * (between onResume and onPause).
	 */
	public void onEventMainThread(LoginStateEvent event) {
		Logger.getInstance().info("login=" + event.getEventType() + LoginManager.getLoginState());
		// Ready data reloads the lists with the spinner. Any other login event only updates the
		// title.
		if (event.getEventType() == LoginEventType.TYPE_READY_DATA_OK) {
			reloadLists(true);
			loadTaskCount();
		} else {
			this.updateLoginState();
		}
	}

	/**
	 * Task changes reload the lists and the counts without the spinner.
	 */
	public void onEventMainThread(TaskDetailChangeEvent event) {
		reloadLists(false);
		loadTaskCount();
	}

	public void onEventMainThread(TaskCommentChangeEvent event) {
		reloadLists(false);
	}

	/**
	 * A read task loses its unread mark in the current tab.
	 */
	public void onEventMainThread(TaskReadChangeEvent event) {
		((TaskPagerAdapter2) this.pager.getAdapter()).applyKeyword(
				TaskType2.fromInt(this.pager.getCurrentItem()), event.getTaskUuid());
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Events are only received while resumed. Counts and login state are re-read here so
		// that events missed while paused are caught up.
		EventBus.getDefault().register(this);
		super.onResume();
		this.refreshTabTitles();
		this.updateLoginState();
		this.loadTaskCount();
	}
}
