/*
 * Builds the JSON body for each HR request and sends it through ProtocolUpLayer, with a callback
 * that turns the reply into a message for the caller's handler. fetchApproveData chains two
 * requests: HrApplyListCallback adds my applications to a shared groups list, then calls
 * fetchChargeByMe, whose reply completes the pair. Process and leave type lookups go to their own
 * list callbacks. The three submit methods go through HrReplyCallback with their own failure text,
 * and a reApply flag picks the restart action code over the create one.
 */
package com.velmemex.fishbone.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.finance.FinanceManager;

import java.util.ArrayList;
import java.util.Date;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

/**
 * 人事申请：审批列表、申请流程、请假类型，请假、补签和通用审批的提交与再次申请。
 * Replies reach the caller's handler with what = the server's result (0 success) and obj the data
 * or the error text.
 */
public class HrApi {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    private static volatile HrApi instance = null;

    private HrApi() {
    }

    public static HrApi getInstance() {
        if (instance == null) {
            synchronized (HrApi.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new HrApi();
                }
            }
        }
        return instance;
    }

    /**
     * 我的申请和待我审批的申请：obj 为 [我的申请, 待我审批]，各为 HrRequest 列表。
     */
    public void fetchApproveData(Handler handler) {
        // Shared between the two chained list callbacks: the first reply adds my applications and
        // the second adds those waiting for me, so obj ends as a two-element list.
        ArrayList groups = new ArrayList();
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_HR_APPLY_BY_ME_GET_REQ, new JSONObject(),
                new Handler(new HrApplyListCallback(this, groups, handler)));
    }

    /**
     * HrApplyListCallback calls this once groups holds the first list; passing the same groups and
     * handler on lets the second reply finish the pair.
     */
    final void fetchChargeByMe(ArrayList groups, Handler handler) {
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_HR_APPLY_CHARGE_BY_ME_GET_REQ, new JSONObject(),
                new Handler(new HrApplyListCallback(this, groups, handler)));
    }

    /**
     * 某类申请可选的审批流程：obj 为 WorkflowNode 列表。
     */
    public void loadProcesses(int applyType, Handler handler) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("proc_type_id", applyType);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_HR_APPROVAL_PROCESS_LIST_GET_REQ, jsonData,
                new Handler(new HrProcessListCallback(handler)));
    }

    /**
     * Both aliases just request the process list, so their handlers receive the same WorkflowNode
     * list as loadProcesses.
     */
    public void loadApplyForm(int applyType, Handler handler) {
        loadProcesses(applyType, handler);
    }

    public void fetchApplyProcess(int applyType, Handler handler) {
        loadProcesses(applyType, handler);
    }

    /**
     * 再次申请：表单取自详情页已有的数据，obj 为详情（失败时为其 msg）。
     */
    public void loadApplyFromDetail(JSONObject detail, Handler handler) {
        Message m = Message.obtain();
        // No request is sent. A null detail gives what 1; otherwise the detail's own result
        // decides obj. For example, result 0 returns the whole detail, and result 3 returns what 3
        // with its msg.
        if (detail == null) {
            m.what = 1;
            m.obj = "获取申请详情失败";
        } else {
            m.what = detail.getIntValue("result");
            m.obj = m.what == 0 ? detail : detail.getString("msg");
        }
        handler.sendMessage(m);
    }

    /**
     * 请假类型：obj 为 Employee 列表（名称和类型 id）。
     */
    public void loadLeaveTypes(Handler handler) {
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_LEAVE_TYPE_LIST_GET_REQ, new JSONObject(),
                new Handler(new LeaveTypeListCallback(handler)));
    }

    /**
     * 请假申请，reApply 时再次申请 applyId。
     */
    public void submitApply(boolean reApply, String applyId, String procId, boolean urgent, String reason,
                            Date start, Date end, int leaveType, ArrayList<String> attachIds, Handler handler) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("uuid", applyId);
        jsonData.put("proc_id", procId);
        jsonData.put("reason", reason);
        // Times go as epoch milliseconds, so start and end must not be null.
        jsonData.put("start_time", start.getTime());
        jsonData.put("end_time", end.getTime());
        jsonData.put("type", leaveType);
        jsonData.put("urgent", urgent ? 1 : 0);
        JSONArray resIds = new JSONArray();
        // attachIds must not be null; its ids become the res_id array.
        resIds.addAll(attachIds);
        jsonData.put("res_id", resIds);
        ProtocolUpLayer.getInstance().sendRequest(reApply ? ActionCode.ACT_LEAVE_APPLY_AGAIN_REQ : ActionCode.ACT_LEAVE_APPLY_REQ,
                jsonData, new Handler(new HrReplyCallback(handler, "提交请假申请失败")));
    }

    /**
     * 补签申请：signs 为补签条目（date、time、type、fileIds）。
     */
    public void submitFillSignApply(boolean reApply, String applyId, String procId, boolean urgent, String reason,
                                    JSONArray signs, Handler handler) {
        JSONObject jsonData = new JSONObject();
        // Only a reapplication sends uuid here, while the leave and common forms always send it.
        if (reApply) {
            jsonData.put("uuid", applyId);
        }
        jsonData.put("proc_id", procId);
        jsonData.put("reason", reason);
        jsonData.put("urgent", urgent ? 1 : 0);
        // signs is sent as JSON text rather than a nested array, unlike file_id in
        // submitCommonApply.
        jsonData.put("signs", signs.toJSONString());
        ProtocolUpLayer.getInstance().sendRequest(reApply ? ActionCode.ACT_HR_RESTART_FILL_SIGN_REQ : ActionCode.ACT_HR_CREATE_FILL_SIGN_REQ,
                jsonData, new Handler(new HrReplyCallback(handler, "提交补签申请失败")));
    }

    /**
     * 通用审批申请：fileIds 为附件的文件 id。
     */
    public void submitCommonApply(boolean reApply, String applyId, boolean urgent, String procId, String reason,
                                  JSONArray fileIds, Handler handler) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("uuid", applyId);
        jsonData.put("proc_id", procId);
        jsonData.put("reason", reason);
        jsonData.put("urgent", urgent ? 1 : 0);
        jsonData.put("file_id", fileIds);
        ProtocolUpLayer.getInstance().sendRequest(reApply ? ActionCode.ACT_COMMON_APPROVAL_RESTART_REQ : ActionCode.ACT_COMMON_APPROVAL_START_REQ,
                jsonData, new Handler(new HrReplyCallback(handler, "提交通用审批失败")));
    }

    /**
     * 自定义审批流程：与财务申请的自定义流程是同一个请求。
     */
    public void createCustomProc(String name, String description, int type, JSONArray steps, JSONArray scopes,
                                 int isDefault, Handler handler) {
        // Delegates to FinanceManager, so reply handling follows its custom process request.
        FinanceManager.getInstance().createCustomProc(name, description, type, steps, scopes, isDefault, handler);
    }
}
