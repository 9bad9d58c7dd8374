/*
 * Points BaseHttpHandler at taskAnalyzeForSubUrl() and extends the base parameters with the
 * caller's user_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import api.ApiUrls;

public class UserTaskListAction extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject jsonObject, ActionCode code) {
        return ApiUrls.taskAnalyzeForSubUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject jsonObject, ActionCode code) {
        // The base parameters are kept and user_id from msg_body is added on top, so msg_body must
        // be present.
        RequestParams result = super.buildParams(jsonObject, code);
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        String userId = msg_body.getString("user_id");
        result.put("user_id", userId);
        return result;
    }
}
