package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.protocol.ActionCode;
import app.util.FileUtils;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class UploadUserIco {

    /**
     * result is read with getIntValue, so a missing value is returned as 0. The uploaded URL is
     * exposed as "ico" only on result 0.
     */
    final void handleResponse(byte[] responseBody, JSONObject requestData) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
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
        String pahtkey = (String) messageBody.getString("ico_path");
        // Two-step lookup: msg_body.ico_path names a key, and the path is read from the top level
        // of requestData under that key. For example, ico_path "p" reads
        // requestData.getString("p").
        String path = (String) requestData.getString(pahtkey);
        RequestParams params = ApiUrls.tokenParams();
        File file = new File(path);
        // When the file does not exist, "file" is sent as an empty string, so the request still
        // goes out and the server reply decides the outcome.
        if (FileUtils.fileExists(path) && file != null) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The part is named after the file on disk. If opening fails, the trace is printed
                // and no "file" part is added.
                params.put("file", inputStream, file.getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            params.put("file", "");
        }
        // The upload is posted in every branch, found file or not.
        HttpClientHolder.postWithTimeout(ApiUrls.uploadHeaderIconUrl(), params, new UploadUserIcoCallback(this, requestData));
    }
}
