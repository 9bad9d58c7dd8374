/*
 * Handles a tap on a row of the task select list in one of two modes, chosen by the fragment's
 * createNewTask flag. When creating a task, it hands the chosen row's task to the add fragment as
 * the parent and pops back. Otherwise it attaches the current task to the chosen one through
 * updateRemark and waits for TaskSelectAttachResultHandler.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;

/**
 * 选中任务返回到上一级界面
 *
 */
class TaskSelectItemClickListener implements android.widget.AdapterView.OnItemClickListener{

    final TaskSelectFragment fragment;

    TaskSelectItemClickListener(TaskSelectFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (fragment.createNewTask) {
            // 创建任务
            TaskAddFragment taf = fragment.getAddFragment();
            if (taf != null) {
                // The row id is looked up in the adapter. If there is no add fragment, the select
                // fragment still pops without setting a parent.
                taf.setParentTask(fragment.taskAdapter.getTaskById(id));
            }

            fragment.popSelf();
        } else {
            Task srcTask = TaskManager.getInstance().getTaskById(fragment.mTaskUuid);
            // Without the source task nothing is sent and no loading indicator is shown.
            if (srcTask == null) {
                Logger.getInstance().error("srcTask is null");
                return;
            }
            Task desTask = fragment.taskAdapter.getTaskById(id);
            String remarkId = "";
            // When the row id matches no task in the adapter, an empty remark id is still sent.
            if(desTask == null){
                //如果为空，id为空字符串
                remarkId = "";
            }else{
                remarkId = desTask.getTaskId();
            }
            fragment.showLoadingOperate(R.string.handling);
            srcTask.updateRemark(remarkId, new Handler(new TaskSelectAttachResultHandler(this)));
        }
    }
}
