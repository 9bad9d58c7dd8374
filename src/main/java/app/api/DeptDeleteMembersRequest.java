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

  public void sendRequest(JSONObject reqObj) {
    JSONObject requestJSON = reqObj.getJSONObject("msg_body");
    String dept_ID = requestJSON.getString("dept_id");
    JSONArray userIds = requestJSON.getJSONArray("user_id");
    // ids are joined as "a&user_id=b&user_id=c"
    StringBuilder builder = new StringBuilder();
    // A null or empty user_id array leaves the builder empty, so user_id is sent as "". For
    // example, ["7","9"] becomes "7&user_id=9".
    if (userIds != null && !userIds.isEmpty()) {
      int len = userIds.size();
      for (int i = 0; i < len; i++) {
        // Only ids after the first get the "&user_id=" prefix.
        if (i != 0) {
          builder.append("&user_id=");
          builder.append(userIds.getString(i));
        } else {
          builder.append(userIds.getString(i));
        }

      }
    }
    RequestParams reqParams = ApiUrls.tokenParams();
    reqParams.put("user_id", builder.toString());
    reqParams.put("dept_id", dept_ID);
    HttpClientHolder.postWithTimeout(ApiUrls.deptDeleteMemberUrl(), reqParams, new DeptDeleteMembersResponseHandler(this, reqObj));

  }

  /**
   * A non-empty JSON body is mapped by ResponseConverter. A null or empty body gives the generic
   * error body. The reply keeps the request's cmd_id.
   */
  final void handleDeleteResponse(final JSONObject request, final byte[] response) {
    final String content = new String(response);
    JSONObject aServerRsp = JSONObject.parseObject(content);
    JSONObject bodyData = new JSONObject();
    if (aServerRsp != null && !aServerRsp.isEmpty()) {
      bodyData = ResponseConverter.mapResponse(aServerRsp);
    } else {
      bodyData = ResponseJson.parseErrorResponse();
    }
    ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), ActionCode.ACT_DEPT_DELETE_MEMBERS_RSP);
  }
}
