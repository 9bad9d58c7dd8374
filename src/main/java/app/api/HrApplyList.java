package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Lists HR applications made by me or waiting on me; every msg_body field is sent as a query
 * parameter and the server's body comes back under the request code plus one.
 */
public class HrApplyList extends BaseHttpHandler {

    public void send(JSONObject request, ActionCode requestAction) {
        sendGet(request, requestAction);
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        return requestAction == ActionCode.ACT_HR_APPLY_CHARGE_BY_ME_GET_REQ ? ApiUrls.hrApplyChargeByMeUrl() : ApiUrls.hrApplyByMeUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        return FillSignRequest.bodyParams(request);
    }
}
