/*
 * Posts a comment on a subject and relays the server's reply under the request's cmd_id. execute
 * copies the subject, text, content type and summary into token-bearing form parameters. It
 * encodes attachment ids as repeated query pairs on the comment URL and posts asynchronously.
 * PostCommentResponseHandler passes any non-null body to handleResponse, which reduces the reply
 * to result and msg.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import api.ApiUrls;

public class PostCommentAction {

    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson;

        // A null or empty parse is replaced by the generic error object.
        if (responseJson != null && !responseJson.isEmpty()) {
            resultJson = new JSONObject();
            // result is copied from the server (0 when absent), along with msg.
            resultJson.put("result", responseJson.getIntValue("result"));
            resultJson.put("msg", responseJson.get("msg"));
        } else {
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson, jsonObject.getString("cmd_id"), ActionCode.ACT_POST_COMMENT_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject body = jsonObject.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        requestParams.put("subject_id", body.getString("subject_id"));
        requestParams.put("content", body.getString("content"));
        requestParams.put("content_type", body.getString("content_type"));
        requestParams.put("summary", body.getString("summary"));
        JSONArray attachFiles = body.getJSONArray("attach_file");
        String method = ApiUrls.commentUrl();
        StringBuffer buffer = new StringBuffer();
        buffer.append(method);
        buffer.append("?");
        // Unlike the add-post flow, the first pair has no leading &. Ids [3, 5] give
        // url?res_id=3&res_rel_type=attach_file&res_id=5&res_rel_type=attach_file, and with no
        // attachments the URL ends in a bare ?.
        if (attachFiles != null && attachFiles.size() > 0) {
            for (int i = 0; i < attachFiles.size(); i++) {
                if (i == 0) {
                    buffer.append("res_id=");
                } else {
                    buffer.append("&");
                    buffer.append("res_id=");
                }
                buffer.append(attachFiles.get(i));
                buffer.append("&");
                buffer.append("res_rel_type=");
                buffer.append("attach_file");
            }
        }
        HttpClientHolder.postCustom(buffer.toString(), requestParams, new PostCommentResponseHandler(this,jsonObject));
    }
}
