/*
 * Uploads a local image file for the user and forwards the url from the server's reply. uploadIco
 * reads ico_path from msg_body, attaches the file to a POST with the token parameters and hands
 * the outcome to UploadUserIcoCallback. handleResponse turns the reply into result, msg and, on
 * success, ico before sending it under ACT_UPLOAD_USER_ICO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import app.protocol.ActionCode;
import app.util.FileUtils;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class UploadUserIco {

    final void handleResponse(byte[] responseBody, JSONObject requestData) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            // result is coerced to an int, so a missing value is sent as 0.
            result.put("result", responseData.getIntValue("result"));
            result.put("msg", responseData.get("msg"));
            if (responseData.getIntValue("result") == 0) {
                result.put("ico", responseData.get("url"));
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_UPLOAD_USER_ICO_RSP);
    }

    public void uploadIco(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        // 图像完全路径
        String path = messageBody.getString("ico_path");
        RequestParams params = ApiUrls.tokenParams();
        File file = new File(path);
        // When the path does not exist, the file parameter is an empty string and the POST still
        // goes out without a file.
        if (FileUtils.fileExists(path) && file != null) {
            try {
                // The part is named after the file on disk; the client opens the file when it
                // sends the request.
                params.put("file", file);
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the trace is printed, params gets no file entry
                // and the post below still runs.
                e.printStackTrace();
            }
        } else {
            params.put("file", "");
        }
        HttpClientHolder.postWithTimeout(ApiUrls.uploadHeaderIconUrl(), params, new UploadUserIcoCallback(this, requestData));
    }
}
