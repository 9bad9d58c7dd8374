/*
 * Fetches the list of leave types and relays it under the request's cmd_id. execute issues a GET
 * on the leave-type URL with only the token parameters. TypeListResponseHandler passes any
 * non-null body to handleResponse. On result 0, handleResponse maps the list through
 * LeaveConverter.mapIdNameArray.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import app.convert.LeaveConverter;
import api.ApiUrls;

public class TypeListAction {

    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson;
        // msg and result are copied for any parsed non-empty reply. A null or empty parse falls
        // back to the generic error object, and no list is added.
        if(responseJson != null && !responseJson.isEmpty()){
            resultJson = new JSONObject();
            resultJson.put("msg", responseJson.getString("msg"));
            resultJson.put("result", responseJson.getIntValue("result"));
            //如果成功的话，要分具体类型处理数据
            if(responseJson.getIntValue("result") == 0){
                LeaveConverter leaveConverter = new LeaveConverter();
                resultJson.put("list", leaveConverter.mapIdNameArray(responseJson.getJSONArray("list")));
            }
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_LEAVE_TYPE_LIST_GET_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        String method = ApiUrls.leaveTypeListUrl();
        HttpClientHolder.getWithTimeout(method, params, new TypeListResponseHandler(this,jsonObject));
    }
}
