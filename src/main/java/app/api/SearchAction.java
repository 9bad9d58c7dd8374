/*
 * Requests leave statistics for a search target over a date scope and relays the converted list
 * under the request's cmd_id. It uses the leave-statistics-by-user URL and response code. execute
 * builds the query from search_id, search_scope and each date_scope entry, then issues a GET.
 * SearchResponseHandler passes any non-null body to handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import app.convert.LeaveConverter;
import api.ApiUrls;

public class SearchAction {

    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson;
        if(responseJson != null && !responseJson.isEmpty()){
            resultJson = new JSONObject();
            resultJson.put("msg", responseJson.getString("msg"));
            resultJson.put("result", responseJson.getIntValue("result"));
            //如果成功的话，要分具体类型处理数据
            if(responseJson.getIntValue("result") == 0){
                // Entries are mapped by LeaveConverter.mapLeaveDetailArray. msg and result are
                // already set, so a failed reply carries only those two.
                LeaveConverter leaveConverter = new LeaveConverter();
                resultJson.put("list", leaveConverter.mapLeaveDetailArray(responseJson.getJSONArray("list")));
            }
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_LEAVE_STATISTIC_BY_USER_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        String method = ApiUrls.leaveStatByUserUrl();
        StringBuilder builder = new StringBuilder();
        builder.append(method);
        builder.append("?");
        builder.append("search_id=");
        builder.append(body.getString("search_id"));
        builder.append("&");
        builder.append("search_scope=");
        builder.append(body.getString("search_scope"));
        // date_scope repeats once per entry after the fixed pair. Scope [d1, d2] gives
        // url?search_id=S&search_scope=C&date_scope=d1&date_scope=d2.
        JSONArray jsonArray = body.getJSONArray("date_scope");
        for (int i = 0;i < jsonArray.size();i++){
            builder.append("&");
            builder.append("date_scope=");
            builder.append(jsonArray.get(i));
        }
        HttpClientHolder.getWithTimeout(builder.toString(), params, new SearchResponseHandler(this,jsonObject));

    }
}
