package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.config.protocol.TaskFinishedType;
import com.velmemex.fishbone.login.LoginEventType;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginStateEvent;
import com.velmemex.fishbone.settings.AppSettings;
import com.velmemex.fishbone.task.ReadType;
import com.velmemex.fishbone.task.TaskAddedEvent;
import com.velmemex.fishbone.task.TaskChangedEvent;
import com.velmemex.fishbone.task.TaskChangedEvent2;
import com.velmemex.fishbone.task.TaskCommentEvent;
import com.velmemex.fishbone.task.TaskCountEvent;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskReadEvent;
import com.velmemex.fishbone.task.TaskStatistics;
import com.velmemex.fishbone.task.TaskType;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.TaskListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.libary.TaskViewPager;
import com.velmemex.fishbone.ui.progress.TaskFilterPopup;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Task list screen with four tabs that map to pager pages 0..3: unfinished, started, concerned and
 * finished. Pages 0-1 are loaded together as one group and pages 2-3 as another.
 */
public class TaskFragment extends BaseFragment {

	private TaskFilterPopup filterPopup;

	// View
	private MainActivity mainActivity;

	private TextView tabText0;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;

	private RelativeLayout tabContainer0;
	private RelativeLayout tabContainer1;
	private RelativeLayout tabContainer2;
	private RelativeLayout tabContainer3;

	// 添加
	private ImageView addButton;
	private ImageView moreButton;

	private ImageView refreshIcon;

	private TextView titleText;
	private TextView emptyText;

	private ImageView badgeView0;
	private ImageView badgeView1;
	private ImageView badgeView2;
	private ImageView badgeView3;

	// Data
	TaskFinishedType finishedType = TaskFinishedType.TASK_FINISHED_ALL;
	TaskViewPager taskPager;
	List pageAdapters;

	// tab indicator
	private Animation slideAnimation;
	private ImageView indicatorView;

	private Animation refreshAnimation;

	/**
	 * Width of one tab in pixels, a quarter of the screen, set by updateIndicatorWidth.
	 */
	int offset = 0;

	/**
	 * INVISIBLE keeps the icon's layout space, so the title bar does not shift when the spinner
	 * toggles.
	 */
	final void showRefreshIcon(boolean show) {
		if (show) {
			this.refreshIcon.setVisibility(View.VISIBLE);
			this.refreshIcon.startAnimation(this.refreshAnimation);
		} else {
			this.refreshIcon.setVisibility(View.INVISIBLE);
			this.refreshIcon.clearAnimation();
		}
	}

