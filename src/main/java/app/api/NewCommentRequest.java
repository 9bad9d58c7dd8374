/*
 * Posts a new comment built from msg_body and replies with ACT_NEW_COMMENT_RSP. fetch sends the
 * text fields as form parameters and lists attachment ids in the URL query. NewCommentHandler
 * passes the answer to handleNewComment, which returns the stored comment in converted form.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CommentConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class NewCommentRequest {
public NewCommentRequest()
{
}

final void handleNewComment(JSONObject request, byte responseBytes[])
{
JSONObject responseJsonObject = JSONObject.parseObject(new String(responseBytes));
JSONObject body = new JSONObject();
// A response that is null or empty gets the shared error reply.
if(responseJsonObject == null || responseJsonObject.isEmpty())
    body = ResponseJson.parseErrorResponse();
else
{
    body.put("result", responseJsonObject.get("result"));
    body.put("msg", responseJsonObject.get("msg"));
    // Only result 0 adds the converted comment under cmmt; other results forward just result and
    // msg.
    if(responseJsonObject.getIntValue("result") == 0)
    {
        JSONObject comment = responseJsonObject.getJSONObject("comment");
        JSONObject cmmt = CommentConverter.convertComment(comment);
        body.put("cmmt", cmmt);
    }
}
ResponseJson.sendRequest(body, request.getString("cmd_id"), ActionCode.ACT_NEW_COMMENT_RSP);
}

public void fetch(JSONObject request)
{
    JSONObject body = request.getJSONObject("msg_body");
    RequestParams param = ApiUrls.tokenParams();
    param.put("subject_id", body.getString("subject_id"));
    param.put("content", body.getString("content"));
    param.put("content_type", body.getString("content_type"));
    param.put("summary", body.getString("summary"));
    String urlStr = ApiUrls.commentUrl();
    JSONArray attachFile = body.getJSONArray("attach_file");
    StringBuffer attachFileList = new StringBuffer();
    // The "?" is always appended, so a comment with no attachments posts to the base URL followed
    // by a bare "?".
    attachFileList.append(urlStr).append("?");
    // Example: attachments [a, b] give
    // "<base>?res_id=a&res_rel_type=attach_file&res_id=b&res_rel_type=attach_file".
    if(attachFile != null && attachFile.size() > 0)
    {
        for(int i = 0; i < attachFile.size(); i++)
        {
            if(i == 0)
                attachFileList.append("res_id=");
            else
                attachFileList.append("&res_id=");
            attachFileList.append(attachFile.get(i)).append("&res_rel_type=attach_file");
        }

    }
    HttpClientHolder.postCustom(attachFileList.toString(), param, new NewCommentHandler(this, request));
}
}
