/*
 * Lets the user pick from existing tasks, loading them in pages of 20 into a pull-to-refresh list.
 * Once the view exists, initViews, bindListeners and loadTasks run in that order. loadTasks
 * fetches either a global task page, when IS_NEW_TASK is set, or the child tasks of the task named
 * by the uuid argument. handleTaskListMessage builds the adapter from the first page, and
 * onLoadMore appends later pages through onPullRefreshResult, using the adapter's count as the
 * next offset. findAddFragment locates the add-task screen named in the fragment_name argument.
 */
package com.velmemex.fishbone.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.velmemex.fishbone.ui.libary.LoadingDialog;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.ToastUtil;

import java.util.ArrayList;

/**
 * 表示从已有任务中加入子任务的页面。
 * 
 */
public class TaskSelectFragment extends BaseFragment {



    private TextView addButton;
    private TextView titleView;
    private TextView selectButton;

    private PullToRefreshListView pullListView;
    private ListView listView;
    private LinearLayout footerLayout;
    private LoadingDialog loadingDialog;

    /* 传入的参数 */
    String taskUuid;
    /**
     * Chooses the data source in loadTasks and onLoadMore: true loads a top-level page with an
     * empty first argument, and false loads the children of taskUuid.
     */
    boolean isNewTask = false;
    private String fragmentName;

    /**
     * PullToRefreshListView的加载结果回调。
     */
    final void onPullRefreshResult(PullToRefreshBase refreshView, Message msg) {
        // what 0 carries an ArrayList<Task> page that is appended to the existing adapter. Any
        // other value adds nothing, but onRefreshComplete still runs so the pull indicator is
        // released on failure too.
        if (msg.what == 0) {
            ArrayList<Task> resultList = (ArrayList<Task>)msg.obj;
            adapter.addTasks(resultList);
        }
        refreshView.onRefreshComplete();
    }

    TaskListAdapter adapter;
    /** 处理Task列表结果的回调。 */
    final void handleTaskListMessage(Message msg) {
        hideLoading();
        // Success replaces the adapter with a new one over the first page, so any earlier rows are
        // dropped. what 1 shows the error toast and the footer, and other codes only close the
        // loading dialog.
        if (msg.what == 0) {
            setFooterVisible(false);
            ArrayList<Task> resultList = (ArrayList<Task>)msg.obj;
            adapter = new TaskListAdapter(TaskSelectFragment.this, fragmentHandler, resultList);
            listView.setAdapter(adapter);
        } else if (msg.what == 1) {
            ToastUtil.show(R.string.init_error);
            setFooterVisible(true);
        }
    }

    /** 初始化Views */
    private void initViews(View view) {
        addButton = (TextView)view.findViewById(R.id.btn_title_add);
        titleView = (TextView)view.findViewById(R.id.tv_title_title);
        selectButton = (TextView)view.findViewById(R.id.btn_title_select);
        pullListView = (PullToRefreshListView)view.findViewById(R.id.lv_task_list);
        footerLayout = (LinearLayout)view.findViewById(R.id.ll_task_list_footer);
        // 修改listview options
        pullListView.setMode(PullMode.PULL_FROM_END);
        listView = (ListView)pullListView.getRefreshableView();
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.task_list_divider));
        Drawable footer = fragmentHandler.getResources().getDrawable(R.drawable.list_footer_image);
        // Rows are separated by a 6dp divider, converted to pixels for the device density.
        int divideHeight = DensityUtil.dipToPx(6);
        listView.setDivider(divider);
        listView.setDividerHeight(divideHeight);
        pullListView.getLoadingLayoutProxy().setLoadingDrawable(footer);
        showEmptyHint();
    }

    /** 判断是不是足够一页，没有的话让控件节点提示已经到底。 */
    private boolean hasMorePages(PullToRefreshBase refreshView) {
        int count = adapter == null ? 0 : adapter.getCount();
        // A full page means more may follow. With 40 rows, 40 % 20 == 0, so this returns true and
        // the next load starts at offset 40. With 35 rows, or 0 rows (including no adapter yet),
        // it returns false and constructs a DelayedLoadTask with 300 and the refresh view.
        if (count % 20 <= 0 && count != 0) {
            return true;
        } else {
            new DelayedLoadTask(TaskSelectFragment.this, 300, refreshView);
            return false;
        }
    }

    /** 绑定各项事件监听器 */
    private void bindListeners() {
        addButton.setOnClickListener(new AddTaskClickListener(this));
        selectButton.setOnClickListener(new SelectTaskClickListener(this));
        // 下拉刷新
        pullListView.setOnRefreshListener(new PullRefreshListener(this));
    }

    /** 设置标题文字 */
    private void showEmptyHint() {
        titleView.setText(R.string.task_select_empty_hint);
    }

    /** 加载任务数据。 */
    private void loadTasks() {
        showLoading();
        if (isNewTask) {
            TaskManager.getInstance().loadTaskPage("", 0, 20, new TaskPageCallback(this));
        } else {
            // A missing parent task is treated like a failed load: the dialog closes, the
            // init_error toast shows and the footer appears.
            Task single = TaskManager.getInstance().findTask(taskUuid);
            if (single != null) {
                single.loadChildTasks(0, 20, new TaskTreePageCallback(this));
            } else {
                hideLoading();
                ToastUtil.show(R.string.init_error);
                setFooterVisible(true);
            }
        }
    }

    /**
     * 根据Fragment名获取添加任务的Fragment引用。
     */
    final TaskAddFragment findAddFragment() {
        // Looks up the fragment registered under the name passed as fragment_name. A null result
        // also fails instanceof, so callers get null both when nothing is found and when the
        // fragment is another type.
        Fragment fragment = fragmentHandler.findFragmentByName(fragmentName);
        if (fragment instanceof TaskAddFragment) {
            return (TaskAddFragment) fragment;
        } else {
            return null;
        }
    }

    /** 隐藏加载提示 */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** 显示加载提示 */
    private void showLoading() {
        // The dialog is created on first use and reused for later loads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragmentHandler, getView());
        }
        loadingDialog.show();
    }

    /**
    * 设置是否显示Footer。
    */
    public void setFooterVisible(boolean visible) {
        if (visible) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    protected void onLoadMore(PullToRefreshBase refreshView) {
        if (isNewTask) {
            if (hasMorePages(refreshView)) {
                // adapter.getCount() is the offset of the next page. hasMorePages returns true
                // only when that count is nonzero, which guarantees the adapter already exists
                // here.
                TaskManager.getInstance().loadTaskPage("", adapter.getCount(), 20, new LoadMoreCallback(this, refreshView));
            }
        } else {
            Task single = TaskManager.getInstance().findTask(taskUuid);
            if (single != null) {
                if (hasMorePages(refreshView)) {
                    single.loadChildTasks(adapter.getCount(), 20, new LoadMoreTreeCallback(this, refreshView));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, and the keys match those that
        // TaskTreeFragment.openSelectTask writes.
        arguments = getArguments();
        if (arguments != null) {
            taskUuid = arguments.getString("uuid");
            isNewTask = arguments.getBoolean("IS_NEW_TASK");
            fragmentName = arguments.getString("fragment_name");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tasklist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        loadTasks();
    }
}
