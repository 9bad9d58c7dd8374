/*
 * Routes clicks on the three tab buttons to the fragment's matching show method for the
 * charge-by-me, submit-by-me and concerned lists. Clicks from any other view id do nothing.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;

class TabButtonClickListener implements View.OnClickListener {
    final TaskFragment fragment;
    TabButtonClickListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_tab_btn_manage_by_me:
                //选中经我负责按钮
                fragment.showChargeByMe();
                break;
            case R.id.task_tab_btn_submit_by_me:
                //选中我执行的按钮
                fragment.showSubmitByMe();
                break;
            case R.id.task_tab_btn_concerned:
                //选中我要关注的按钮
                fragment.showConcern();
                break;
            default:
                break;
        }
    }
}
