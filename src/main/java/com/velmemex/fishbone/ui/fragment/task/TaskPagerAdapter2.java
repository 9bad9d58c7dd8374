/*
 * Pager adapter for five task tabs, each a pull-to-refresh list backed by a TaskListAdapter. The
 * constructor builds both sets once; a page's index in pageViews and in fragment.listAdapters is
 * the same int that TaskType2.fromInt maps to a task type. When a page is instantiated it shows
 * stored tasks, chosen by the pending count, and may request page one. Its pull-down, pull-up and
 * last-item listeners then route to refreshPage and loadMorePage. Requests go through TaskManager
 * with a Handler whose callback applies the result and saves the list back to TaskManager by type.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;
import app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

class TaskPagerAdapter2 extends PagerAdapter {
    /**
     * The views are created once and reused; destroyItem detaches them but keeps them here.
     */
    List pageViews = new ArrayList();
    final TaskFragment fragment;

    public TaskPagerAdapter2(TaskFragment fragment) {
        this.fragment = fragment;
        // Replaces any adapters the fragment already held, so the fragment's list and this
        // adapter's pages start in step.
        this.fragment.listAdapters = new ArrayList();
        Drawable divider = new ColorDrawable(fragment.getResources().getColor(R.color.task_list_item_divider));//分割线
        Drawable loadingImage = fragment.baseActivity.getResources().getDrawable(R.drawable.loading_2);//刷新图标

        int dividerHeight = DisplayUtil.dip2px(6.0F);
        // Five pages, matching getCount. Each pass adds one view and one adapter, so index i
        // refers to the same tab in both lists.
        for (int i = 0; i < 5; i++) {
            PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(fragment.baseActivity, PullMode.BOTH);
            pullToRefreshListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            pullToRefreshListView.getRefreshableView().setDivider(divider);
            pullToRefreshListView.getRefreshableView().setDividerHeight(dividerHeight);
            pullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(loadingImage);
            pageViews.add(pullToRefreshListView);

            // The adapter starts with null items; showTaskList fills it and attaches it to the
            // list view.
            TaskListAdapter taskListAdapter = new TaskListAdapter(fragment.baseActivity, null);
            fragment.listAdapters.add(taskListAdapter);
        }
    }

    /**
     * Sends a fetch to the TaskManager method for the tab's type, starting at begin and asking for
     * fetchNumParam tasks; the reply arrives on handler. Any type outside the five cases throws
     * UnsupportedOperationException.
     */
    private void requestPage(TaskType2 taskType2, int begin, int fetchNumParam, Handler handler) {
        switch (taskType2) {
            case TASK_TYPE_CHARGE_BY_ME:
                TaskManager.getInstance().requestChargeByMeList(begin, fetchNumParam, handler);
                break;
            case TASK_TYPE_SUBMIT_BY_ME:
                TaskManager.getInstance().requestSubmitByMeList(begin, fetchNumParam, handler);
                break;

            case TASK_TYPE_CONCERN:
                TaskManager.getInstance().requestCopyToMeList(begin, fetchNumParam, handler);
                break;
            case TASK_TYPE_STAR:
                TaskManager.getInstance().requestFollowByMeList(begin, fetchNumParam, handler);
                break;
            case TASK_TYPE_FINISHED:
                TaskManager.getInstance().requestFinishedList(begin, fetchNumParam, handler);
                break;
            default:
                throw new UnsupportedOperationException("Unknown TaskViewType");
        }
    }

    /**
     * 加载第一页数据
     *
     * @param taskType2
     */
    private void loadFirstPage(TaskType2 taskType2, final TaskListAdapter taskListAdapter) {
        Handler handler = new Handler(new TaskLoadHandler(this, taskListAdapter, taskType2));
        // The indicator is shown before the request, and TaskLoadHandler closes it whatever the
        // outcome.
        fragment.showLoadingOnImageView(R.id.layout_task_tab_loadimage);
        // Page one: offset 0, 20 tasks.
        requestPage(taskType2, 0, 20, handler);
    }

    /**
     * Replaces a tab's tasks with a given list, saves it, and refreshes the tab and page titles.
     * The tab index is the type's int value, converted back to a type for saving.
     */
    void applyTaskList(TaskType2 taskType2, ArrayList list) {
        int position = taskType2.getInt();
        TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);
        taskListAdapter.replaceItems(list);
        saveTaskList(TaskType2.fromInt(position), (List) list);
        fragment.refreshTabTitles();
        fragment.updatePageTitle(fragment.viewPager.getCurrentItem());
    }

    /**
     * Stores a list in the TaskManager store for its type; other types are ignored.
     */
    void saveTaskList(TaskType2 taskType2, List list) {
        switch (taskType2) {
            case TASK_TYPE_CHARGE_BY_ME:
                TaskManager.getInstance().saveChargeByMeCache(list);
                break;
            case TASK_TYPE_SUBMIT_BY_ME:
                TaskManager.getInstance().saveSubmitByMeCache(list);
                break;

            case TASK_TYPE_CONCERN:
                TaskManager.getInstance().saveCopyToMeCache(list);
                break;
            case TASK_TYPE_STAR:
                TaskManager.getInstance().saveFollowByMeCache(list);
                break;
            case TASK_TYPE_FINISHED:
                TaskManager.getInstance().saveFinishedCache(list);
                break;
            default:
                break;
        }
    }

    /**
     * Pull-down refresh: re-requests the first 20 tasks for the tab; TaskRefreshHandler replaces
     * the items and ends the refresh.
     */
    void refreshPage(PullToRefreshListView pullToRefreshListView, int position) {
        TaskType2 taskType2 = TaskType2.fromInt(position);
        final TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);

        int fetchNumParam = 20;
        Handler handler = new Handler(new TaskRefreshHandler(this, taskListAdapter, taskType2, pullToRefreshListView));
        requestPage(taskType2, 0, fetchNumParam, handler);
    }

    /**
     * Passes keyword to markTaskRead on the tab's adapter, then saves the items and refreshes the
     * tab titles; the page title is not updated here.
     */
    void applyKeyword(TaskType2 taskType2, String keyword) {

        int position = taskType2.getInt();
        TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);

        taskListAdapter.markTaskRead(keyword);

        saveTaskList(TaskType2.fromInt(position), taskListAdapter.getItems());
        fragment.refreshTabTitles();
    }

    /**
     * 请求加载该任务类型的下一页任务
     */
    void loadMorePage(final PullToRefreshListView pullToRefreshListView, final int position) {
        final TaskType2 taskType2 = TaskType2.fromInt(position);
        final TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);
        // The offset is the number of tasks already shown. For example, with 40 loaded the request
        // starts at 40 and asks for 20 more.
        final int begin = taskListAdapter.getCount();

        // With nothing loaded no request is sent; the delayed task ends the pull-up after 300 ms.
        if (begin == 0) {
            new DelayedRefreshTask(this, 300, pullToRefreshListView);
        } else {

            int fetchNumParam = 20;
            Handler handler = new Handler(new TaskPageLoadHandler(this, position, taskListAdapter, taskType2, pullToRefreshListView));
            requestPage(taskType2, begin, fetchNumParam, handler);
        }
    }


    /**
     * 显示任务列表
     *
     * @param tasks
     * @param position
     */
    private void showTaskList(ArrayList tasks, int position) {
        // A null source list leaves the page as it is; a list view shown for the first time then
        // has no adapter.
        if (tasks == null) {
            return;
        }

        TaskType2 taskType2 = TaskType2.fromInt(position);
        TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);

        // On each call the type is set, the items are swapped, and the adapter is attached to this
        // page's list view.
        taskListAdapter.setTaskType(taskType2);
        taskListAdapter.replaceItems(tasks);

        PullToRefreshListView ptr = (PullToRefreshListView) pageViews.get(position);
        ptr.getRefreshableView().setAdapter(taskListAdapter);
    }

    /**
     * Each listener carries position, so row taps, end-of-list loads and pulls act on this tab's
     * adapter.
     */
    private void bindListeners(PullToRefreshListView pullToRefreshListView, int position) {
        pullToRefreshListView.setOnItemClickListener(new TaskItemClickListener2(this, position));
        pullToRefreshListView.setOnLastItemVisibleListener(new TaskLastItemListener(this, pullToRefreshListView));
        pullToRefreshListView.setOnRefreshListener(new TaskRefreshListener(this, pullToRefreshListView, position));
    }

    /**
     * Reads one source through TaskManager: the whole list for the first two types and 20 tasks
     * for the other three; types outside the five cases give null.
     */
    private ArrayList getTaskListFromCache(TaskType2 taskType2) {
        ArrayList tasks = null;
        switch (taskType2) {
            case TASK_TYPE_CHARGE_BY_ME:
                tasks = TaskManager.getInstance().collectChargeByMeTasks();
                break;

            case TASK_TYPE_SUBMIT_BY_ME:
                tasks = TaskManager.getInstance().collectSubmitByMeTasks();
                break;

            case TASK_TYPE_CONCERN:
                tasks = TaskManager.getInstance().getCopyToMeTasks(20);
                break;
            case TASK_TYPE_STAR:
                tasks = TaskManager.getInstance().getFollowByMeTasks(20);
                break;
            case TASK_TYPE_FINISHED:
                tasks = TaskManager.getInstance().getFinishedTasks(20);
                break;
        }
        return tasks;
    }

    private void loadPage(int position) {
        // 取得任务视图类型
        TaskType2 taskType2 = TaskType2.fromInt(position);
        // 取得当前选项卡的适配器
        TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);
        // The pending count selects the source. When logged in, -1 shows the getTaskListFromDb
        // list and requests page one, and 1 shows the getTaskListFromCache list and requests page
        // one. A count of 0, or 1 when logged out, shows the getTaskListFromCache list with no
        // request. Any other value, e.g. -1 when logged out or 5, shows the getTaskListFromDb list
        // only.
        int task_pending_count = getPendingCount(taskType2);

        // 按状态选择数据来源；已登录且状态为-1或1时再请求第一页
        if (task_pending_count == -1 && LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS) {
            showTaskList(getTaskListFromDb(taskType2), position);
            loadFirstPage(taskType2, taskListAdapter);
        } else if (task_pending_count == 1 && LoginManager.getLoginState() == LoginState.LOGIN_SUCCESS) {
            showTaskList(getTaskListFromCache(taskType2), position);
            loadFirstPage(taskType2, taskListAdapter);
        } else if (task_pending_count == 0 || task_pending_count == 1) {
            showTaskList(getTaskListFromCache(taskType2), position);
        } else {
            showTaskList(getTaskListFromDb(taskType2), position);
        }

        // Uses the pager's current page, not necessarily the page being built, because ViewPager
        // also instantiates neighbouring pages.
        fragment.updatePageTitle(fragment.viewPager.getCurrentItem());
    }

    /**
     * Redraws a tab's list after its items were changed in place, then saves them and refreshes
     * the tab titles.
     */
    final void refreshAdapter(int position) {
        final TaskListAdapter taskListAdapter = (TaskListAdapter) fragment.listAdapters.get(position);
        taskListAdapter.notifyDataSetChanged();
        saveTaskList(TaskType2.fromInt(position), taskListAdapter.getItems());
        fragment.refreshTabTitles();
    }

    /**
     * Returns the TaskManager count for the type, or 0 for types outside the five cases.
     */
    private int getPendingCount(TaskType2 taskType2) {
        int num = 0;
        switch (taskType2) {
            case TASK_TYPE_CHARGE_BY_ME:
                num = TaskManager.getInstance().getChargeByMeNum();
                break;
            case TASK_TYPE_SUBMIT_BY_ME:
                num = TaskManager.getInstance().getSubmitByMeNum();
                break;

            case TASK_TYPE_CONCERN:
                num = TaskManager.getInstance().getCopyToMeNum();
                break;
            case TASK_TYPE_STAR:
                num = TaskManager.getInstance().getFollowByMeNum();
                break;
            case TASK_TYPE_FINISHED:
                num = TaskManager.getInstance().getFinishedNum();
                break;
        }

        return num;
    }

    /**
     * Reads the other source, TaskManager's get*Cache list for the type; types outside the five
     * cases give null.
     */
    private ArrayList getTaskListFromDb(TaskType2 taskType2) {
        ArrayList tasks = null;
        switch (taskType2) {
            case TASK_TYPE_CHARGE_BY_ME:
                tasks = TaskManager.getInstance().getChargeByMeCache();
                break;

            case TASK_TYPE_SUBMIT_BY_ME:
                tasks = TaskManager.getInstance().getSubmitByMeCache();
                break;

            case TASK_TYPE_CONCERN:
                tasks = TaskManager.getInstance().getCopyToMeCache();
                break;
            case TASK_TYPE_STAR:
                tasks = TaskManager.getInstance().getFollowByMeCache();
                break;
            case TASK_TYPE_FINISHED:
                tasks = TaskManager.getInstance().getFinishedCache();
                break;
        }
        return tasks;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Detaches the view but leaves it in pageViews, so instantiateItem can add the same
        // instance back.
        container.removeView((View) pageViews.get(position));
    }

    @Override
    public int getCount() {

        // Must match the five views and adapters built in the constructor.
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) pageViews.get(position);
        container.addView(pullToRefreshListView);
        // Data is loaded each time the page is instantiated, so swiping away and back reruns
        // loadPage and may request page one again.
        loadPage(position);
        bindListeners(pullToRefreshListView, position);
        return pullToRefreshListView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches each page to its
        // view.
        return view == object;
    }
}
