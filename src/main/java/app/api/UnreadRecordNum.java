package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Asks how many receivers have not read each of my messages in one session (uuid, chat_obj_uuid,
 * sstp); the reply is the server's body under ACT_IM_MSG_UNREAD_RECORD_NUM_RSP.
 */
public class UnreadRecordNum extends BaseHttpHandler {

    public void send(JSONObject request) {
        sendPost(request, ActionCode.ACT_IM_MSG_UNREAD_RECORD_NUM_REQ);
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        return ApiUrls.unreadRecordNumUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        return FillSignRequest.bodyParams(request);
    }
}
