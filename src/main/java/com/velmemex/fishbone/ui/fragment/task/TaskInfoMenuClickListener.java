/*
 * Opens the top-right menu of the task detail screen. It asks the fragment for the menu item ids,
 * builds the ListSelectDialog only on the first tap and caches it in fragment.listDialog, then
 * shows it. Item picks go through TaskInfoMenuItemListener back to the fragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.dialog.ListSelectDialog;

/**
 * 右上角菜单栏点击事件
 *
 */
class TaskInfoMenuClickListener implements View.OnClickListener{

    final TaskInfoFragment fragment;

    TaskInfoMenuClickListener(TaskInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //获取右上角菜单对象
        int[] items = fragment.getMenuListArrayData();
        // A null array means there is no menu, so a notice is shown and no dialog is built.
        if (items == null) {
            ToastUtil.showResDialog(R.string.task_menu_no_menu);
            return;
        }
        // Because the dialog is cached, the items, name and show id captured here stay as they
        // were on the first tap.
        if (fragment.listDialog == null) {
            fragment.listDialog = new ListSelectDialog(fragment.baseActivity, items);
            //根据taskId获取到task对象
            Task task = TaskManager.getInstance().getTaskById(fragment.mTaskUuid);
            //获取到对象的title和id
            if (task != null) {
                //给对话框设置标题
                fragment.listDialog.setTaskName(task.getName());
                //给对话框设置Id
                fragment.listDialog.setTaskShowId(task.getShowId());
            }
            fragment.listDialog.setOnMenuItemSelectListener(new TaskInfoMenuItemListener(this));
        }
        fragment.listDialog.show();
    }

}
