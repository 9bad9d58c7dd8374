/*
 * Loads a travel application by uuid and returns a filtered form. loadDetail GETs
 * travelDetailUrl(uuid) with the token params, and TravelDetailResponseHandler hands the body to
 * handleResult. When result is 0, handleResult takes the object built by
 * WorkflowFormConverter.filterTravelWorkflow. It then writes msg and result onto whichever object
 * it holds and sends ACT_FINANCE_TRAVEL_APPLY_DETAIL_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.WorkflowFormConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class TravelDetailHandler {
    final void handleResult(JSONObject reqData, byte[] responseByte) {
        JSONObject jsonResult = JSONObject.parseObject(new String(responseByte));
        JSONObject result = new JSONObject();

        if (jsonResult == null || jsonResult.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            if (jsonResult.getIntValue("result") == 0) {
                // 过滤字段
                WorkflowFormConverter task = new WorkflowFormConverter();
                result = task.filterTravelWorkflow(jsonResult);
            }
            // These are written after the filter step, so the two keys come from the server reply
            // and overwrite any same-named keys in the filtered object.
            result.put("msg", jsonResult.getString("msg"));
            result.put("result", jsonResult.getIntValue("result"));
        }
        ResponseJson.sendRequest(result, reqData.getString("cmd_id"),
                ActionCode.ACT_FINANCE_TRAVEL_APPLY_DETAIL_RSP);
    }

    public void loadDetail(JSONObject reqData) {
        JSONObject msgBody = reqData.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.travelDetailUrl(msgBody.getString("uuid")), params,
                new TravelDetailResponseHandler(this, reqData));
    }
}
