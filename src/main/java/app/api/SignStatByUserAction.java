/*
 * Queries per-user sign statistics: execute builds a GET URL by hand from msg_body,
 * SignStatByUserHandler passes the body back to handleResponse, and AttendanceConverter maps the
 * returned list before the reply goes out under ACT_SIGN_STAT_BY_USER_GET_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import app.convert.AttendanceConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import api.ApiUrls;

public class SignStatByUserAction {
    final void handleResponse(JSONObject request, byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        // The whole parsed body, or the word null, is logged before any mapping.
        Logger.getInstance().debug("actionSuccess " + (json != null ? json.toJSONString() : "null"));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            result.put("result", json.get("result"));
            result.put("msg", json.get("msg"));
            // list is converted only when result is 0.
            if (json.getIntValue("result") == 0){
                JSONArray list = json.getJSONArray("list");
                result.put("list", new AttendanceConverter().mapAttendanceArray(list));
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_SIGN_STAT_BY_USER_GET_RSP);
    }

    // The query string is built by hand; date_scope is repeated once per value.
    public void execute(JSONObject jsonObject) {

        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        // params holds only the token parameters; every msg_body field travels in the URL instead.
        RequestParams params = ApiUrls.tokenParams();

        // date_scope must be present, since its size drives the loop below; an empty array adds no
        // date_scope pairs.
        JSONArray dateScope = msg_body.getJSONArray("date_scope");
        // For search_scope 2, user_id u7, date_scope [100, 200] and sort_type false, the URL
        // becomes
        // signStatByUserUrl()?search_scope=2&search_id=u7&date_scope=100&date_scope=200&sorters=
        // followed by the encoded object with direction desc and column time.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.signStatByUserUrl());
        String param = msg_body.getString("search_scope");
        sb.append("?search_scope=");
        sb.append(param);
        // The caller's user_id is sent under the name search_id; neither it nor search_scope is
        // URL-encoded.
        param = msg_body.getString("user_id");
        sb.append("&search_id=");
        sb.append(param);
        if (msg_body.containsKey("status")) {
            // status is appended as true or false only when the key exists.
            boolean status = msg_body.getBooleanValue("status");
            sb.append("&status=");
            sb.append(status);
        }
        for (int i = 0; i < dateScope.size(); i++) {
            sb.append("&date_scope=");
            long p = dateScope.getLong(i);
            sb.append(p);
        }
        if (msg_body.containsKey("sort_type")) {
            boolean ascending = msg_body.getBooleanValue("sort_type");
            List<String> sorters = new ArrayList<>();
            String direction;
            // sort_type true sorts ascending and false descending, both on the time column.
            if (ascending) {
                direction = "asc";
            } else {
                direction = "desc";
            }
            JSONObject sort = new JSONObject();
            sort.put("direction", direction);
            sort.put("column", "time");
            String sortJson = sort.toJSONString();
            sorters.add(sortJson);
            sb.append("&sorters=");
            // The list's toString is appended, URL-encoded, so the single sort object arrives
            // wrapped in brackets as [{...}].
            sb.append(android.net.Uri.encode(sorters.toString()));
        }
        Logger.getInstance().debug(params.toString());
        Logger.getInstance().debug(sb.toString());
        HttpClientHolder.getWithTimeout(sb.toString(), params, new SignStatByUserHandler(this, jsonObject));
    }
}