	/**
	 * A null varargs array is a no-op.
	 */
	private void resetTabTextColor(TextView... views) {
		int color = getResources().getColor(2131099657);
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				views[i].setTextColor(color);
			}
			return;
		}
	}

	private void reloadCurrentPage(boolean showRefresh) {
		loadPages(this.taskPager.getCurrentItem(), showRefresh);
	}

	/**
	 * Shows the cached finished tasks for the current filter on page 3 first, then asks for the
	 * first 20 (offset 0) for the current user.
	 */
	final void reloadFinishedTasks(boolean showRefresh) {
		if (showRefresh) {
			showRefreshIcon(true);
		}
		((TaskPagerAdapter) this.taskPager.getAdapter()).setTasks(3,
				TaskManager.getInstance().getFinishedTasksByType(
						Integer.toString(this.finishedType.getInt())));
		TaskManager.getInstance().loadFinishedTasks(getFinishedType(),
				UserManager.getInstance().getCurrentUser().getId(), 0, 20,
				new FinishedTasksCallback(this, showRefresh));
	}

	/**
	 * An adapter with zero items shows the empty text; page must be a valid index into
	 * pageAdapters.
	 */
	final void updateEmptyView(int page) {
		if (((TaskListAdapter) this.pageAdapters.get(page)).getCount() <= 0) {
			this.emptyText.setVisibility(View.VISIBLE);
			this.emptyText.setText(2131296747);
		} else {
			this.emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Every tab is reset first, so an index outside 0..3 leaves no tab highlighted.
	 */
	final void selectTabText(int tab) {
		int color = getResources().getColor(2131099667);
		resetTabTextColor(this.tabText0, this.tabText1, this.tabText2,
				this.tabText3);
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
		default:
			break;
		}
	}

	private void setTitleText(int resId) {
		this.titleText.setText(resId);
	}

	private void updateBadgeView0(int count) {
		if (count <= 0) {
			this.badgeView0.setVisibility(View.GONE);
		} else {
			this.badgeView0.setVisibility(View.VISIBLE);
		}
	}

	private void updateBadgeView3(int count) {
		if (count <= 0) {
			this.badgeView3.setVisibility(View.GONE);
		} else {
			this.badgeView3.setVisibility(View.VISIBLE);
		}
	}

	private void updateBadgeView2(int count) {
		if (count <= 0) {
			this.badgeView2.setVisibility(View.GONE);
		} else {
			this.badgeView2.setVisibility(View.VISIBLE);
		}
	}

	private void updateBadgeView1(int count) {
		if (count <= 0) {
			this.badgeView1.setVisibility(View.GONE);
		} else {
			this.badgeView1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads cached lists only, with no network. Pages 0-1 refill adapters 0, 1 and 2; pages 2-3
	 * refill 1, 2 and 3. Started and concerned are in both groups.
	 */
	private void refreshPages(int page) {
		switch (page) {
		case 0:
		case 1: {
			TaskPagerAdapter adapter = (TaskPagerAdapter) this.taskPager
					.getAdapter();
			adapter.setTasks(0, TaskManager.getInstance().getUnfinishedTasks(20));
			adapter.setTasks(1, TaskManager.getInstance().getStartedTasks(20));
			adapter.setTasks(2, TaskManager.getInstance().getConcernedTasks(20));
			break;
		}
		case 2:
		case 3: {
			TaskPagerAdapter adapter = (TaskPagerAdapter) this.taskPager
					.getAdapter();
			adapter.setTasks(1, TaskManager.getInstance().getStartedTasks(20));
			adapter.setTasks(2, TaskManager.getInstance().getConcernedTasks(20));
			adapter.setTasks(3, TaskManager.getInstance().getFinishedTasks(20));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Network reload for the tab group of the given page, 20 items from offset 0 each. An unknown
	 * page only hides the spinner.
	 */
	private void loadPages(int page, boolean showRefresh) {
		// shared by the three callbacks of one reload
		int[] counts = { 0, 0, 0 };
		if (showRefresh) {
			showRefreshIcon(true);
		}
		switch (page) {
		case 0:
		case 1:
			TaskManager.getInstance().loadUnfinishedTasks(
					UserManager.getInstance().getCurrentUser().getId(), 0, 20,
					new UnfinishedTasksCallback(this, showRefresh, counts));
			TaskManager.getInstance().loadStartedTasks(
					UserManager.getInstance().getCurrentUser().getId(), 0, 20,
					new StartedTasksCallback(this, showRefresh, counts));
			TaskManager.getInstance().loadConcernedTasks(
					UserManager.getInstance().getCurrentUser().getId(), 0, 20,
					new ConcernedTasksCallback(this, showRefresh, counts));
			break;
		case 2:
		case 3:
			TaskManager.getInstance().loadStartedTasks(
					UserManager.getInstance().getCurrentUser().getId(), 0, 20,
					new StartedTasksRefreshCallback(this, showRefresh, counts));
			TaskManager.getInstance().loadConcernedTasks(
					UserManager.getInstance().getCurrentUser().getId(), 0, 20,
					new ConcernedTasksRefreshCallback(this, showRefresh, counts));
			TaskManager.getInstance().loadFinishedTasks(getFinishedType(),
					UserManager.getInstance().getCurrentUser().getId(), 0, 20,
					new FinishedTasksRefreshCallback(this, showRefresh, counts));
			break;
		default:
			showRefreshIcon(false);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task, container, false);
	}

	private void bindViews(View view) {
		this.tabContainer0 = (RelativeLayout) view
				.findViewById(R.id.task_tab_container_0);
		this.tabContainer1 = (RelativeLayout) view
				.findViewById(R.id.task_tab_container_1);
		this.tabContainer2 = (RelativeLayout) view
				.findViewById(R.id.task_tab_container_2);
		this.tabContainer3 = (RelativeLayout) view
				.findViewById(R.id.task_tab_container_3);

		this.refreshIcon = (ImageView) view.findViewById(R.id.task_refresh_icon);
		this.badgeView0 = (ImageView) view.findViewById(R.id.task_tab_badge_0);
		this.badgeView1 = (ImageView) view.findViewById(R.id.task_tab_badge_1);
		this.badgeView2 = (ImageView) view.findViewById(R.id.task_tab_badge_2);
		this.badgeView3 = (ImageView) view.findViewById(R.id.task_tab_badge_3);
		this.addButton = (ImageView) view.findViewById(R.id.task_top_add);
		this.moreButton = (ImageView) view.findViewById(R.id.task_top_more);
		this.taskPager = (TaskViewPager) view.findViewById(R.id.task_pager);
		this.emptyText = (TextView) view.findViewById(R.id.task_empty_text);
		this.titleText = (TextView) view.findViewById(R.id.task_titlr_name);

		this.bindTabViews(view);

		// refreshAnimation must be loaded before showRefreshIcon(true) can run.
		this.refreshAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.progress_refresh_icon);

		// Must follow bindTabViews and the pager lookup. initPager uses taskPager and the tab
		// texts, and updateIndicatorWidth uses indicatorView.
		initPager();
		updateIndicatorWidth();

	}

	private void setBadgeVisibility(View view, int count) {
		if (count > 0) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void searchCurrentTab(String value) {
		searchTabs(this.taskPager.getCurrentItem(), value);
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
	 * Uses the same tab grouping as refreshPages, so a search filters every list loaded with the
	 * current page.
	 */
	private void searchTabs(int page, String value) {
		switch (page) {
		case 0:
		case 1:
			((TaskPagerAdapter) this.taskPager.getAdapter()).search(0, value);
			((TaskPagerAdapter) this.taskPager.getAdapter()).search(1, value);
			((TaskPagerAdapter) this.taskPager.getAdapter()).search(2, value);
			break;
		case 2:
		case 3:
			((TaskPagerAdapter) this.taskPager.getAdapter()).search(3, value);
			((TaskPagerAdapter) this.taskPager.getAdapter()).search(1, value);
			((TaskPagerAdapter) this.taskPager.getAdapter()).search(2, value);
			break;
		default:
			break;
		}
	}

	private void initListeners(View view) {
		initTopButtons();
		initPagerListeners();
	}

	private void bindTabViews(View view) {
		this.tabText0 = (TextView) view.findViewById(2131034589);
		this.tabText1 = (TextView) view.findViewById(2131034592);
		this.tabText2 = (TextView) view.findViewById(2131034595);
		this.tabText3 = (TextView) view.findViewById(2131034598);
		this.indicatorView = (ImageView) view.findViewById(2131034600);
	}

	/**
	 * The spinner shows only while logging in. A failed login picks its title from whether the
	 * network is connected.
	 */
	private void updateLoginState() {
		switch (LoginManager.getLoginState()) {
		case LOGIN_UN:
			setTitleText(2131296525);
			showRefreshIcon(false);
			break;
		case LOGIN_ING:
			setTitleText(2131296526);
			showRefreshIcon(true);
			break;
		case LOGIN_FAIL:
			if (NetworkUtil.isConnected(getActivity())) {
				setTitleText(2131296706);
			} else {
				setTitleText(2131296525);
			}
			showRefreshIcon(false);
			break;
		case LOGIN_SUCCESSED:
			setTitleText(2131296706);
			showRefreshIcon(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Every badge starts hidden (count 0) until updateCounters runs. The saved finished filter is
	 * restored here so later loads use it.
	 */
	private void initPager() {
		this.taskPager.setAdapter(new TaskPagerAdapter(this));
		selectTabText(0);
		updateBadgeView0(0);
		updateBadgeView1(0);
		updateBadgeView2(0);
		updateBadgeView3(0);
		this.finishedType = TaskFinishedType.fromValue(AppSettings
				.getTaskFinishedType());
	}

	private void initTopButtons() {
		TopButtonClickListener listener = new TopButtonClickListener(this);
		this.addButton.setOnClickListener(listener);
		this.moreButton.setOnClickListener(listener);
	}

	final void openTaskAdd() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_NEW_TASK", true);
		activity.showFragment(TaskAddFragment.class, "TASK_ADD_FRAGMENT", true,
				bundle);
	}

	final void showConfirmDialog() {
		ConfirmDialog dialog = new ConfirmDialog(activity, 2131296368,
				DialogButtonType.BUTTON_TWO);
		dialog.setLeftListener(new LeftButtonListener(this, dialog));
		dialog.setRightListener(new RightButtonListener(this, dialog));
		dialog.setMessage(2131296765);
		dialog.setLeft(2131296372);
		dialog.setRight(2131296371);
		dialog.show();
	}

	/**
	 * The pager index is passed to TaskType.fromIndex, so page order and that mapping must agree.
	 */
	final void updateCurrentTabTasks() {
		showRefreshIcon(true);
		int currentItem = this.taskPager.getCurrentItem();
		TaskType type = TaskType.fromIndex(currentItem);
		TaskManager.getInstance().updateTasks(type, this.finishedType,
				new TaskUpdateCallback(this, currentItem));
	}

	private void initPagerListeners() {
		this.taskPager.setOnPageChangeListener(new TaskPageChangeListener(this));
		TabClickListener tabListener = new TabClickListener(this);
		this.tabContainer0.setOnClickListener(tabListener);
		this.tabContainer1.setOnClickListener(tabListener);
		this.tabContainer2.setOnClickListener(tabListener);
		this.tabContainer3.setOnClickListener(tabListener);
	}

	/**
	 * The popup is built once. Its selection is set from finishedType only at creation, and later
	 * calls reuse the same popup.
	 */
	final void showFilterPopup() {
		if (this.filterPopup == null) {
			this.filterPopup = new TaskFilterPopup(this.mainActivity,
					this.tabContainer3, new FilterSelectListener(this));
			this.filterPopup.setSelected(this.finishedType.getInt());
		}
		this.filterPopup.show();
	}

	/**
	 * The main badge is the sum of all four counts. For example, 3 unfinished + 2 started + 1
	 * concerned + 0 finished = 6. Each tab badge only shows or hides.
	 */
	final void updateCounters() {
		TaskStatistics statistics = TaskManager.getInstance().getStatistics();
		setBadgeVisibility(this.badgeView0, statistics.getUnfinishedCount());
		setBadgeVisibility(this.badgeView1, statistics.getStartedCount());
		setBadgeVisibility(this.badgeView2, statistics.getConcernedCount());
		setBadgeVisibility(this.badgeView3, statistics.getFinishedCount());
		MainActivity main = this.mainActivity;
		int count = statistics.getUnfinishedCount()
				+ statistics.getFinishedCount()
				+ statistics.getConcernedCount();
		main.setTaskBadgeCount(statistics.getStartedCount() + count);
	}

	private void refreshCurrentPage() {
		refreshPages(this.taskPager.getCurrentItem());
	}

	final TaskFinishedType getFinishedType() {
		return this.finishedType;
	}

	/**
	 * For example, a 1080 px wide screen gives an offset of 270 px. The height is 2 dp converted
	 * to pixels.
	 */
	public void updateIndicatorWidth() {
		this.offset = DensityUtil.getScreenWidth() / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.offset, DensityUtil.dip2px(2.0F));
		this.indicatorView.setLayoutParams(params);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// mainActivity stays null when the host is another activity type.
		if (activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
		// Views must be bound before listeners are attached to them.
		this.bindViews(view);
		this.initListeners(view);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * EventBus calls onEventMainThread methods on the UI thread, and only while registered
	 * (between onResume and onPause).
	 */
	public void onEventMainThread(LoginStateEvent event) {

		Logger.getInstance().info(
				"login=" + event.getEventType()
						+ LoginManager.getLoginState());
		// Ready data reloads the current tab group with the spinner. Any other login event only
		// updates the title and spinner.
		if (event.getEventType() == LoginEventType.TYPE_READY_DATA_OK) {
			reloadCurrentPage(true);
		} else {
			this.updateLoginState();
		}

	}

	/**
	 * Task changes refresh from cache only, for the current tab group.
	 */
	public void onEventMainThread(TaskAddedEvent event) {
		refreshCurrentPage();
	}

	public void onEventMainThread(TaskCommentEvent event) {
		refreshCurrentPage();
	}

	public void onEventMainThread(TaskChangedEvent event) {
		refreshCurrentPage();
	}

	public void onEventMainThread(TaskChangedEvent2 event) {
		refreshCurrentPage();
	}

	public void onEventMainThread(TaskReadEvent event) {

		ReadType readType = event.getReadType();
		// READ_ALL: the event value names a list and selects its tab. All three "finish" variants
		// select tab 3. An unknown value leaves the tab unchanged.
		switch (readType) {
		case READ_ALL:

			String uuid = event.getValue();
			TaskType type = TaskType.TASK_TYPE_UNFINISHED;
			TaskFinishedType finishedType = TaskFinishedType.TASK_FINISHED_ALL;

			Logger.getInstance().info("TaskReadedChangeEventHandleMainThread");
			int tab = 0;
			if ("un_finish".equalsIgnoreCase(uuid)) {
				type = TaskType.TASK_TYPE_UNFINISHED;
				tab = 0;
			} else if ("joined".equalsIgnoreCase(uuid)) {
				type = TaskType.TASK_TYPE_CONCERN;
				tab = 2;
			} else if ("fallowed".equalsIgnoreCase(uuid)) {
				type = TaskType.TASK_TYPE_START;
				tab = 1;
			} else if ("finish".equalsIgnoreCase(uuid)) {
				type = TaskType.TASK_TYPE_MYFINISHED;
				finishedType = TaskFinishedType.TASK_FINISHED_ALL;
				tab = 3;
			} else if ("finish_mine".equalsIgnoreCase(uuid)) {
				type = TaskType.TASK_TYPE_MYFINISHED;
				finishedType = TaskFinishedType.TASK_FINISHED_MY;
				tab = 3;

			} else if ("finish_other".equalsIgnoreCase(uuid)) {
				type = TaskType.TASK_TYPE_MYFINISHED;
				finishedType = TaskFinishedType.TASK_FINISHED_PARTNER;
				tab = 3;
			} else {
				break;
			}

			TaskPagerAdapter pagerAdapter = (TaskPagerAdapter) this.taskPager
					.getAdapter();
			pagerAdapter.setCurrentTab(tab);

			break;

		// READ_SINGLE: the value is used as the search term for the current tab group.
		case READ_SINGLE:
			this.searchCurrentTab(event.getValue());
			break;
		default:
			break;
		}

	}

	public void onEventMainThread(TaskCountEvent event) {

		this.updateCounters();
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Events are only received while resumed. Counters and login state are re-read here so
		// that events missed while paused are caught up.
		EventBus.getDefault().register(this);
		super.onResume();
		this.updateCounters();
		this.updateLoginState();
	}
}
