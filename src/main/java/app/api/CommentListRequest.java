/*
 * Fetches a window of comments for a subject and replies with ACT_GET_COMMENT_LIST_RSP. fetch
 * sends subject_id, start and limit. CommentListHandler passes the bytes to handleCommentList. On
 * result 0, buildCommentList converts each comment into the reply.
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

public class CommentListRequest {
public CommentListRequest()
{
}

/**
 * Keeps the server's order: entry i of the comment array becomes entry i of cmmts, each passed
 * through CommentConverter. total is copied as an int, and a missing total reads as 0.
 */
private JSONObject buildCommentList(JSONObject responseJsonObject)
{
    JSONObject comment = new JSONObject();
    JSONArray array = new JSONArray();
    JSONArray jsonArray = responseJsonObject.getJSONArray("comment");
    JSONArray cmmts = new JSONArray();
    for(int i = 0; i < jsonArray.size(); i++)
    {
        JSONObject temp = jsonArray.getJSONObject(i);
        JSONObject convertedComment = CommentConverter.convertComment(temp);
        cmmts.add(convertedComment);
    }
    comment.put("total", Integer.valueOf(responseJsonObject.getIntValue("total")));
    comment.put("cmmts", cmmts);
    return comment;
}

final void handleCommentList(JSONObject request, byte responseBytes[])
{
    JSONObject responseJsonObject = JSONObject.parseObject(new String(responseBytes));
    JSONObject body = new JSONObject();
    // A response that is null or empty gets the shared error reply.
    if(responseJsonObject == null || responseJsonObject.isEmpty())
    {
        body = ResponseJson.parseErrorResponse();
    } else
    {
        // On result 0, result and msg are added onto the built list object. Any other result
        // leaves a body holding only those two fields.
        if(responseJsonObject.getIntValue("result") == 0)
            body = buildCommentList(responseJsonObject);
        body.put("result", responseJsonObject.get("result"));
        body.put("msg", responseJsonObject.get("msg"));
    }
    ResponseJson.sendRequest(body, request.getString("cmd_id"), ActionCode.ACT_GET_COMMENT_LIST_RSP);
}

public void fetch(JSONObject request)
{
    // The token parameters come first; the three paging fields are added from msg_body as strings.
    RequestParams param = ApiUrls.tokenParams();
    JSONObject body = request.getJSONObject("msg_body");
    param.put("subject_id", body.getString("subject_id"));
    param.put("start", body.getString("start"));
    param.put("limit", body.getString("limit"));
    HttpClientHolder.getWithTimeout(ApiUrls.commentListUrl(), param, new CommentListHandler(this, request));
}
}
