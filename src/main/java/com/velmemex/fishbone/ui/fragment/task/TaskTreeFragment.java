/*
 * Shows a task's tree as a two-page pager, with managed tasks on the left page and child tasks on
 * the right, tabs above it and a header next button. Permissions are computed once at view
 * creation from the task's type and status. canAddChild and canEdit then decide, per tab, whether
 * the next button shows an icon and is clickable. Once the view is built, the fragment registers
 * on the default EventBus and reloads or filters the pager's tasks on detail and read changes, but
 * only while treeLoaded is true; it unregisters in onDestroy.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskReadChangeEvent;
import com.velmemex.fishbone.task.TaskStatus;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.LoadingManager2;

import app.protocol.TaskType;
import app.util.DisplayUtil;
import app.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 任务树
 */

public class TaskTreeFragment extends BaseFragment {

	private TextView tabLeft;
	private TextView tabRight;

	/**
	 * Tab indices match the pager pages, 0 on the left and 1 on the right; because they are
	 * constant fields, the switch statements can use them as case labels.
	 */
	private final int tabIndexLeft = 0;
	private final int tabIndexRight = 1;

	private TextView fragment_back;
	private TextView fragment_next;
	private TextView fragment_title;

	ViewPager viewPager;

	private LinearLayout emptyLayout;
	private TextView emptyText;

	String mTaskUuid;

	private LoadingManager2 loadingManager;

	private boolean canAddChild;
	private boolean canEdit;

	/**
	 * Gates the empty hint and both event handlers; onCreate sets it to false.
	 */
	boolean treeLoaded;

	/**
	 * Raw lists created in initTabs; onNextClick reads only their sizes to choose the empty hint.
	 */
	ArrayList childTaskList;
	ArrayList managedTaskList;

	/**
	 * 设置Drawable的bounds
	 * 
	 * @param toSets
	 */
	private void setDrawableBounds(Drawable... toSets) {
		if (toSets != null) {
			for (int i = 0, size = toSets.length; i < size; i++) {
				// setCompoundDrawables needs bounds on each drawable, so each one is sized to its
				// intrinsic width and height.
				toSets[i].setBounds(0, 0, toSets[i].getIntrinsicWidth(), toSets[i].getIntrinsicHeight());
			}
		}

	}

	/**
	 * 设置Tab标签文字颜色
	 * 
	 * @param toSets
	 */
	private void setTabTextColors(TextView... toSets) {
		// Resets every tab passed in to white, the unselected color, which selectTab then
		// overrides for the chosen tab.
		int color = getResources().getColor(R.color.white);
		if (toSets != null) {
			for (int i = 0; i < toSets.length; i++) {
				toSets[i].setTextColor(color);
			}
		}
	}

	/**
	 * 设置下一步按钮样式（可用）
	 * 
	 * @param drawable
	 */
	private void setNextDrawableForAdd(Drawable drawable) {
		// Without the permission, the icon is removed and clicks are disabled, so the header
		// offers no action.
		if (canAddChild) {
			fragment_next.setCompoundDrawables(null, drawable, null, null);
			fragment_next.setClickable(true);
		} else {
			fragment_next.setCompoundDrawables(null, null, null, null);
			fragment_next.setClickable(false);
		}
	}

	/**
	 * 设置下一步按钮样式(可编辑)
	 * 
	 * @param drawable
	 */
	private void setNextDrawableForEdit(Drawable drawable) {
		// Same as the add variant, but gated by canEdit.
		if (canEdit) {
			fragment_next.setCompoundDrawables(null, drawable, null, null);
			fragment_next.setClickable(true);
		} else {
			fragment_next.setCompoundDrawables(null, null, null, null);
			fragment_next.setClickable(false);
		}
	}

