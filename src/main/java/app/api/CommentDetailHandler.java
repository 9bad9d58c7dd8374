/*
 * Relays the result of the comment-detail GET issued by CommentDetailRequest.fetch. Response bytes
 * go to handleCommentDetail. Failures and empty bodies are answered here with the request's cmd_id
 * and ACT_GET_COMMENT_DETAIL_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class CommentDetailHandler extends AsyncHttpResponseHandler {
    final CommentDetailRequest owner;
    final JSONObject request;

    CommentDetailHandler(CommentDetailRequest owner, JSONObject request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBytes[], Throwable throwable)
    {
        Logger.getInstance().error((new StringBuilder()).append("onFailure").append(throwable.getMessage()).toString());
        // The HTTP status code becomes the reply code.
        ResponseJson.sendResponse(statusCode, "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", request.getString("cmd_id"), ActionCode.ACT_GET_COMMENT_DETAIL_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBytes[])
    {
        // handleCommentDetail takes the bytes first and the request second, the reverse of the
        // other owner methods in this package.
        if(responseBytes != null)
            owner.handleCommentDetail(responseBytes, request);
        else
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01-success", request.getString("cmd_id"), ActionCode.ACT_GET_COMMENT_DETAIL_RSP);
    }
}
