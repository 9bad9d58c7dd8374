/*
 * Sends a grant-authority request for one target user on behalf of a list of source users, then
 * reduces the reply to its msg and result fields. fetchUserRelations builds the URL and parameters
 * and posts them with a UserRelationCallback. That callback calls handleResponse when a body
 * arrives.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class UserRelationHandler {

    public UserRelationHandler() {
    }

    /**
     * Copies only msg and result. getIntValue gives 0 when result is missing. A null or empty
     * parse falls back to the shared parse-error response.
     */
    final void handleResponse(JSONObject originRequest, byte[] data) {
        JSONObject responseJson = JSONObject.parseObject(new String(data));
        JSONObject cmdJson = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            cmdJson.put("msg", responseJson.getString("msg"));
            cmdJson.put("result", responseJson.getIntValue("result"));
        } else {
            cmdJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(cmdJson, originRequest.getString("cmd_id"), ActionCode.ACT_AUTHORIZE_RIGHT_CHECK_TASK_RSP);
    }

    public void fetchUserRelations(JSONObject originRequest) {
        JSONObject originData = originRequest.getJSONObject("msg_body");

        RequestParams requestParams = ApiUrls.tokenParams();
        // object_user_id from the request body is sent as obj_user_id next to the token.
        requestParams.put("obj_user_id", originData.getString("object_user_id"));

        JSONArray srcUserIds = originData.getJSONArray("src_user_id");
        // Source ids are written straight after the base URL string, so any separator before the
        // first pair must come from grantAuthorityToOtherUrl. For ids ["a","b"] this adds
        // "src_user_id=a&src_user_id=b". A missing or empty array leaves the base URL unchanged.
        StringBuffer requestUrlBuffer = new StringBuffer();
        requestUrlBuffer.append(ApiUrls.grantAuthorityToOtherUrl());
        if (srcUserIds != null && !srcUserIds.isEmpty()) {
            int listSize = srcUserIds.size();
            for (int i = 0; i < listSize; i++) {
                if (i != 0) {
                    requestUrlBuffer.append("&src_user_id=");
                } else {
                    requestUrlBuffer.append("src_user_id=");
                }
                requestUrlBuffer.append(srcUserIds.getString(i));
            }
        }
        HttpClientHolder.postCustom(requestUrlBuffer.toString(), requestParams, new UserRelationCallback(this, originRequest));
    }
}
