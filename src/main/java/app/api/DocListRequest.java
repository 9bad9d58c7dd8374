/*
 * Lists the documents in a folder from one of three sources, private, company or shared, picked by
 * the action code. send stores the matching reply code in responseType and GETs the chosen URL
 * with folder_id. DocListResponseHandler later calls handleResponse, which copies msg and result
 * and, on a zero result, the list converted by DocumentConverter.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.convert.DocumentConverter;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 资源列表
 * 
 */
public class DocListRequest {
  /**
   * Written by send and read by handleResponse and DocListResponseHandler. A second send on the
   * same instance before the first reply arrives would change that reply's code.
   */
  ActionCode responseType;

  void handleResponse(final JSONObject request, final byte[] response) {
    final String content = new String(response);
    JSONObject bodyData = null;
    JSONObject aServerRsp = JSONObject.parseObject(content);
    bodyData = new JSONObject();
    if (aServerRsp != null && !aServerRsp.isEmpty()) {
      bodyData.put("msg", aServerRsp.getString("msg"));
      bodyData.put("result", aServerRsp.getIntValue("result"));
      // A non-zero result sends msg and result with no list key.
      if (aServerRsp.getIntValue("result") == 0) {

        final DocumentConverter converter = new DocumentConverter();
        bodyData.put("list", converter.convertDocuments(aServerRsp.getJSONArray("list")));
      }
    } else {
      // A body that parses to null or to an empty object yields the generic error body.
      bodyData = ResponseJson.parseErrorResponse();
    }
    ResponseJson.sendRequest(bodyData, request.getString("cmd_id"), responseType);
  }



  public void send(JSONObject request, ActionCode actionCode) {
    JSONObject reqBody = request.getJSONObject("msg_body");
    // url starts as the private list, so an unmatched action code still fetches that list. In that
    // case an error is logged and responseType is left as it was.
    String url = ApiUrls.myResListUrl();
    switch (actionCode) {
      case ACT_DOC_LIST_PRI_REQ:
        url = ApiUrls.myResListUrl();
        responseType = ActionCode.ACT_DOC_LIST_PRI_RSP;
        break;
      case ACT_DOC_LIST_COMP_REQ:
        url = ApiUrls.compResListUrl();
        responseType = ActionCode.ACT_DOC_LIST_COMP_RSP;
        break;
      case ACT_DOC_LIST_SHARE_REQ:
        url = ApiUrls.shareResListUrl();
        responseType = ActionCode.ACT_DOC_LIST_SHARE_RSP;
        break;

      default:
        Logger.getInstance().error("NO reqType  !!!");
        break;

    }
    RequestParams reqParams = ApiUrls.tokenParams();
    // folder_id is sent for every source.
    reqParams.put("folder_id", reqBody.getString("folder_id"));
    HttpClientHolder.getWithTimeout(url, reqParams, new DocListResponseHandler(this, request));
  }
}
