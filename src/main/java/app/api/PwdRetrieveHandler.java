/*
 * Asks the server to retrieve a password for an account. retrieve posts account, bind_data and
 * type from msg_body together with the token params. PwdRetrieveResponseHandler returns the body
 * to handleResult, which maps it with ResponseConverter.mapResponse and sends
 * ACT_PWD_RETRIEVE_RSP, or sends the parse-error response when the body parses to nothing.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class PwdRetrieveHandler {
    final void handleResult(JSONObject reqData, byte[] responseByte) {
        JSONObject jsonResult = JSONObject.parseObject(new String(responseByte));
        JSONObject result = new JSONObject();

        // A null or empty parse result skips mapping and yields the generic parse-error reply.
        if (jsonResult == null || jsonResult.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result = ResponseConverter
                    .mapResponse(jsonResult);
        }

        ResponseJson.sendRequest(result, reqData.getString("cmd_id"),
                ActionCode.ACT_PWD_RETRIEVE_RSP);
    }

    public void retrieve(JSONObject reqData) {
        RequestParams params = ApiUrls.tokenParams();
        JSONObject msgBody = reqData.getJSONObject("msg_body");
        params.put("account", msgBody.getString("account"));
        params.put("bind_data", msgBody.getString("bind_data"));
        params.put("type", msgBody.getString("type"));

        HttpClientHolder.postWithTimeout(ApiUrls.retrievePasswordUrl(), params,
                new PwdRetrieveResponseHandler(this, reqData));
    }
}
