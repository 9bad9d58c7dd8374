/*
 * Sends an admin's change to another user's profile through its own callback rather than
 * BaseHttpHandler. modifyUser builds the URL from the target uuid, adds nick_name and any optional
 * profile fields to the token params, and posts through HttpClientHolder. The handler it posts
 * with is given this object and the request. sendModifyUserResponse turns a reply into msg,
 * result, token and, on success, user and comp_user_rel via UserInfoMapper. It then sends the
 * result under the request's cmd_id as ACT_ADMIN_MODIFY_USER_INFO_RSP.
 */
package app.api;

import app.convert.UserInfoMapper;
import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class UserModifyRequest {
    final void sendModifyUserResponse(JSONObject r, byte[] bs) {
        JSONObject json = JSONObject.parseObject(new String(bs));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            // token is copied whatever result is, and is null when the reply lacks it.
            actualData.put("token", json.getString("token"));
            if (0 == json.getIntValue("result")) {
                UserInfoMapper mapper = new UserInfoMapper();
                actualData.put("user", mapper.toUserSimpleObj(json.getJSONObject("user")));
                // Both mapped objects are added only on a zero result, alongside the token.
                actualData.put("comp_user_rel", mapper.toCompUserRel(json.getJSONObject("comp_user_rel")));
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(actualData, r.getString("cmd_id"), ActionCode.ACT_ADMIN_MODIFY_USER_INFO_RSP);
    }

    public void modifyUser(final JSONObject r) {
        final JSONObject objectBody = r.getJSONObject("msg_body");
        final String url = ApiUrls.updateUserByAdminUrl(objectBody.getString("uuid"));
        final RequestParams tokenParams = ApiUrls.tokenParams();

        // nick_name is put unconditionally. Each following field is added only when its key is
        // present in msg_body.
        tokenParams.put("nick_name", objectBody.getString("nick_name"));

        if (objectBody.containsKey("sex"))
            tokenParams.put("sex", objectBody.getString("sex"));

        if (objectBody.containsKey("birthday"))
            tokenParams.put("birthday", objectBody.getString("birthday"));

        if (objectBody.containsKey("phone"))
            tokenParams.put("phone", objectBody.getString("phone"));

        if (objectBody.containsKey("job_name"))
            tokenParams.put("job_name", objectBody.getString("job_name"));

        if (objectBody.containsKey("hire_date"))
            tokenParams.put("hire_date", objectBody.getString("hire_date"));

        if (objectBody.containsKey("dept_id"))
            tokenParams.put("dept_id", objectBody.getString("dept_id"));

        if (objectBody.containsKey("manager_id"))
            tokenParams.put("manager_id", objectBody.getString("manager_id"));

        HttpClientHolder.postCustom(url, tokenParams, new AdminModifyUserInfoResponseHandler(this, r));
    }
}
