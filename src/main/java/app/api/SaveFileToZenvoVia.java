package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Saves a chat file (msg_body.uuid) into my documents; the reply is the server's body under
 * ACT_IM_FILE_SAVE_TO_DOC_CENTER_RSP.
 */
public class SaveFileToZenvoVia extends BaseHttpHandler {

    public void send(JSONObject request) {
        sendPost(request, ActionCode.ACT_IM_FILE_SAVE_TO_DOC_CENTER_REQ);
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        return ApiUrls.saveFileToDocCenterUrl(request.getJSONObject("msg_body").getString("uuid"));
    }
}
