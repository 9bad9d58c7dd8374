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
        // One listener is shared by the form's people rows and their add icons, the deadline and
        // the priority row, and dispatches on view id. Any other id is ignored.
        switch (view.getId()) {
            case R.id.task_add_level_layout:
                taskAddFragment.operationSelectTaskPriority();
                break;
            case R.id.task_add_deadline_text:
                taskAddFragment.operationSelectPlanEndDate();
                break;
            case R.id.task_add_attention_layout:
            case R.id.task_add_attention_add_icon:
                taskAddFragment.operationSelectTaskAttentions();
                break;
            case R.id.task_add_charge_layout:
            case R.id.task_add_charge_add_icon:
                taskAddFragment.operationSelectTaskManager();
                break;
        }
    }
}
