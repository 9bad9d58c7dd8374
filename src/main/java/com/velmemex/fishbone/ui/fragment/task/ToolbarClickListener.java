package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;

class ToolbarClickListener implements View.OnClickListener {
    final TaskAddFragment taskAddFragment;

    ToolbarClickListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onClick(View view) {
        // One listener is shared by four toolbar buttons and dispatches on view id. Any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.edit_task_add_set_up_priority:
                taskAddFragment.operationSelectTaskPriority();
                break;
            case R.id.edit_task_add_set_up_endDate:
                taskAddFragment.operationSelectPlanEndDate();
                break;
            case R.id.edit_task_add_set_up_attentions:
                taskAddFragment.operationSelectTaskAttentions();
                break;
            case R.id.edit_task_add_set_up_manager:
                taskAddFragment.operationSelectTaskManager();
                break;
        }
    }
}
