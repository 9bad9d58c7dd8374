/*
 * Receives the asynchronous callback for a purchase-type request. Failures are answered as
 * ACT_FINANCE_PURCHASE_TYPE_RSP, with the HTTP status code and the fixed network-error message. A
 * non-null body on success goes to PurchaseTypeHandler.handleResult with the original request, so
 * the answer carries its cmd_id.
 */
package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class PurchaseTypeResponseHandler extends AsyncHttpResponseHandler {
    final PurchaseTypeHandler owner;
    final JSONObject request;
    PurchaseTypeResponseHandler(PurchaseTypeHandler owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseByte, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),
                ActionCode.ACT_FINANCE_PURCHASE_TYPE_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseByte) {
        if (responseByte != null) {
            owner.handleResult(request, responseByte);
        } else {
            // A successful call without a body uses SUCCESS_DATA_NULL as its code.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
                    "网络连接异常，请重试！-success", request.getString("cmd_id"),
                    ActionCode.ACT_FINANCE_PURCHASE_TYPE_RSP);
        }
    }
}
