/*
 * Fetches one comment by msg_body's uuid and replies with ACT_GET_COMMENT_DETAIL_RSP. fetch issues
 * the GET, and CommentDetailHandler passes the bytes to handleCommentDetail, which converts the
 * comment.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CommentConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class CommentDetailRequest {
    public CommentDetailRequest()
    {
    }

    public void fetch(JSONObject request)
    {
        JSONObject body = request.getJSONObject("msg_body");
        String uuid = body.getString("uuid");
        RequestParams requestParams = ApiUrls.tokenParams();
        // Example: a base of "X/" and uuid "42" give "X/42.json".
        String urlStr = String.format("%s%s.json", new Object[] {
                ApiUrls.commentDetailUrl(), uuid
        });
        HttpClientHolder.getWithTimeout(urlStr, requestParams, new CommentDetailHandler(this, request));
    }

    protected void handleCommentDetail(byte responseBytes[], JSONObject request)
    {
        JSONObject responseData = JSONObject.parseObject(new String(responseBytes));
        JSONObject body = new JSONObject();
        // A response that is null or empty gets the shared error reply.
        if(responseData == null || responseData.isEmpty())
        {
            body = ResponseJson.parseErrorResponse();
        } else
        {
            // On result 0 the converted comment becomes the reply body itself, and msg and result
            // are added onto it. Otherwise the body holds only msg and result, copied as the
            // server sent them.
            if(responseData.getIntValue("result") == 0)
            {
                JSONObject comment = CommentConverter.convertComment(responseData
                        .getJSONObject("comment"));
                body = comment;
            }
            body.put("msg", responseData.getString("msg"));
            body.put("result", responseData.get("result"));
        }
        ResponseJson.sendRequest(body, request.getString("cmd_id"), ActionCode.ACT_GET_COMMENT_DETAIL_RSP);
    }
}
