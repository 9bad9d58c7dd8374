package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Lists the HR approval processes; msg_body fields go as query parameters.
 */
public class ApprovalProcessRequest extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        return ApiUrls.approvalListUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        return FillSignRequest.bodyParams(request);
    }
}
