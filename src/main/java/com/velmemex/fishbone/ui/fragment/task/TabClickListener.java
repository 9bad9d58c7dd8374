/*
 * Turns taps on the five tab views into pager page changes. The tabs map in order, task_tab_first
 * to task_tab_fifth onto pages 0 to 4, and any other view id is ignored.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;

class TabClickListener implements View.OnClickListener{
    final TaskFragment fragment;
    TabClickListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.task_tab_first:
                //经我负责
                fragment.pager.setCurrentItem(0);
                break;

            case R.id.task_tab_second:
                //我执行的
                fragment.pager.setCurrentItem(1);
                break;

            case R.id.task_tab_third:
                //我要关注的
                fragment.pager.setCurrentItem(2);
                break;

            case R.id.task_tab_fourth:
                //已完成的
                fragment.pager.setCurrentItem(3);
                break;

            case R.id.task_tab_fifth:
                //只看新现
                fragment.pager.setCurrentItem(4);
                break;

            default:
                break;
        }
    }
}
