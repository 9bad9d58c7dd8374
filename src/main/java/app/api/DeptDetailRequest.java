/*
 * Fetches a department's details through its own callback pair rather than BaseHttpHandler.
 * getDeptDetail builds the URL from dept_id and issues a GET with token params through
 * HttpClientHolder. DeptDetailResponseHandler then calls back sendDeptDetailResponse, which
 * reshapes the body and sends it under the request's cmd_id as ACT_DEPT_DETAILS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.convert.CompanyBriefConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class DeptDetailRequest {
    final void sendDeptDetailResponse(JSONObject r, byte[] bs) {
        JSONObject json = JSONObject.parseObject(new String(bs));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            // msg and result are copied with get, so they keep their JSON types instead of being
            // coerced to String and int.
            actualData.put("msg", json.get("msg"));
            actualData.put("result", json.get("result"));

            if (0 == json.getIntValue("result")) {
                CompanyBriefConverter cbc = new CompanyBriefConverter();
                // The whole reply, not a sub-object, is handed to the converter and stored as
                // dept.
                JSONObject companyBrief = cbc.convertCompanyBrief(json);
                actualData.put("dept", companyBrief);
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(actualData, r.getString("cmd_id"), ActionCode.ACT_DEPT_DETAILS_RSP);
    }

    public void getDeptDetail(final JSONObject r) {
        JSONObject objectBody = r.getJSONObject("msg_body");
        final String url = ApiUrls.deptDetailUrl(objectBody.getString("dept_id"));
        HttpClientHolder.getWithTimeout(url, ApiUrls.tokenParams(), new DeptDetailResponseHandler(this, r));
    }
}
