/*
 * Toggles the star on the current task. It looks the task up by the fragment's id, shows the
 * loading indicator, and calls addTaskStar when the task is not pinned or cancelTaskStar when it
 * is. If no task matches the id, the tap has no effect and no indicator is shown.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;

/**
 * 置星点击事件
 *
 */
class TaskStarClickListener implements View.OnClickListener{

    final TaskInfoFragment fragment;

    TaskStarClickListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //获取task对象
        Task taskDo = TaskManager.getInstance().getTaskById(fragment.mTaskUuid);
        if (taskDo != null) {
            //显示转圈
            fragment.showLoadingOperate(R.string.handling);
            //判断是取消置星还是添加置星
            if (!taskDo.isPinned()){
                //添加置星
                fragment.addTaskStar(taskDo);
            }else{
                //取消置星
                fragment.cancelTaskStar(taskDo);
            }
        }
    }
}
