/*
 * Removes users from a department and relays the server's answer. sendRequest takes dept_id and
 * the user_id array from msg_body and posts them with the token parameters under a timeout.
 * DeptDeleteMembersResponseHandler hands the raw body to handleDeleteResponse, which maps it
 * through ResponseConverter and replies with ACT_DEPT_DELETE_MEMBERS_RSP under the original
 * cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.convert.ResponseConverter;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 删除机构员工
 * 
 */
public class DeptDeleteMembersRequest {

  /**
   * reqObj must hold msg_body. The whole envelope is given to the handler so that cmd_id is still
   * available when the reply is built.
   */
  public void sendRequest(JSONObject reqObj) {
    JSONObject requestJSON = reqObj.getJSONObject("msg_body");
    String dept_ID = requestJSON.getString("dept_id");
    JSONArray userIds = requestJSON.getJSONArray("user_id");
    // each id is sent as its own user_id parameter
    RequestParams reqParams = ApiUrls.tokenParams();
    // A null or empty user_id array sends user_id as "". For
    // example, ["7","9"] becomes user_id=7&user_id=9.
    if (userIds != null && !userIds.isEmpty()) {
      int len = userIds.size();
      for (int i = 0; i < len; i++) {
        reqParams.add("user_id", userIds.getString(i));
      }
    } else {
      reqParams.put("user_id", "");
    }
    // dept_id goes into the parameters whether or not it is present.
    reqParams.put("dept_id", dept_ID);
    HttpClientHolder.postWithTimeout(ApiUrls.deptDeleteMemberUrl(), reqParams, new DeptDeleteMembersResponseHandler(this, reqObj));

  }

  /**
   * The body is decoded with the default charset. A reply that parses to null or to an empty
   * object becomes the generic error body from ResponseJson.parseErrorResponse.
   */
  final void handleDeleteResponse(final JSONObject request, final byte[] response) {
    final String content = new String(response);
    JSONObject aServerRsp = JSONObject.parseObject(content);
    JSONObject bodyData = new JSONObject();
    if (aServerRsp != null && !aServerRsp.isEmpty()) {
      // ResponseConverter maps the full server object into the client body.
      bodyData = ResponseConverter.mapResponse(aServerRsp);
    } else {
      bodyData = ResponseJson.parseErrorResponse();
    }
    ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), ActionCode.ACT_DEPT_DELETE_MEMBERS_RSP);
  }
}
