/*
 * Fetches the list of purchase types with a GET that carries only the token params, then returns
 * it. PurchaseTypeResponseHandler passes the raw body to handleResult. handleResult copies msg and
 * result, adds the list after WorkflowFormConverter.filterTypeRefs when result is 0, and sends
 * ACT_FINANCE_PURCHASE_TYPE_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.WorkflowFormConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class PurchaseTypeHandler {
    final void handleResult(JSONObject reqData, byte[] responseByte) {
        JSONObject jsonResult = JSONObject.parseObject(new String(responseByte));
        JSONObject result = new JSONObject();

        if (jsonResult == null || jsonResult.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", jsonResult.getString("msg"));
            result.put("result", jsonResult.getIntValue("result"));
            // A missing "result" reads as 0 through getIntValue, so that reply also gets a
            // filtered list.
            if (jsonResult.getIntValue("result") == 0) {
                result.put("list", new WorkflowFormConverter().filterTypeRefs(jsonResult
                        .getJSONArray("list")));
            }
        }
        ResponseJson.sendRequest(result, reqData.getString("cmd_id"),
                ActionCode.ACT_FINANCE_PURCHASE_TYPE_RSP);
    }

    public void loadTypes(JSONObject reqData) {
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.purchaseTypeListUrl(), params,
                new PurchaseTypeResponseHandler(this, reqData));
    }
}
