/*
 * Resets a password from account, verification code and new password, then relays the reply under
 * the request's cmd_id. execute posts the three fields with the token parameters through the
 * timeout-bound post helper. PwdResetResponseHandler passes any non-null body to handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import app.convert.ResponseConverter;
import api.ApiUrls;

public class PwdResetAction {

    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson;
        if(responseJson != null && !responseJson.isEmpty()){
            // Unlike the other actions here, the whole reply is mapped by ResponseConverter
            // instead of copying msg and result field by field.
            resultJson = ResponseConverter.mapResponse(responseJson);
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_PWD_RESET_RSP);
    }

    public void execute(JSONObject jsonObject) {
        RequestParams requestParams = ApiUrls.tokenParams();
        JSONObject body = jsonObject.getJSONObject("msg_body");
        requestParams.put("account", body.getString("account"));
        requestParams.put("code", body.getString("code"));
        requestParams.put("password", body.getString("password"));
        String method = ApiUrls.resetPasswordUrl();
        HttpClientHolder.postWithTimeout(method, requestParams, new PwdResetResponseHandler(this,jsonObject));

    }
}
