/*
 * Requests a page of work reports, filtered by fields from msg_body, and returns them as
 * ACT_REPORT_LIST_GET_RSP. requestList posts the filters, and the reply body comes back through
 * ReportListHandler to handleResponse. That method copies result and msg and, when result is 0,
 * converts the list array with CommonApplyConverter.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CommonApplyConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * 获取工作报告列表
 * 
 */
public class ReportListLoader {

    final void handleResponse(JSONObject request, byte[] responseBody){
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            respData.put("msg", orgData.get("msg"));
            respData.put("result", orgData.get("result"));
            int status = orgData.getIntValue("result");
            if(status == 0)
            {
                CommonApplyConverter converter = new CommonApplyConverter();
                // For any non-zero result the response carries only msg and result, with no list
                // key.
                JSONArray array = converter.mapCommonApplyArray(orgData.getJSONArray("list"));
                respData.put("list",array);
            }
        }

        ResponseJson.sendRequest(respData, request.getString("cmd_id"), ActionCode.ACT_REPORT_LIST_GET_RSP);
    }

    /**
     * 获取工作报告列表
     * @param request
     */
    public void requestList(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        // obj_user_id, scope and status_em are always put, even when absent from msg_body.
        // manager_id, start and limit are sent only when their key exists, so a body with start
        // but no limit sends start alone.
        requestParams.put("obj_user_id", msgBody.getString("obj_user_id"));
        requestParams.put("scope", msgBody.getString("scope"));
        requestParams.put("status_em", msgBody.getString("status_em"));
        if(msgBody.containsKey("manager_id")){
            requestParams.put("manager_id", msgBody.getString("manager_id"));
        }
        if(msgBody.containsKey("start")){
            requestParams.put("start", msgBody.getString("start"));
        }
        if(msgBody.containsKey("limit")){
            requestParams.put("limit", msgBody.getString("limit"));
        }
        String url = ApiUrls.reportListForMobileUrl();
        HttpClientHolder.postCustom(url, requestParams, new ReportListHandler(this,request));
    }

}
