/*
 * Submits a new post and relays the server's reply under the request's cmd_id. execute reads
 * msg_body and encodes the concerned users and attachment ids as repeated query pairs on the post
 * URL. It puts the other fields into token-bearing form parameters and posts asynchronously.
 * PostAddResponseHandler keeps the original request and hands any non-null reply body back to
 * handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import api.ApiUrls;

public class PostAddAction {

    /**
     * A parsed non-empty reply is reduced to msg and result, copied as received without type
     * conversion. A null or empty parse falls back to the generic error object, and both outcomes
     * are sent with ACT_POST_ADD_RSP.
     */
    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson;
        if(responseJson != null && !responseJson.isEmpty()){
            resultJson = new JSONObject();
            resultJson.put("msg", responseJson.get("msg"));
            resultJson.put("result", responseJson.get("result"));
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_POST_ADD_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject body = jsonObject.getJSONObject("msg_body");
        String content = body.getString("content");
        String name = body.getString("name");
        JSONArray businessInvolvedArray = body.getJSONArray("post_concerners");
        JSONArray imageIds = body.getJSONArray("attach_ids");
        String summary = body.getString("summary");
        boolean is_send_push = body.getBooleanValue("post_send_push");
        StringBuffer buffer = new StringBuffer();
        String method = ApiUrls.postUrl();
        buffer.append(method);
        buffer.append("?");
        // Each concerned user adds a user_id pair plus a fixed user_type=AT, and every pair starts
        // with &. Users [7, 9] give url?&user_id=7&user_type=AT&user_id=9&user_type=AT.
        if (businessInvolvedArray != null && !businessInvolvedArray.isEmpty()) {
            int size = businessInvolvedArray.size();
            for (int i = 0; i < size; i++) {
                buffer.append("&");
                buffer.append("user_id=");
                buffer.append(businessInvolvedArray.get(i));
                buffer.append("&user_type=AT");
            }
        }
        // Attachments use the same pattern after the user pairs, each id followed by
        // res_rel_type=attach_file.
        if (imageIds != null && !imageIds.isEmpty()) {
            int size = imageIds.size();
            for (int i = 0; i < size; i++) {
                buffer.append("&");
                buffer.append("res_id=");
                buffer.append(imageIds.get(i));
                buffer.append("&res_rel_type=");
                buffer.append("attach_file");
            }
        }
        RequestParams params = ApiUrls.tokenParams();
        //加入其他参数
        params.put("name",name);
        params.put("content", content);
        // The push flag is sent as 1 or 0. getBooleanValue reads an absent post_send_push as
        // false, so it defaults to 0.
        params.put("send_push",is_send_push? 1 : 0);
        params.put("summary", summary);
        HttpClientHolder.postCustom(buffer.toString(),params, new PostAddResponseHandler(this,jsonObject));
    }
}
