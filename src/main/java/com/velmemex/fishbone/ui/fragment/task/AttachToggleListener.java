/*
 * Toggles the attachment panel on click. When mCommentAdjunctView is collapsed, it schedules
 * ShowAttachDelayTask; otherwise it calls setHideKey and schedules HideAttachDelayTask, each with
 * a delay of 200.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class AttachToggleListener implements View.OnClickListener{
    final TaskInfoFragment fragment;

    AttachToggleListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    private void toggleAttachLayout() {
        if (fragment.mCommentAdjunctView.isCollapsed()) {
            new ShowAttachDelayTask(this, 200);
        } else {
            // setHideKey runs at once, before the delayed collapse.
            fragment.setHideKey();
            new HideAttachDelayTask(this, 200);
        }
    }


    @Override
    public void onClick(View v) {
        toggleAttachLayout();
    }
}
