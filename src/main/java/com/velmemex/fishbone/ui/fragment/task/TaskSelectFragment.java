/*
 * Shows a pull-up-to-load list of tasks to choose from, configured by the uuid, tk_create_new_task
 * and fragment_name arguments. When tk_create_new_task is set, it pages through TaskManager's
 * parent-task list; otherwise it pages through the detail of the task with that uuid, 20 tasks per
 * request. The first load builds a new adapter, and later pages are appended to it. getAddFragment
 * looks up the TaskAddFragment whose tag was passed as fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.libary.LoadingManager2;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.util.DisplayUtil;
import app.util.ToastUtil;

import java.util.ArrayList;

/**
 * 任务选择
 */

public class TaskSelectFragment extends BaseFragment {

	private TextView fragment_back;

	private TextView fragment_title;

	private PullToRefreshListView taskListView;

	String mTaskUuid;

	boolean createNewTask = false;

	private LoadingManager2 loadingManager;

	private LinearLayout emptyLayout;

	TaskListAdapter taskAdapter;

	private String fragmentName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate; without arguments, mTaskUuid and fragmentName
		// stay null and createNewTask stays false.
		bundle = getArguments();
		if (bundle != null) {
			mTaskUuid = bundle.getString("uuid");
			createNewTask = bundle.getBoolean("tk_create_new_task");
			fragmentName = bundle.getString("fragment_name");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 触发刷新任务列表的异步操作
	 */
	private void setData() {

		openLoadingDialog();

		// The first page is offset 0 with size 20. If the task for mTaskUuid is not in
		// TaskManager, no request is made and the loading dialog is closed again.
		if (createNewTask) {
			TaskManager.getInstance().getTaskParentList("", 0, 20,
					new Handler(new TaskSelectMessageHandler(TaskSelectFragment.this)));
		} else {
			Task t = TaskManager.getInstance().getTaskById(mTaskUuid);
			if (t != null) {
				t.loadDetail(0, 20, new Handler(new TaskSelectMessageHandler2(TaskSelectFragment.this)));
			} else {
				closeLoadingDialog();
			}
		}
	}

	/**
	 * 开启正在加载dialog
	 */
	private void openLoadingDialog() {
		// Created on first use and then reused; it is built from getView(), so this must run after
		// the view exists, as it does from onViewCreated.
		if (loadingManager == null) {
			loadingManager = new LoadingManager2(baseActivity, getView());
		}
		loadingManager.show();
	}

	/**
	 * 关闭正在加载dialog
	 */
	private void closeLoadingDialog() {
		if (loadingManager != null) {
			loadingManager.dismiss();
		}
	}

	/**
	 * 刷新成功后的回调
	 * 
	 * @param msg
	 */
	final void handleRefreshResult(PullToRefreshBase<ListView> lv, Message msg) {

		// what 0 appends the next page to the existing adapter; onRefreshComplete ends the pull
		// animation for every result.
		if (msg.what == 0) {
			@SuppressWarnings("unchecked")
			ArrayList<Task> dataList = (ArrayList<Task>) msg.obj;
			taskAdapter.addItems(dataList);
		}

		else if (msg.what == 1) {
		}
		lv.onRefreshComplete();
	}

	/**
	 * 加载成功后的回调
	 * 
	 * @param msg
	 */
	final void handleLoadResult(Message msg) {

		// The dialog closes on every result. A success replaces the adapter, so taskAdapter is
		// non-null only after the first load succeeds; until then hasMorePages counts no rows.
		closeLoadingDialog();
		// 加载成功
		if (msg.what == 0) {

			setEmptyVisible(false);
			@SuppressWarnings("unchecked")
			ArrayList<Task> dataList = (ArrayList<Task>) msg.obj;
			taskAdapter = new TaskListAdapter(baseActivity, dataList);
			taskListView.setAdapter(taskAdapter);
		}
		// 加载失败
		else if (msg.what == 1) {
			// A failure shows the no-network dialog and the empty layout; any earlier adapter
			// stays on the list.
			ToastUtil.showResDialog(R.string.no_net);
			setEmptyVisible(true);
		}
	}

	/**
	 * true shows the empty-content layout; false hides it with GONE so it takes no space.
	 */
	public void setEmptyVisible(boolean isEmpty) {
		if (isEmpty) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else
			emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 上拉加载事件响应
	 */
	protected void loadMore(PullToRefreshBase<ListView> listView) {
		// The next offset is the number of rows already loaded, so 40 rows request offset 40 with
		// count 20. hasMorePages runs first, which also keeps a null taskAdapter from being read.
		// Nothing is requested if the task is missing.
		if (createNewTask) {
			if (hasMorePages(listView)) {
				TaskManager.getInstance().getTaskParentList("", taskAdapter.getCount(), 20,
						new Handler(new TaskSelectRefreshHandler(this, listView)));
			}
		} else {
			Task t = TaskManager.getInstance().getTaskById(mTaskUuid);
			if (t != null) {
				if (hasMorePages(listView)) {
					t.loadDetail(taskAdapter.getCount(), 20, new Handler(new TaskSelectRefreshHandler2(this,
							listView)));
				}
			}
		}

	}

	/**
	 * 判断是否可加载更多页面
	 * 
	 * @param lv
	 *            刷新数据的ListView
	 * @return 可以加载则返回true
	 */
	private boolean hasMorePages(PullToRefreshBase<ListView> lv) {

		// A full last page means more rows may follow: 40 rows gives 40 % 20 = 0, so loading goes
		// on, while 35 rows leaves 15 and 0 rows counts as empty, and both stop. On a stop, a
		// TaskSelectLoadMoreTimer is created with 300 ms and the list view.
		boolean hasMore = true;

		int curCount = taskAdapter == null ? 0 : taskAdapter.getCount();

		if (curCount % 20 > 0 || curCount == 0) {
			hasMore = false;
			new TaskSelectLoadMoreTimer(this, 300L, lv);
		}
		return hasMore;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.task_select_fragment, container, false);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView, setListener and setData run in this order: the listeners and the loading
		// dialog need the views that initView finds.
		initView(view);
		setListener();
		setData();
	}

	private void initView(View v) {
		fragment_back = (TextView) v.findViewById(R.id.fragment_back);
		fragment_title = (TextView) v.findViewById(R.id.fragment_title);
		TextView fragment_next = (TextView) v.findViewById(R.id.fragment_next);
		taskListView = (PullToRefreshListView) v.findViewById(R.id.task_select_list);
		emptyLayout = (LinearLayout) v.findViewById(R.id.empty_content_layout);
		fragment_next.setVisibility(View.GONE);
		// The list pulls only from its end, and its rows are separated by a 6 dp divider in the
		// light gray text color.
		taskListView.setMode(PullMode.PULL_FROM_END);
		Drawable divider = new ColorDrawable(getResources().getColor(R.color.gray_text_light));
		Drawable top = baseActivity.getResources().getDrawable(R.drawable.list_loading_icon);
		int height = DisplayUtil.dip2px(6f);
		taskListView.getRefreshableView().setDivider(divider);
		taskListView.getRefreshableView().setDividerHeight(height);
		taskListView.getLoadingLayoutProxy().setLoadingDrawable(top);
		setHeadView();
	}

	private void setHeadView() {
		fragment_title.setText(R.string.select_father_task);
	}

	private void setListener() {
		fragment_back.setOnClickListener(new TaskSelectBackClickListener(this));

		taskListView.setOnRefreshListener(new TaskSelectRefreshListener(this));
		taskListView.getRefreshableView().setOnItemClickListener(new TaskSelectItemClickListener(this));
	}

	/**
	 * 获取任务单创建Fragment，父任务
	 * 
	 * @return TaskAddFragment
	 */
	final TaskAddFragment getAddFragment() {
		// Returns null when no fragment has the stored tag or when that fragment is not a
		// TaskAddFragment, as happens when the page is opened from TaskTreeFragment with its own
		// tag.
		Fragment f = baseActivity.getFragmentByTag(fragmentName);
		if (f instanceof TaskAddFragment) {
			return (TaskAddFragment) f;
		}
		return null;
	}
}
