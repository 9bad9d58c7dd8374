/*
 * Posts a user_id to one of two endpoints, add or delete, chosen by the action code, and relays
 * the server's msg and result back. send records the matching reply code in responseType before
 * posting. ZenvoViaAdminResponseHandler later calls handleResponse, which reads that field when it
 * replies under the original cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 文库管理员
 * 
 */
public class ZenvoViaAdminRequest {
  /**
   * Set by send and read at reply time; an unmatched action code leaves it unchanged.
   */
  ActionCode responseType;

  void handleResponse(final JSONObject request, final byte[] response) {
    final String content = new String(response);
    JSONObject bodyData = null;
    JSONObject aServerRsp = JSONObject.parseObject(content);
    bodyData = new JSONObject();
    if (aServerRsp != null && !aServerRsp.isEmpty()) {
      bodyData.put("msg", aServerRsp.getString("msg"));
      // result is read as an int, so a missing key becomes 0. A null or empty parse gives the
      // generic error body.
      bodyData.put("result", aServerRsp.getIntValue("result"));
    } else {
      bodyData = ResponseJson.parseErrorResponse();
    }
    ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), responseType);
  }



  public void send(JSONObject request, ActionCode actionCode) {
    JSONObject reqBody = request.getJSONObject("msg_body");
    RequestParams reqParams = ApiUrls.tokenParams();
    // user_id is sent the same way for both actions; only the URL and the reply code differ.
    reqParams.put("user_id", reqBody.getString("user_id"));

    String apiUrl = "";
    switch (actionCode) {
      case ACT_DOC_CENTER_ADMIN_ADD_REQ:
        responseType = ActionCode.ACT_DOC_CENTER_ADMIN_ADD_RSP;
        apiUrl = ApiUrls.creditFileManagerUrl();
        break;
      case ACT_DOC_CENTER_ADMIN_DELETE_REQ:
        responseType = ActionCode.ACT_DOC_CENTER_ADMIN_DELETE_RSP;
        apiUrl = ApiUrls.creditFileManagerDeleteUrl();
        break;
      // An unmatched action code leaves apiUrl empty, and the post below still runs.
      default:
        break;

    }
    HttpClientHolder.postCustom(apiUrl, reqParams, new ZenvoViaAdminResponseHandler(this, request));
  }



}
