/*
 * Routes the asynchronous result of the company update post to CompanyUpdateApi.handleUpdate. It
 * holds the original request so each reply carries its cmd_id with ACT_COMPANY_UPDATE_RSP.
 */
package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 更新公司返回信息处理类
 */
class CompanyUpdateHandler extends AsyncHttpResponseHandler {

    final CompanyUpdateApi owner;
    final JSONObject request;

    CompanyUpdateHandler(CompanyUpdateApi owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // A transport failure sends the HTTP status code as the result with a network-error
        // message, and the owner never sees it.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_COMPANY_UPDATE_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // An empty success body is reported with SUCCESS_DATA_NULL and a -success-suffixed message
        // instead of being parsed.
        if (responseBody != null) {
            owner.handleUpdate(request, responseBody);
        } else
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_COMPANY_UPDATE_RSP);

    }

}
