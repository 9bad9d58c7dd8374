/*
 * Dispatches actions called from the fragment's workflow web page, matching action names without
 * regard to case. view_charges finds a process and one of its item lists by uuid and opens their
 * states as dialog items. add_members opens a single-choice user picker. get_process_steps and
 * set_webview_height store data on the fragment, then post codes 0 and 1 to its
 * mainThreadOperateHandler so the work continues there. Actions that need data return early when
 * it is null or empty, and unknown actions do nothing.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.velmemex.fishbone.ui.dialog.ApplyNodeItem;
import com.velmemex.fishbone.ui.dialog.ApplyProcessNodeDialog;
import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;

import app.util.Logger;
import app.workflow.JsCallListener;
import app.workflow.WorkflowItemList;
import app.workflow.WorkflowNode;
import app.workflow.WorkflowState;

import java.util.ArrayList;
import java.util.Objects;

class ApplyWebActionListener implements JsCallListener {

    ApplyWebActionListener(ApplyFragment fragment) {
        applyFragment = fragment;
    }

    @Override
    public void onCall(String action, JSONObject data) {
        if ("view_charges".equalsIgnoreCase(action)) {
            if (data == null || data.isEmpty())
                return;
            // process_id selects the process in mWorkFlowProcesses and node_id selects an item
            // list inside it; both comparisons ignore case.
            String nodeId = data.getString("process_id");
            String charge_id = data.getString("node_id");
            ArrayList<ApplyNodeItem> items = new ArrayList<>();
            boolean isOk = false;
            for (int i = 0; i < applyFragment.mWorkFlowProcesses.size(); i++) {
                WorkflowNode process = (WorkflowNode) applyFragment.mWorkFlowProcesses.get(i);
                if (nodeId.equalsIgnoreCase(process.getUuid())) {
                    for (int j = 0; j < process.getList().size(); j++) {
                        WorkflowItemList node = (WorkflowItemList) process.getList().get(j);
                        if (charge_id.equalsIgnoreCase(node.getUuid())) {
                            ArrayList<WorkflowState> userProcessItems = node.getItems();
                            // The dialog is created once and reused, and each ApplyNodeItem is
                            // bound to it.
                            if (applyFragment.applyDialog == null)
                                applyFragment.applyDialog = new ApplyProcessNodeDialog(applyFragment.getActivity());
                            for (WorkflowState item : userProcessItems) {
                                ApplyNodeItem applyItem = new ApplyNodeItem(Objects.requireNonNull(applyFragment.applyDialog));
                                applyItem.setName(item.getStatus());
                                // A state that is not visible is shown as checked.
                                applyItem.setChecked(!item.isVisible());
                                items.add(applyItem);
                            }
                            // Only the first matching list is used. isOk breaks both loops and
                            // gates the call below, so with no match nothing opens.
                            isOk = true;
                            break;
                        }
                    }
                }
                if (isOk)
                    break;
            }
            if (isOk)
                applyFragment.operateClickWebview(items);
        } else if ("add_members".equalsIgnoreCase(action)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSingle", true);
            bundle.putString("fragment_name", applyFragment.getTag());
            applyFragment.baseActivity.addFragment(AddUserFragment.class, "FRAGMENT_FINANCEDAILYAPPLY_TO_ADDUSER", true, bundle);
        } else if ("get_process_steps".equalsIgnoreCase(action)) {
            if (data == null || data.isEmpty())
                return;
            String value = data.getString("data");
            // data holds Base64 text of a JSON object whose steps array becomes customSteps. The
            // decoded bytes become a String in the platform default charset.
            String steps = new String(Base64.decodeFast(value));
            JSONObject stepsObj = JSONObject.parseObject(steps);
            applyFragment.customSteps = stepsObj.getJSONArray("steps");
            Logger.getInstance().debug("Base64.decode(value).toString(): " + steps);
            // Posting code 0 hands process creation to that handler; if no handler is set, the
            // steps are stored but nothing further runs.
            if (applyFragment.mainThreadOperateHandler != null)
                applyFragment.mainThreadOperateHandler.sendEmptyMessage(0);
        } else if ("set_webview_height".equalsIgnoreCase(action)) {
            if (data == null || data.isEmpty())
                return;
            // getIntValue yields 0 when height is absent, and code 1 then asks the handler to
            // apply the stored value.
            applyFragment.mWebViewHeight = data.getIntValue("height");
            if (applyFragment.mainThreadOperateHandler != null)
                applyFragment.mainThreadOperateHandler.sendEmptyMessage(1);
        }
    }

    final ApplyFragment applyFragment;
}
