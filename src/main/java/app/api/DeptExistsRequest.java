/*
 * Asks the server whether a department name is already in use. sendRequest posts the name from
 * msg_body together with the token parameters. DeptExistsResponseHandler then passes the raw body
 * to handleExistsResponse, which builds msg, result and an exist flag and replies with
 * ACT_DEPT_IS_EXISTS_RSP under the original cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 机构是否重名检测
 */
public class DeptExistsRequest {
    public void sendRequest(JSONObject reqObj) {
        JSONObject requestJSON = reqObj.getJSONObject("msg_body");
        RequestParams reqParams = ApiUrls.tokenParams();
        // except_dept_uuid is always sent empty, since the request body offers no way to set it.
        reqParams.put("except_dept_uuid", "");
        reqParams.put("name", requestJSON.getString("name"));
        HttpClientHolder.postCustom(ApiUrls.deptCheckUrl(), reqParams, new DeptExistsResponseHandler(this, reqObj));
    }

    /**
     * A body that parses to null or to an empty object is replaced with the generic error body.
     */
    final void handleExistsResponse(final JSONObject request, final byte[] response) {
        final String content = new String(response);
        JSONObject aServerRsp = JSONObject.parseObject(content);
        Logger.getInstance().debug("ActDeptIsExists" + aServerRsp);
        JSONObject bodyData = new JSONObject();
        if (aServerRsp != null && !aServerRsp.isEmpty()) {
            bodyData.put("msg", aServerRsp.getString("msg"));
            // result is read as an int, so a missing key becomes 0.
            bodyData.put("result", aServerRsp.getIntValue("result"));
            // The server's is_exits key is renamed to exist; a missing key puts null.
            bodyData.put("exist", aServerRsp.getBoolean("is_exits"));
        } else {
            bodyData = ResponseJson.parseErrorResponse();
        }
        Logger.getInstance().debug("ActDeptIsExists" + bodyData.toJSONString());
        ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), ActionCode.ACT_DEPT_IS_EXISTS_RSP);
    }
}
