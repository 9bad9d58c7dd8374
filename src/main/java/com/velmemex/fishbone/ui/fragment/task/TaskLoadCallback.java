/*
 * Receives the related tasks of the current task and rebuilds the fragment's two tree lists from
 * them. Then it refreshes both pager pages and closes the loading dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.task.Task;

import java.util.ArrayList;

/**
* Handler callback
*/
class TaskLoadCallback implements Handler.Callback {
    final TaskTreePagerAdapter adapter;
    final Task task;

    TaskLoadCallback(TaskTreePagerAdapter adapter, Task task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // treeLoaded is set before the what check, so it becomes true even when loading failed.
        adapter.taskTreeFragment.treeLoaded = true;
        // Only what == 0 rebuilds the lists; any other value keeps their old contents, but the
        // pages are still refreshed below.
        if (msg.what == 0) {
            //reset
            adapter.taskTreeFragment.childTaskList.clear();
            adapter.taskTreeFragment.managedTaskList.clear();

            ArrayList<Task> rela_childs = (ArrayList<Task>) msg.obj;
            for (int i = 0; i < rela_childs.size(); i++) {
                Task subTask = rela_childs.get(i);
                // The task whose id matches the current task's parent id goes into childTaskList,
                // the list page 1 shows. If getParentId is null, equalsIgnoreCase returns false
                // and nothing is added.
                if (subTask.getTaskId().equalsIgnoreCase(task.getParentId())) {
                    adapter.taskTreeFragment.childTaskList.add(subTask);
                }
                // Tasks whose parent id equals the current task's id go into managedTaskList, the
                // list page 0 shows. Id matching ignores case in both checks.
                if (task.getTaskId().equalsIgnoreCase(
                        subTask.getParentId())) {
                    adapter.taskTreeFragment.managedTaskList.add(subTask);
                }
            }
        }

        // Both pages are refreshed whether or not the lists were rebuilt, so each page shows the
        // current list contents.
        adapter.refreshAdapter(0);
        adapter.refreshAdapter(1);
        adapter.taskTreeFragment.closeLoadingDialog();
        return true;
    }
}
