/*
 * Fetches one group's details with a GET and forwards a trimmed reply. loadDetail builds
 * "<groupDetailUrl><grp_id>.json" and hands reqData to GroupDetailResponseHandler, which passes
 * the body text back to handleResult. handleResult copies msg and result, adds the group object
 * filtered by CommonFieldFilter only when result is 0, and sends ACT_GET_GROUP_DETAIL_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.CommonFieldFilter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;

/**
 * 群组详情
 */
public class GroupDetailHandler {

    final void handleResult(String result, JSONObject reqData) {
        JSONObject jsonResult = JSONObject.parseObject(result);
        JSONObject response = new JSONObject();

        if (jsonResult == null || jsonResult.isEmpty()) {
            response = ResponseJson.parseErrorResponse();
        } else {
            response.put("msg", jsonResult.getString("msg"));
            response.put("result", jsonResult.getIntValue("result"));

            // getIntValue yields 0 when "result" is missing, so such a body also takes this branch
            // and gets a group entry.
            if (jsonResult.getIntValue("result") == 0) {
                response.put("group",
                        CommonFieldFilter.filterObjectFields(jsonResult
                                .getJSONObject("group")));

            }
        }
        ResponseJson.sendRequest(response, reqData.getString("cmd_id"),
                ActionCode.ACT_GET_GROUP_DETAIL_RSP);
    }

    public void loadDetail(JSONObject reqData) {
        JSONObject msgBody = reqData.getJSONObject("msg_body");

        HttpClientHolder.getWithTimeout(String.format("%s%s.json",
                        ApiUrls.groupDetailUrl(), msgBody.getString("grp_id")),
                ApiUrls.tokenParams(), new GroupDetailResponseHandler(this, reqData));
    }
}
