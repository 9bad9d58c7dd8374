/*
 * Turns a pick in the "+" menu into the HR form to open, closing the menu dialog before the new
 * screen starts.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

/**
 * The "+" menu (R.array.approve_operate): 0 leave, 1 fill-sign, 2 common approval.
 */
class OperateItemClickHandler implements DialogItemClickListener {
    final HrApproveManageFragment fragment;

    OperateItemClickHandler(HrApproveManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        fragment.operateListDialog.dismiss();
        // The leave form is the default, so position 0 or any position other than 1 and 2 opens
        // it.
        Class form = LeaveApplyFragment.class;
        if (position == 1) {
            form = FillSignApplyFragment.class;
        } else if (position == 2) {
            form = CommonApproveApplyFragment.class;
        }
        fragment.baseActivity.startFragment(form, "HR_APPLY_FORM", true, null);
    }
}