	/**
	 * Both tabs are reset to white first, then the chosen one is highlighted. The left tab shows
	 * add, gated by canAddChild, and the right shows edit, gated by canEdit. Any other index
	 * leaves both tabs unhighlighted and the next button as it was.
	 */
	final void selectTab(int index) {

		int selectedColor = getResources().getColor(R.color.orange_text);
		final Drawable editDrawable = getResources().getDrawable(R.drawable.edit);
		final Drawable addDrawable = getResources().getDrawable(R.drawable.add);

		setDrawableBounds(editDrawable, addDrawable);

		setTabTextColors(tabLeft, tabRight);

		switch (index) {
		case tabIndexLeft:
			setNextDrawableForAdd(addDrawable);

			tabLeft.setTextColor(selectedColor);
			tabLeft.setBackgroundResource(R.drawable.tab_on);
			tabRight.setBackgroundResource(R.drawable.tab_off);

			break;
		case tabIndexRight:
			setNextDrawableForEdit(editDrawable);

			tabRight.setTextColor(selectedColor);
			tabLeft.setBackgroundResource(R.drawable.tab_off);
			tabRight.setBackgroundResource(R.drawable.tab_on);

			break;
		default:
			break;
		}
		// Padding is reapplied on every selection: 15 dp left and right, 10 dp top and 0 at the
		// bottom.
		int paddingTop = DisplayUtil.dip2px(10f);
		int paddingLeft = DisplayUtil.dip2px(15f);
		fragment_next.setPadding(paddingLeft, paddingTop, paddingLeft, 0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			mTaskUuid = bundle.getString("uuid");
		}
		// Reset on each creation, so events are ignored until the tree is marked loaded.
		treeLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.task_tree_fragment, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);

		setListener();

		initTabs();

