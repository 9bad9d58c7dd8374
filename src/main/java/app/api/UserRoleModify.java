/*
 * Grants roles to a user through the admin endpoint and replies under
 * ACT_ADMIN_MODIFY_USER_ROLE_RSP. sendRequest puts user_id into the form parameters and appends
 * the role ids to the URL. It then builds AdminModifyUserRoleHandler with this object and the
 * command, and handleResponse turns the body into the reply with the command's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class UserRoleModify {

    final void handleResponse(final JSONObject jsonObject, final byte[] responseBody){

        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));

        JSONObject jsonRtn = new JSONObject();

        // A body that parses to null or to an empty object is answered with
        // ResponseJson.parseErrorResponse.
        if (jsonData == null || jsonData.isEmpty()) {

            jsonRtn = ResponseJson.parseErrorResponse();
        } else {
            // msg and result are read straight from the body, without ResultConverter. getIntValue
            // turns an absent result into 0.
            jsonRtn.put("msg", jsonData.getString("msg"));
            jsonRtn.put("result", jsonData.getIntValue("result"));
        }

        ResponseJson.sendRequest(jsonRtn,jsonObject.getString("cmd_id"),ActionCode.ACT_ADMIN_MODIFY_USER_ROLE_RSP);
    }

    public void sendRequest(JSONObject jsonObject) {

        JSONObject msg_body = jsonObject.getJSONObject("msg_body");

        RequestParams params = ApiUrls.tokenParams();
        params.put("user_id", msg_body.getString("user_id"));

        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.grantRoleToUserUrl());

        // role ids are appended to the URL as repeated role_id parameters
        if (msg_body.containsKey("user_roles")) {
            JSONArray jsonArray = msg_body.getJSONArray("user_roles");
            if (jsonArray!=null&&!jsonArray.isEmpty()){
                int size = jsonArray.size();
                // For example, user_roles ["3","7"] appends role_id=3&role_id=7 after the grant
                // URL. A null or empty list leaves the URL unchanged.
                for (int i = 0; i < size; i++) {
                    if (i != 0)
                        sb.append("&role_id=");
                    else
                        sb.append("role_id=");
                    sb.append(jsonArray.getString(i));
                }
            }
        }

        // The role ids travel in the URL, while user_id and the tokenParams fields travel in
        // params.
        HttpClientHolder.postCustom(sb.toString(), params, new AdminModifyUserRoleHandler(this, jsonObject));
    }

}
