package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

/**
 * Creates a fill-sign (missed attendance) application, or restarts the one named by
 * msg_body.uuid; the msg_body fields are the form.
 */
public class FillSignRequest extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject request, ActionCode requestAction) {
        if (requestAction == ActionCode.ACT_HR_RESTART_FILL_SIGN_REQ) {
            return ApiUrls.fillSignRestartUrl(request.getJSONObject("msg_body").getString("uuid"));
        }
        return ApiUrls.fillSignUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        return bodyParams(request);
    }

    /** The token plus each msg_body field as a parameter. */
    static RequestParams bodyParams(JSONObject request) {
        RequestParams params = ApiUrls.tokenParams();
        JSONObject body = request.getJSONObject("msg_body");
        if (body != null) {
            for (String key : body.keySet()) {
                params.put(key, body.getString(key));
            }
        }
        return params;
    }
}
