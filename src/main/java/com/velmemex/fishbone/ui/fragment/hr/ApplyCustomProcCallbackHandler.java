/*
 * Receives the outcome of creating a custom approval process started by ApplyCustomProcHandler. It
 * either submits the pending application under the new process, or restores the submit button and
 * reports the failure.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.workflow.WorkflowNode;

class ApplyCustomProcCallbackHandler implements android.os.Handler.Callback {

    ApplyCustomProcCallbackHandler(ApplyCustomProcHandler handler) {
        outer = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            WorkflowNode node = (WorkflowNode) msg.obj;
            // The created node's uuid becomes the process the application is submitted under, so
            // it has to be stored before sendApplyAction runs.
            outer.applyFragment.mProcessUuid = node.getUuid();
            outer.applyFragment.sendApplyAction();
        } else {
            // Failure codes carry an error string in obj. Loading is closed and submit is
            // re-enabled so the user can try again.
            outer.applyFragment.closeFishLoading();
            outer.applyFragment.mApplySubmitLayout.setEnabled(true);
            if (msg.what == 1) {
                String message = (String) msg.obj;
                CommonUtils.showErrorMessage(message, R.string.fill_custom_proc_fail);
            } else {
                String message = (String) msg.obj;
                CommonUtils.showErrorMessage(message, R.string.fill_custom_proc_fail);
            }
        }
        return true;
    }

    final ApplyCustomProcHandler outer;
}
