/*
 * Supplies the two pages of the task tree pager. The constructor builds two ListViews and two
 * TaskListAdapters, kept at matching indexes, and starts loading the current task's related tasks.
 * TaskLoadCallback fills the fragment's managedTaskList and childTaskList and then calls
 * refreshAdapter for each page. Page 0 shows managedTaskList and opens task details on tap. Page 1
 * shows childTaskList with no item click handling. The page count is fixed at 2 to match these
 * lists.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;

import java.util.ArrayList;

import app.util.DisplayUtil;

/**
 * 任务树页面滑动Adapter
 */
class TaskTreePagerAdapter extends PagerAdapter {
    final TaskTreeFragment taskTreeFragment;

    //数据
    private ArrayList listViews = new ArrayList();//保存adapter和view的容器
    /**
     * Index i here pairs with listViews index i and with pager position i.
     */
    private ArrayList adapters = new ArrayList();

    /**
     * 构造
     *
     * @param taskTreeFragment
     */
    public TaskTreePagerAdapter(TaskTreeFragment taskTreeFragment) {
        this.taskTreeFragment = taskTreeFragment;

        //设置一个默认的间隔线
        ColorDrawable dr = new ColorDrawable(taskTreeFragment.getResources().getColor(R.color.tk_list_divider));
        // The divider is 6 dp converted to pixels with DisplayUtil, so its thickness follows
        // screen density.
        int divideHeight = DisplayUtil.dip2px(6.0F);
        // One LayoutParams instance is shared by both ListViews; each fills its page.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //生成view,load adapter
        for (int i = 0; i < 2; i++) {
            ListView childView = new ListView(taskTreeFragment.baseActivity);
            childView.setLayoutParams(layoutParams);
            childView.setDivider(dr);
            childView.setDividerHeight(divideHeight);
            listViews.add(childView);

            //任务项目列表
            TaskListAdapter taskListAdapter = new TaskListAdapter(taskTreeFragment.baseActivity, null);
            adapters.add(taskListAdapter);
        }
        // Loading starts only after both adapters exist, because the load callback refreshes both
        // of them.
        loadTasks();
    }

    /**
     * bindClickListener
     *
     * @param view
     * @param pageIndex
     */
    private void bindItemClick(ListView view, int pageIndex) {
        // Only page 0 gets an item click listener; taps on page 1 items do nothing.
        if (pageIndex == 0) {
            view.setOnItemClickListener(new TaskItemClickListener3(this));
        }
    }


    /**
     * 刷新view对应的tab的数据内容
     *
     * @param pageIndex
     */
    final void refreshAdapter(int pageIndex) {
        switch (pageIndex) {
            case 0:
                // An empty list also replaces whatever items the adapter had before.
                {
                    TaskListAdapter adapter = (TaskListAdapter) this.adapters.get(0);
                    adapter.replaceItems(taskTreeFragment.managedTaskList);
                }
                // The fragment's onNextClick runs on every refresh.
                taskTreeFragment.onNextClick();
                break;
            case 1:
                {
                    TaskListAdapter adapter = (TaskListAdapter) this.adapters.get(1);
                    adapter.replaceItems(taskTreeFragment.childTaskList);
                }
                taskTreeFragment.onNextClick();
                break;
            default:
                break;
        }
    }

    /**
     * 加载对应的项目任务
     */
    private void loadTasks() {
        // When the task isn't found, no loading dialog is shown, nothing is fetched and treeLoaded
        // keeps its value.
        Task currentTask = TaskManager.getInstance().getTaskById(taskTreeFragment.mTaskUuid);
        if (null != currentTask) {
            taskTreeFragment.showLoadingDialog();
            // A Handler made with a Callback uses the current thread's Looper, so TaskLoadCallback
            // runs on the thread that called loadTasks.
            currentTask.fetchComments(new Handler(new TaskLoadCallback(this, currentTask)));
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the ListView and its adapter stay in their lists and are
        // reused when the page is instantiated again.
        container.removeView((ListView) listViews.get(position));
    }

    @Override
    public int getCount() {
        // Fixed at 2 because the constructor creates exactly two ListViews and two adapters.
        return 2;
    }

    /**
     * Marks the task read in both pages' adapters, so a page not currently shown is also up to
     * date.
     */
    public void filterTasks(String taskId) {
        ((TaskListAdapter) this.adapters.get(0)).markTaskRead(taskId);
        ((TaskListAdapter) this.adapters.get(1)).markTaskRead(taskId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //返回view对象
        ListView myView = (ListView) listViews.get(position);
        //获取数据
        TaskListAdapter adapter = (TaskListAdapter) adapters.get(position);
        // Each time a page is instantiated its adapter is put back into non-edit mode before being
        // attached to the list.
        adapter.setEditMode(false);
        myView.setAdapter(adapter);

        //bind item click listener
        bindItemClick(myView, position);

        //设置绑定
        container.addView(myView);

        //更新数据
        refreshAdapter(position);
        // The ListView itself is returned as the page key, which is why isViewFromObject compares
        // by identity.
        return myView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 重载任务
     */
    public void reloadTasks() {
        // Clearing treeLoaded first marks the tree as loading until TaskLoadCallback sets it
        // again; if the task isn't found it stays false.
        taskTreeFragment.treeLoaded = false;
        loadTasks();
    }
}
