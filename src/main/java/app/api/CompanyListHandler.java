/*
 * Bridges the asynchronous HTTP callback of fetchCompanyList back to CompanyListApi. It keeps the
 * original request so each reply can echo its cmd_id under ACT_GET_COMPANY_LIST_RSP.
 */
package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CompanyListHandler extends AsyncHttpResponseHandler {

    final CompanyListApi owner;
    final JSONObject request;

    CompanyListHandler(CompanyListApi owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A transport failure does not call the owner; the HTTP status code is forwarded as the
        // result, together with a network-error message.
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_GET_COMPANY_LIST_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A success with no body is reported with SUCCESS_DATA_NULL, and the -success suffix on
        // the message tells it apart from the onFailure case.
        if (responseBody != null) {
            // 响应体转换为字符串
            String responseStr = new String(responseBody);
            // 回调处理
            owner.handleCompanyList(request, responseStr);
        } else
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_GET_COMPANY_LIST_RSP);
    }
}
