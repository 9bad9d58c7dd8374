/*
 * Second tab tap on the task tree screen. It moves the pager to page 1 and then calls the
 * fragment's onNextClick, in that order.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class TaskTreeSecondTabClickListener implements View.OnClickListener {

    final TaskTreeFragment fragment;

    TaskTreeSecondTabClickListener(TaskTreeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.viewPager.setCurrentItem(1);
        fragment.onNextClick();
    }
}
