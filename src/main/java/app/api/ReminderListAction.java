/*
 * Fetches reminder settings, optionally filtered by type, and returns them in a trimmed form under
 * the request's cmd_id. execute appends each requested type as a repeated type query parameter and
 * issues a GET. ReminderListResponseHandler passes any non-null body to handleResponse. On result
 * 0, handleResponse runs convertReminders, which calls convertReminder for each entry of the
 * reminder array.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import api.ApiUrls;

public class ReminderListAction {

    /**
     * Keeps only type and show_reminder. A missing show_reminder becomes false through
     * getBooleanValue.
     */
    private JSONObject convertReminder(JSONObject reminder){
        JSONObject resultItem = new JSONObject();
        resultItem.put("type",reminder.getString("type"));
        resultItem.put("show_reminder",reminder.getBooleanValue("show_reminder"));
        return resultItem;
    }
    final void handleResponse(JSONObject jsonObject,byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson;
        if(responseJson != null && !responseJson.isEmpty()){
            resultJson = new JSONObject();
            // 如果成功，要解析reminder字段
            if (responseJson.getIntValue("result") == 0) {
                resultJson.put("reminder", convertReminders(responseJson.getJSONArray("reminder")));
            }
            // 无论成功还是失败，msg和result字段都要有
            resultJson.put("msg", responseJson.getString("msg"));
            resultJson.put("result", responseJson.getIntValue("result"));
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_REMINDER_LIST_RSP);
    }

    /**
     * A null or empty array yields an empty array rather than null, so a successful reply always
     * carries a reminder key.
     */
    private JSONArray convertReminders(final JSONArray reminders){
        JSONArray result = new JSONArray();
        if(reminders != null && !reminders.isEmpty()){
            final int size = reminders.size();
            for (int i = 0;i<size;i++){
                result.add(convertReminder(reminders.getJSONObject(i)));
            }
        }
        return result;
    }

    public void execute(JSONObject jsonObject) {
        JSONObject body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        String method = ApiUrls.reminderListUrl();
        StringBuilder builder = new StringBuilder();
        builder.append(method);
        String keyType = "type";
        // The first type opens the query with ? and later ones join with &, so types [A, B] give
        // url?type=A&type=B. With no type key or an empty array, the bare URL is requested.
        if(body.containsKey(keyType)){
            JSONArray types = body.getJSONArray(keyType);
            if (types != null && !types.isEmpty()){
                int size = types.size();
                for (int i = 0; i < size; i++) {
                    if(i != 0){
                        builder.append("&");
                        builder.append(keyType);
                        builder.append("=");
                    }else{
                        builder.append("?");
                        builder.append(keyType);
                        builder.append("=");
                    }
                    builder.append(types.getString(i));
                }
            }
        }
        HttpClientHolder.getWithTimeout(builder.toString(), params, new ReminderListResponseHandler(this,jsonObject));


    }
}
