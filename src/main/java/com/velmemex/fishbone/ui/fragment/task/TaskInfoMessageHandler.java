/*
 * Handles the result of looking up a task for the detail screen, branching on msg.what. On 0 with
 * a task, it stores the task id, wires the web view's JavaScript callback, loads the detail page,
 * and sets the star. It then fills the detail view, marks the task read, and starts a comments
 * load that TaskCommentsLoadCallback answers. A null task or a what of 4 pops the screen with a
 * not-found message; any other code pops it with the text carried in msg.obj.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.protocol.TaskType;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.ui.libary.WebPageType;

class TaskInfoMessageHandler implements Handler.Callback{

    final TaskInfoFragment fragment;

    TaskInfoMessageHandler(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The loading image is closed first, so it goes away whatever the outcome.
        fragment.closeLoadingOnImageView(R.id.task_info_loading);

        if (msg.what == 0) {

            Task task = (Task) msg.obj;
            if (task != null) {

                fragment.mTaskUuid = task.getTaskId();
                // The JavaScript callback is set before loadPage is called.
                fragment.setWebViewJavaScriptCallback();
                fragment.task_info_webview.loadPage(WebPageType.TASK_DETAIL_WEB);
                // only the task's manager may pin child tasks of multi-manager tasks
                boolean isEditable = true;

                // The manager and current-user uuids are compared ignoring case.
                if (!task.getManager().getUuid().equalsIgnoreCase(ContactManager.getInstance().getCurrentUser().getUuid())) {
                    isEditable = false;
                }

                // The star is always hidden for CYCLE_CHILD tasks. It is also hidden for
                // MULIT_MGR_CHILD_CYCLE_CHILD and MULTI_MGR_CHILD tasks when the current user is
                // not the manager. Every other task shows the star, filled or empty according to
                // isPinned.
                if (task.getType() == TaskType.CYCLE_CHILD || (task.getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD && !isEditable) || (task.getType() == TaskType.MULTI_MGR_CHILD && !isEditable)) {
                    fragment.task_info_star.setVisibility(View.INVISIBLE);
                } else {
                    if (task.isPinned()) {
                        fragment.setTaskStar(true);
                    } else {
                        fragment.setTaskStar(false);
                    }
                }

                fragment.setTaskInfoEditLayoutView(true);
                fragment.setTaskDetailInfo();
                fragment.setTaskReadedState();
                fragment.mTaskIsRead = true;
                fragment.setMultiCycleTaskChild();
                // The comments load runs only after the detail view is filled.
                Handler handler = new Handler(new TaskCommentsLoadCallback(TaskInfoMessageHandler.this));
                task.loadComments(3, handler);
            } else {
                fragment.popTaskInFrontFragment(R.string.tk_task_not_found);
            }

        } else if (msg.what == 4) {
            fragment.popTaskInFrontFragment(R.string.tk_task_not_found);
        } else {
            // Here msg.obj must be a String, or the cast fails.
            fragment.popTaskInFrontFragment((String) msg.obj);
        }
        return true;
    }
}
