package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Loads the members of one group (msg_body.grp_id); the reply is the server's body under
 * ACT_GET_GROUP_MEMBERS_RSP.
 */
public class GetGroupList extends BaseHttpHandler {

    public void send(JSONObject request) {
        sendGet(request, ActionCode.ACT_GET_GROUP_MEMBERS_REQ);
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        return String.format("%s%s.json", ApiUrls.groupMemberListUrl(), request.getJSONObject("msg_body").getString("grp_id"));
    }
}
