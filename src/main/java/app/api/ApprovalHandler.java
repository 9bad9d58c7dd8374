/*
 * Relays the result of an approval POST sent by ApprovalRequest. Response bytes go to
 * handleApprovalResponse. Failures and empty bodies are answered here with the request's cmd_id.
 * The reply action is read from owner.actionType when the callback fires, so it is whatever
 * sendRequest last stored.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class ApprovalHandler extends AsyncHttpResponseHandler {
    final ApprovalRequest owner;
    final JSONObject request;

    ApprovalHandler(ApprovalRequest owner, JSONObject request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBytes[], Throwable throwable)
    {
        Logger.getInstance().error((new StringBuilder()).append("onFailure").append(throwable.getMessage()).toString());
        // If sendRequest saw an action code that no case matched, actionType keeps its earlier
        // value, or null on a new instance, and that value tags this reply.
        ResponseJson.sendResponse(statusCode, "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", request.getString("cmd_id"), owner.actionType);
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBytes[])
    {
        if(responseBytes != null)
            owner.handleApprovalResponse(request, responseBytes);
        else
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01-success", request.getString("cmd_id"), owner.actionType);
    }
}
