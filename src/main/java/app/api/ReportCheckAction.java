/*
 * Asks the server for a report count for one user, report type and cycle, and relays it under the
 * request's cmd_id. execute sends the three fields as GET parameters alongside the token.
 * ReportCheckResponseHandler passes any non-null body to handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import api.ApiUrls;

public class ReportCheckAction {

    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson = null;
        if(responseJson != null && !responseJson.isEmpty()){
            resultJson = new JSONObject();
            resultJson.put("msg", responseJson.get("msg"));
            resultJson.put("result", responseJson.get("result"));
            // Only a zero result adds report_num, renamed from the server's num field, which
            // defaults to 0 when absent. msg and result are copied untouched above, so a failed
            // reply carries just those two.
            if (responseJson.getIntValue("result")==0){
                resultJson.put("report_num", responseJson.getIntValue("num"));
            }
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_REPORT_CHECK_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject body = jsonObject.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        String obj_user_id = body.getString("obj_user_id");
        String type = body.getString("type");               // 日报类型
        String cycle = body.getString("cycle");
        requestParams.put("obj_user_id",obj_user_id);
        requestParams.put("type",type);
        requestParams.put("cycle",cycle);
        String method = ApiUrls.reportCheckUrl();
        HttpClientHolder.getWithTimeout(method, requestParams, new ReportCheckResponseHandler(this,jsonObject));
    }
}
