/*
 * Sends one of three report change operations, chosen by the request action, and relays the
 * server's result and message back. requestChange picks the URL, the optional form field and the
 * matching response type, then posts. ReportChangeHandler reads responseType from this loader when
 * the reply or failure arrives, so the field is set before the post.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * 审核工作报告
 *
 */
public class ReportChangeLoader {

    /**
     * Holds the value set by the most recent requestChange call. Handlers read it at reply time,
     * so a later call on the same loader changes the type that an earlier pending reply is sent
     * with.
     */
    ActionCode responseType;

    void handleResponse(JSONObject needData, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            // Only msg and result are passed on; these operations return no other data to the
            // caller.
            respData.put("msg", orgData.get("msg"));
            respData.put("result", orgData.get("result"));
        }
        ResponseJson.sendRequest(respData, needData.getString("cmd_id"), responseType);
    }

    /**
     * 审核工作报告
     * @param needData
     */
    public void requestChange(final JSONObject needData,ActionCode action) {
        JSONObject msgBody = needData.getJSONObject("msg_body");
        String url = "";
        RequestParams requestParams = ApiUrls.tokenParams();
        // An action outside these three cases leaves url empty and leaves responseType unchanged
        // from the previous call.
        switch (action)
        {
            case ACT_REPORT_CHANGE_SUMMARY_REQ:
                responseType = ActionCode.ACT_REPORT_CHANGE_SUMMARY_RSP;
                url = ApiUrls.reportChangeSummaryUrl(msgBody.getString("uuid"));
                if (msgBody.containsKey("summary")) {
                    requestParams.put("summary", msgBody.getString("summary"));
                }
                break;
            case ACT_REPORT_APPROVAL_REQ:
                responseType = ActionCode.ACT_REPORT_APPROVAL_RSP;
                url = ApiUrls.reportReviewUrl(msgBody.getString("uuid"));
                break;
            case ACT_REPORT_CHANGE_ADDITION_REQ:
                responseType = ActionCode.ACT_REPORT_CHANGE_ADDITION_RSP;
                url = ApiUrls.reportChangeAdditionUrl(msgBody.getString("uuid"));
                if (msgBody.containsKey("addition")) {
                    requestParams.put("addition", msgBody.getString("addition"));
                }
                break;
        }
        HttpClientHolder.postCustom(url, requestParams, new ReportChangeHandler(this,needData));
    }
}
