/*
 * Click listener that forwards every click on its view to clickBackConfirmPrompt of the
 * TaskAddFragment it was built with.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class BackConfirmClickListener implements View.OnClickListener{
    final TaskAddFragment fragment;


    BackConfirmClickListener(TaskAddFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clickBackConfirmPrompt();
    }
}
