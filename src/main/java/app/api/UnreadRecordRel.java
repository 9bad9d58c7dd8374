package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Asks who has not read the given messages (uuid, sstp, data.message_ids); the reply is the
 * server's body under ACT_IM_MSG_UNREAD_RECORD_REL_RSP.
 */
public class UnreadRecordRel extends BaseHttpHandler {

    public void send(JSONObject request) {
        sendPost(request, ActionCode.ACT_IM_MSG_UNREAD_RECORD_REL_REQ);
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        return ApiUrls.unreadRecordRelUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        return FillSignRequest.bodyParams(request);
    }
}
