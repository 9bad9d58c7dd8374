/*
 * Relays the result of a CeoHopePublish HTTP call. Response bytes go to the owner's
 * handleResponse. Failures and empty success bodies are answered here with a fixed message, the
 * request's cmd_id and the owner's responseType, read when the callback fires.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class CeoHopeRequestHandler extends AsyncHttpResponseHandler {
final CeoHopePublish owner;
final JSONObject request;

CeoHopeRequestHandler(CeoHopePublish owner, JSONObject request)
{
this.owner = owner;
this.request = request;
}

@Override
public void onFailure(int statusCode, Header headers[], byte responseBytes[], Throwable throwable)
{
Logger.getInstance().error((new StringBuilder()).append("onFailure").append(throwable.getMessage()).toString());
// The HTTP status code of the failed call becomes the reply's code.
ResponseJson.sendResponse(statusCode, "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", request.getString("cmd_id"), owner.responseType);
}

@Override
public void onSuccess(int statusCode, Header headers[], byte responseBytes[])
{
// A null body becomes a SUCCESS_DATA_NULL reply instead of a parse.
if(responseBytes != null)
    owner.handleResponse(request, responseBytes);
else
    ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uff0c\u8BF7\u91CD\u8BD5\uff01-success", request.getString("cmd_id"), owner.responseType);
}
}
