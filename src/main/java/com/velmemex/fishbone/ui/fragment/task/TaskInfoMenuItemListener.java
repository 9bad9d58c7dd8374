/*
 * Forwards a menu pick from the ListSelectDialog to the task detail fragment. It reaches the
 * fragment through the owning menu click listener and passes the chosen item id unchanged to
 * doTaskOperate.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.MenuItemSelectListener;

/**
 * task menu item click
 *
 */
class TaskInfoMenuItemListener implements MenuItemSelectListener {

    final TaskInfoMenuClickListener owner;

    TaskInfoMenuItemListener(TaskInfoMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuItemSelected(int id) {
        //根据点击的获取到对话框，触发点击后操作
        owner.fragment.doTaskOperate(id);
    }
}
