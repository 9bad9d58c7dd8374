/*
 * Forwards a JSON command to an HTTP endpoint and turns the reply into a response sent through
 * ResponseJson. sendPost and sendGet first ask the subclass for the URL, then build the parameters
 * (only the token by default), and pass both to HttpClientHolder together with a callback that
 * holds this handler, the request and its action. Success and failure replies go out with the
 * request's cmd_id and with an action code one above the request's own.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * basic handler, for post and get
 */
public abstract class BaseHttpHandler {

    /**
     * The reply action is the request code plus one, so a request coded 10 is answered as 11. A
     * non-null body goes through parseResponse. A null body still counts as an HTTP success but is
     * reported with SUCCESS_DATA_NULL and a fixed retry message.
     */
    final void handleSuccess(JSONObject request, ActionCode requestAction, int statusCode, Header[] headers, byte[] bytes) {
        if (bytes != null) {
            ResponseJson.sendRequest(parseResponse(request, bytes), request.getString("cmd_id"), ActionCode.fromCode(requestAction.intValue() + 1));
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.fromCode(requestAction.intValue() + 1));
        }
    }

    /**
     * The HTTP status code itself becomes the error code of the response. The throwable's message
     * is logged first.
     */
    final void handleFailure(JSONObject request, ActionCode requestAction, int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.fromCode(requestAction.intValue() + 1));
    }

    private void post(JSONObject request, ActionCode requestAction, String url, RequestParams params) {
        HttpClientHolder.postCustom(url, params, new BaseHttpForwardHandler(this, request, requestAction));
    }

    private void get(JSONObject request, ActionCode requestAction, String url, RequestParams params) {
        HttpClientHolder.getWithTimeout(url, params, new BaseHttpRelayHandler(this, request, requestAction));
    }

    /**
     * Text that is not valid JSON throws a RuntimeException, which is caught and treated like an
     * empty reply. A null or empty object is swapped for the shared parse-error response, so
     * callers never get null. Subclasses may override this to reshape the reply.
     */
    protected JSONObject parseResponse(JSONObject request, byte[] bytes) {
        JSONObject result;
        try {
            result = JSONObject.parseObject(new String(bytes));
        } catch (RuntimeException e) {
            result = null;
        }
        return (result == null || result.isEmpty()) ? ResponseJson.parseErrorResponse() : result;
    }

    public void sendPost(JSONObject request, ActionCode requestAction) {
        String url = buildUrl(request, requestAction);
        RequestParams params = buildParams(request, requestAction);
        post(request, requestAction, url, params);
    }

    public void sendGet(JSONObject request, ActionCode requestAction) {
        String url = buildUrl(request, requestAction);
        RequestParams params = buildParams(request, requestAction);
        get(request, requestAction, url, params);
    }

    /**
     * Each subclass supplies the endpoint for the given request and action.
     */
    protected abstract String buildUrl(JSONObject request, ActionCode requestAction);

    /**
     * Returns only the token parameters. Subclasses override this to add fields from the request.
     */
    protected RequestParams buildParams(JSONObject request, ActionCode requestAction) {
        return ApiUrls.tokenParams();
    }
}
