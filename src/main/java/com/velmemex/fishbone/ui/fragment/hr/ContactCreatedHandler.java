/*
 * Takes the reply to a leave-type request. On success it stores the list on LeaveApplyFragment
 * and, if no type is chosen yet, picks the first one and shows its name. On failure it shows an
 * error toast.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import app.common.CommonUtils;
import app.protocol.Employee;

/**
 * Keeps the loaded leave types; the first one is preselected when none is chosen yet.
 */
class ContactCreatedHandler implements Handler.Callback {
    final LeaveApplyFragment fragment;

    ContactCreatedHandler(LeaveApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            fragment.mLeaveTypes = (ArrayList) msg.obj;
            // A type id of 0 means none is chosen, so an earlier choice is kept; an empty list
            // selects nothing.
            if (fragment.mLeaveTypeId == 0 && !fragment.mLeaveTypes.isEmpty()) {
                Employee type = (Employee) fragment.mLeaveTypes.get(0);
                fragment.mLeaveTypeId = type.getInt();
                fragment.setLeaveTypeText(type.getName());
            }
        } else {
            CommonUtils.showErrorToast((String) msg.obj, com.velmemex.fishbone.R.string.app_server_data_err);
        }
        return true;
    }
}
