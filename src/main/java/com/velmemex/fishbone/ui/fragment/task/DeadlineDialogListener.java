/*
 * Handles a chosen deadline. It parses the picker's text, asks the fragment to validate it, and
 * then either shows the deadline and stores it or shows a one-button error dialog. A rejected date
 * leaves mPlanEndDate and the displayed deadline as they were.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DateSelectListener;
import com.velmemex.fishbone.ui.dialog.DialogButton;

import java.util.Date;

import app.util.DateUtil;

/***
 * 截止日期回调处理
 */
class DeadlineDialogListener implements DateSelectListener {
    final TaskAddFragment taskAddFragment;

    DeadlineDialogListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onSelected(String date) {
        // The picker's text must match this pattern with Chinese year, month and day markers. The
        // parsed Date is then reformatted with slashes for display.
        Date selectDate = DateUtil.parseDate(date,
                "yyyy年MM月dd日 HH:mm");
        if (taskAddFragment.checkPlanEndDateValid(selectDate)) {
            taskAddFragment
                    .setTaskDeadLine("截止于"
                            + DateUtil.formatDate(selectDate,
                            "yyyy/MM/dd HH:mm"));
            // Only a date that passed checkPlanEndDateValid is stored as the planned end date.
            taskAddFragment.mPlanEndDate = selectDate;
            taskAddFragment.setDeadLineTaskStyle(true);
        } else {
            // The error dialog gets its own DeadlineErrorListener, which holds this dialog so its
            // neutral button can close it.
            ConfirmDialog confirmDialog = new ConfirmDialog(
                    taskAddFragment.baseActivity,
                    R.string.main_login_title,
                    DialogButton.BUTTON_ONE);
            confirmDialog.setNeutralListener(new DeadlineErrorListener(this,
                    confirmDialog));
            confirmDialog.setMessage(R.string.tk_deadline_error_msg);
            confirmDialog.setRight(R.string.tk_deadline_error_ok);
            confirmDialog.show();
        }
    }
}
