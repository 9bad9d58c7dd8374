/*
 * Receives the async outcome of the batch-delete GET. A failure is logged and reported with the
 * HTTP status and a fixed message. A success passes a non-null body to
 * DeleteBillMemoBatch.handleResponse, and a null body is reported with SUCCESS_DATA_NULL. Replies
 * carry the request's cmd_id and ACT_BILL_MEMO_DELETE_BATCH_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class DeleteBillMemoBatchCallback extends AsyncHttpResponseHandler
{
	final DeleteBillMemoBatch owner;
	final JSONObject request;
	DeleteBillMemoBatchCallback(DeleteBillMemoBatch owner,JSONObject request)
	{
		this.owner = owner;
		this.request = request;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		// The HTTP status is forwarded as the result code.
		ResponseJson.sendResponse(statusCode, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01",
		request.getString("cmd_id"), ActionCode.ACT_BILL_MEMO_DELETE_BATCH_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(responseBody != null)
		{
			owner.handleResponse(request,responseBody);		
		}else
		{
			// The null-body case uses SUCCESS_DATA_NULL, which tells it apart from a transport
			// failure.
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt() , "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01-success" , request.getString("cmd_id"), ActionCode.ACT_BILL_MEMO_DELETE_BATCH_RSP);
		}		
	}
}
