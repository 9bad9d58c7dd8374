/*
 * Creates, updates or deletes a department, choosing the endpoint and the reply code from the
 * action code given to send. Create and update copy the department fields from msg_body into the
 * form parameters, while delete posts only the token parameters to a uuid-specific URL. The reply
 * code is held in responseType, which handleResponse and DeptEditResponseHandler read when the
 * reply arrives. A second send on the same instance before that reply would overwrite the code.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 编辑机构
 *
 */
public class DeptEditRequest {
  /**
   * Set by send and read when replying. It stays unchanged, and so null on a fresh instance, if
   * send gets an unmatched action code.
   */
  ActionCode responseType;

  /**
   * Only msg and result are copied from the server reply, and result keeps whatever JSON type the
   * server sent. A body that parses to null or to an empty object yields the generic error body
   * instead.
   */
  void handleResponse(final JSONObject request, final byte[] response) {
    final String content = new String(response);
    JSONObject bodyData = null;
    JSONObject aServerRsp = JSONObject.parseObject(content);
    bodyData = new JSONObject();
    if (aServerRsp != null && !aServerRsp.isEmpty()) {

      bodyData.put("msg", aServerRsp.getString("msg"));
      bodyData.put("result", aServerRsp.get("result"));
    } else {
      bodyData = ResponseJson.parseErrorResponse();
    }
    ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), responseType);
  }

  /**
   * name is put unconditionally. Every other field is sent only when its key is present in the
   * body, so an update leaves out any field the client omitted.
   */
  private void fillParams(RequestParams params, final JSONObject body) {
    params.put("name", body.getString("name"));
    if (body.containsKey("ico")) {
      params.put("ico", body.getString("ico"));
    }

    if (body.containsKey("tel")) {
      params.put("tel", body.getString("tel"));
    }
    if (body.containsKey("fax")) {
      params.put("fax", body.getString("fax"));
    }
    if (body.containsKey("email")) {
      params.put("email", body.getString("email"));
    }
    if (body.containsKey("address")) {
      params.put("address", body.getString("address"));
    }
    if (body.containsKey("website")) {
      params.put("website", body.getString("website"));
    }
    if (body.containsKey("summary")) {
      params.put("summary", body.getString("summary"));
    }
    if (body.containsKey("contact")) {
      params.put("contact", body.getString("contact"));
    }
    if (body.containsKey("parent_uuid")) {
      params.put("parent_uuid", body.getString("parent_uuid"));
    }


  }

  public void send(JSONObject request, ActionCode actionCode) {
    final JSONObject reqBody = request.getJSONObject("msg_body");


    RequestParams reqParams = ApiUrls.tokenParams();

    String apiUrl = "";
    // uuid is read for every action but used only in the update and delete URLs.
    String uuid = reqBody.getString("uuid");
    switch (actionCode) {
      case ACT_DEPT_CREATE_REQ:
        responseType = ActionCode.ACT_DEPT_CREATE_RSP;
        fillParams(reqParams, reqBody);
        apiUrl = ApiUrls.deptsUrl();
        break;
      // Update sends the same fields as create but to the uuid-specific URL.
      case ACT_DEPT_UPDATE_REQ:
        responseType = ActionCode.ACT_DEPT_UPDATE_RSP;
        fillParams(reqParams, reqBody);
        apiUrl = ApiUrls.deptUrl(uuid);
        break;
      // Delete skips fillParams, so only the token parameters are posted.
      case ACT_DEPT_DELETE_REQ:
        responseType = ActionCode.ACT_DEPT_DELETE_RSP;
        apiUrl = ApiUrls.deptDeleteUrl(uuid);
        break;
      // An unmatched action code leaves apiUrl empty and responseType as it was, and the post
      // below still runs.
      default:
        break;

    }
    HttpClientHolder.postCustom(apiUrl, reqParams, new DeptEditResponseHandler(this, request));
  }



}
