/*
 * Handles taps in the HR approval list by opening a detail screen for the tapped LeaveItem. It
 * passes the item's uuid, its type and whether it is the user's own in a Bundle.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.hr.HrRequest;

import app.expense.LeaveItem;
import app.protocol.ApplyType;

/**
 * Opens the detail page of the tapped application, by its type: leave, common approval or
 * fill-sign. Placeholder rows open nothing.
 */
class DateFormatter implements AdapterView.OnItemClickListener {
    final HrApproveManageFragment fragment;

    DateFormatter(HrApproveManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not a LeaveItem, or that carry no request, are skipped before any Bundle
        // is built.
        if (!(item instanceof LeaveItem) || ((LeaveItem) item).getRequest() == null) {
            return;
        }
        HrRequest request = ((LeaveItem) item).getRequest();
        Bundle args = new Bundle();
        args.putString("uuid", request.getUuid());
        args.putInt("type", request.getType());
        args.putBoolean("IS_MY", ((LeaveItem) item).isMine());
        // Every type other than common approval and fill-sign, leave included, falls through to
        // the leave detail screen.
        Class detail = LeaveApplyDetailFragment.class;
        if (request.getType() == ApplyType.TYPE_COMMON_APPROVE_APPLY.getIntValue()) {
            detail = CommonApproveDetailFragment.class;
        } else if (request.getType() == ApplyType.TYPE_FILL_SIGN_APPLY.getIntValue()) {
            detail = FillSignDetailFragment.class;
        }
        fragment.baseActivity.startFragment(detail, "HR_APPLY_DETAIL", true, args);
    }
}
