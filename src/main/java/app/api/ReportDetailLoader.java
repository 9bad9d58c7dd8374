/*
 * Fetches one work report by the uuid in msg_body with a GET request. The converted report goes
 * back as ACT_REPORT_DETAIL_GET_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ReportConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * 获取工作报告详情
 *
 */
public class ReportDetailLoader {

    final void handleResponse(JSONObject needData, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            int result = orgData.getIntValue("result");
            if(result == 0)
            {
                ReportConverter converter = new ReportConverter();
                // On result 0 the whole reply, not a sub-object, is handed to ReportConverter, and
                // its output becomes the response object.
                respData = converter.mapReport(orgData);
            }
            // Written after conversion, so these two keys override any msg or result the converter
            // produced. For a non-zero result they are the only keys.
            respData.put("msg", orgData.get("msg"));
            respData.put("result", orgData.get("result"));
        }
        ResponseJson.sendRequest(respData, needData.getString("cmd_id"), ActionCode.ACT_REPORT_DETAIL_GET_RSP);
    }

    /**
     * 获取工作报告详情
     * @param needData
     */
    public void requestDetail(final JSONObject needData) {
        JSONObject msgBody = needData.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        String url = ApiUrls.reportDetailUrl(msgBody.getString("uuid"));
        HttpClientHolder.getWithTimeout(url, requestParams, new ReportDetailHandler(this,needData));
    }

}
