/*
 * Applies the leave type picked in the fragment's operate list dialog: shows its name, stores its
 * id, then dismisses the dialog.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import app.protocol.Employee;

class LeaveTypeSelectListener implements DialogItemClickListener {

    LeaveTypeSelectListener(LeaveApplyFragment fragment) {
        leaveApplyFragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        OperateItem operateItem = leaveApplyFragment.operateListDialog.getOperateItem(position);
        leaveApplyFragment.setLeaveTypeText(operateItem.getName());
        // The id comes from mLeaveTypes at the same position as the tapped dialog row, so both
        // lists must keep the same order and length.
        leaveApplyFragment.mLeaveTypeId = ((Employee) leaveApplyFragment.mLeaveTypes.get(position)).getInt();
        if (leaveApplyFragment.operateListDialog != null)
            leaveApplyFragment.operateListDialog.dismiss();

    }

    final LeaveApplyFragment leaveApplyFragment;
}
