/*
 * Callback for the expense type add POST, holding the issuing ExpenseTypeAddHandler and the
 * request JSON. A non-null success body goes to the owner's handleResponse. A transport failure is
 * logged and answered with the HTTP status code, and a null body with SUCCESS_DATA_NULL; both
 * replies carry the request's cmd_id and ACT_FINANCE_EXPENSE_TYPE_ADD_RSP.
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
 * 报销流程添加请求的回复类
 *
 */
class ExpenseTypeAddResponseHandler extends AsyncHttpResponseHandler {
	final ExpenseTypeAddHandler owner;
	final JSONObject json;

	ExpenseTypeAddResponseHandler(ExpenseTypeAddHandler owner, JSONObject json) {
		super();
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", json.getString("cmd_id"), ActionCode.ACT_FINANCE_EXPENSE_TYPE_ADD_RSP);
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (responseBody != null) {
			owner.handleResponse(json, responseBody);
		} else {
			// 正常返回，但是解析数据为空
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", json.getString("cmd_id"), ActionCode.ACT_FINANCE_EXPENSE_TYPE_ADD_RSP);
		}
	}
}