		// Registration comes after initTabs, so events can only arrive once the pager adapter
		// exists, which the handlers cast and use.
		registerEventHandle();
	}

	private void initView(View v) {
		tabLeft = (TextView) v.findViewById(R.id.tab_left);
		tabRight = (TextView) v.findViewById(R.id.tab_right);
		viewPager = (ViewPager) v.findViewById(R.id.task_pager);
		emptyLayout = (LinearLayout) v.findViewById(R.id.tree_empty_layout);
		emptyText = (TextView) v.findViewById(R.id.empty_content);
		fragment_back = (TextView) v.findViewById(R.id.fragment_back);
		fragment_title = (TextView) v.findViewById(R.id.fragment_title);
		fragment_next = (TextView) v.findViewById(R.id.fragment_next);
		setHeadView();
	}

	private void registerEventHandle() {
		EventBus.getDefault().register(this);
	}

	private void setHeadView() {
		fragment_title.setText(R.string.task_tree_title);
		fragment_next.setText("");
		final Drawable editDrawable = getResources().getDrawable(R.drawable.edit);
		setDrawableBounds(editDrawable);
		// The edit icon is placed on the left here; selectTab, called from initTabs, then replaces
		// it with a top icon or with none.
		fragment_next.setCompoundDrawables(editDrawable, null, null, null);
	}

	private void setListener() {
		fragment_back.setOnClickListener(new TaskTreeBackClickListener(this));
		fragment_next.setOnClickListener(new TaskTreeAddClickListener(this));
		tabLeft.setOnClickListener(new TaskTreeFirstTabClickListener(this));
		tabRight.setOnClickListener(new TaskTreeSecondTabClickListener(this));
		viewPager.setOnPageChangeListener(new TaskTreePageChangeListener(this));
	}

	/**
	 * 显示加载对话框
	 */
	final void showLoadingDialog() {
		if (loadingManager == null) {
			// Created on the first show and reused afterwards.
			loadingManager = new LoadingManager2(baseActivity, getView(), 2, 87);
		}

		loadingManager.show();
	}

	/**
	 * 关闭加载对话框
	 */
	final void closeLoadingDialog() {
		if (loadingManager != null) {
			loadingManager.dismiss();
		}
	}

	/**
	 * 添加子任务
	 */
	final void createChildTask() {
		Bundle bundle = new Bundle();
		// Passes this task's uuid with tk_create_new_task false, the same argument keys that
		// TaskSelectFragment reads.
		bundle.putString("uuid", mTaskUuid);
		bundle.putBoolean("tk_create_new_task", false);
		baseActivity.showFragment(TaskAddFragment.class, "TASK_ADD_FRAGMENT", true, bundle);
	}

	/**
	 * 显示TabPage空内容
	 * 
	 * @param index
	 */
	private void showEmptyHint(int index) {
		emptyLayout.setVisibility(View.VISIBLE);
		switch (index) {
		case tabIndexLeft:
			emptyText.setText(R.string.mgr_task_no_temporary_data);
			break;
		case tabIndexRight:
			emptyText.setText(R.string.child_task_no_temporary_data);
			break;
		default:
			break;
		}

	}

	private void hideEmptyLayout() {
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 根据当前页的数据显示或隐藏空内容提示
	 */
	final void onNextClick() {

		// Before the tree loads, the hint stays hidden. After that, the current page decides: the
		// left page checks managedTaskList, any other page checks childTaskList, and a null or
		// empty list shows the matching hint.
		if (!treeLoaded) {
			hideEmptyLayout();
		} else {
			if (viewPager.getCurrentItem() == tabIndexLeft) {
				if (managedTaskList != null && managedTaskList.size() > 0) {
					hideEmptyLayout();
				} else {
					showEmptyHint(0);
				}
			}

			else {

				if (childTaskList != null && childTaskList.size() > 0) {
					hideEmptyLayout();
				} else {
					showEmptyHint(1);
				}

			}
		}
	}

	/**
	 * 打开父任务选择页
	 */
	final void openTaskSelect() {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", mTaskUuid);
		bundle.putBoolean("tk_create_new_task", false);
		// This fragment's tag goes under fragment_name, so TaskSelectFragment.getAddFragment finds
		// no TaskAddFragment and returns null.
		bundle.putString("fragment_name", getTag());
		baseActivity.showFragment(TaskSelectFragment.class, "TASK_SELECT_FRAGMENT", true, bundle);
	}

	private void initTabs() {
		childTaskList = new ArrayList();
		managedTaskList = new ArrayList();
		// Permissions must be set before selectTab, which reads them to style the next button; the
		// adapter is attached last.
		refreshPermissions();
		selectTab(tabIndexLeft);
		viewPager.setAdapter(new TaskTreePagerAdapter(this));
	}

	/**
	 * 刷新按钮权限
	 */
	private void refreshPermissions() {
		Task t = TaskManager.getInstance().getTaskById(mTaskUuid);

		// A task missing from TaskManager disables both adding and editing.
		if (t == null) {
			canAddChild = false;
			canEdit = false;
		} else {

			// These four child types cannot receive children; every other type can.
			if (t.getType() == TaskType.CYCLE_CHILD || t.getType() == TaskType.MULTI_MGR_CHILD || t.getType() == TaskType.MULIT_MGR_CHILD_CYCLE
					|| t.getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD) {
				canAddChild = false;
			} else {
				canAddChild = true;
			}

			// Editing is allowed only while the task is waiting or running.
			if (t.getStatus() == TaskStatus.TASK_STATUS_WAITING || t.getStatus() == TaskStatus.TASK_STATUS_RUNNING) {
				canEdit = true;
			} else {
				canEdit = false;
			}

		}

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers this on the main thread; a detail change reloads the pager's whole task
	 * content.
	 */
	public void onEventMainThread(TaskDetailChangeEvent event) {
		if (treeLoaded) {
			TaskTreePagerAdapter adapter = (TaskTreePagerAdapter) viewPager.getAdapter();
			adapter.reloadTasks();
		}
	}

	public void onEventMainThread(TaskReadChangeEvent event) {
		Logger.getInstance().info("tree readed=" + event.getReadType());
		// 阅读状态改变后刷新
		if (treeLoaded) {

			TaskTreePagerAdapter adapter = (TaskTreePagerAdapter) viewPager.getAdapter();

			// Only READ_SINGLE changes are acted on, by filtering on the event's task uuid; other
			// read types are only logged.
			switch (event.getReadType()) {
			case READ_SINGLE:
				adapter.filterTasks(event.getTaskUuid());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
