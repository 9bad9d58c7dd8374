/*
 * Fetches a department's member list with a GET and converts it for the client. The URL is the
 * member-list base with dept_id and ".json" appended, and comp_id is sent as a parameter.
 * DeptMemberListResponseHandler hands the body to handleResponse, which replies with
 * ACT_DEPT_GET_MEMBER_LIST_RSP.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.convert.UserBundleConverter;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 机构员工列表
 * 
 */
public class DeptMemberListRequest {

  public void sendRequest(JSONObject reqObj) {
    JSONObject requestJSON = reqObj.getJSONObject("msg_body");
    String dept_ID = requestJSON.getString("dept_id");
    // For example, dept_id "12" gives base + "12.json". A missing dept_id gives "null.json",
    // because %s prints null.
    String reqUrl = String.format("%s%s.json", ApiUrls.deptListMemberUrl(), dept_ID);
    RequestParams reqParams = ApiUrls.tokenParams();
    reqParams.put("comp_id", requestJSON.getString("comp_id"));
    HttpClientHolder.getWithTimeout(reqUrl, reqParams, new DeptMemberListResponseHandler(this, reqObj));
  }

  protected void handleResponse(final JSONObject request, final byte[] response) {
    final String content = new String(response);
    JSONObject aServerRsp = JSONObject.parseObject(content);
    JSONObject bodyData = new JSONObject();
    if (aServerRsp != null && !aServerRsp.isEmpty()) {
      // Only a zero result is converted by UserBundleConverter. Any other result leaves the body
      // empty, and it then carries just result and msg.
      if (aServerRsp.getIntValue("result") == 0) {

        final UserBundleConverter converter = new UserBundleConverter();
        bodyData = converter.convertUserBundle(aServerRsp);
      }
      // These keys are written after conversion, so they override any result or msg the converter
      // produced.
      bodyData.put("result", aServerRsp.getIntValue("result"));
      bodyData.put("msg", aServerRsp.getString("msg"));
    } else {
      // A body that parses to null or to an empty object becomes the generic error body.
      bodyData = ResponseJson.parseErrorResponse();
    }
    ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), ActionCode.ACT_DEPT_GET_MEMBER_LIST_RSP);
  }
}
