package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Removes members from a group, the counterpart of AddGroupMembersHandler: org_id is the group
 * and each member is a repeated user_id on the URL. Answers under ACT_DELETE_GROUP_MEMBERS_RSP.
 */
public class DeleteGroupMembers extends BaseHttpHandler {

    public void send(JSONObject request) {
        sendPost(request, ActionCode.ACT_DELETE_GROUP_MEMBERS_REQ);
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        StringBuilder sb = new StringBuilder(ApiUrls.groupDeleteMemberUrl());
        sb.append("?");
        JSONArray mems = request.getJSONObject("msg_body").getJSONArray("group_mems");
        for (int i = 0; mems != null && i < mems.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append("user_id=");
            sb.append(mems.get(i));
        }
        return sb.toString();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        RequestParams params = ApiUrls.tokenParams();
        params.put("org_id", request.getJSONObject("msg_body").getString("group_uuid"));
        return params;
    }
}
