/*
 * Creates a report from the request's fields and a list of task ids, then relays the created
 * report under the request's cmd_id. execute copies each optional field present in msg_body, fixes
 * status to CREATED, encodes the task ids into the report URL's query and posts.
 * ReportCreateResponseHandler hands any non-null body to handleResponse. On result 0,
 * handleResponse maps the reply through ReportConverter.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import app.convert.ReportConverter;
import api.ApiUrls;

public class ReportCreateAction {

    final void handleResponse(JSONObject jsonObject, byte[] responseBody){
        JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
        JSONObject resultJson = null;
        if(responseJson != null && !responseJson.isEmpty()){
            // On success the converted report becomes the base object, and otherwise an empty
            // object is used. msg and result are then added to whichever was chosen, replacing any
            // same-named keys the converter produced.
            if (responseJson.getIntValue("result")==0){
                ReportConverter reportConverter = new ReportConverter();
                 resultJson = reportConverter.mapReport(responseJson);
            }else{
                resultJson = new JSONObject();
            }
            resultJson.put("msg", responseJson.get("msg"));
            resultJson.put("result", responseJson.get("result"));
        }else{
            resultJson = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(resultJson,jsonObject.getString("cmd_id"), ActionCode.ACT_REPORT_CREATE_RSP);
    }

    public void execute(JSONObject jsonObject) {
        Logger.getInstance().debug("ActReportCreate " + jsonObject.toJSONString());
        JSONObject body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        // Each field is sent only when its key is present, so an omitted field is left out of the
        // form rather than sent empty.
        if (body.containsKey("name")) {
            params.put("name", body.getString("name"));        //日报名称
        }
        if (body.containsKey("summary")) {
            params.put("summary", body.getString("summary"));  // 日报主要内容
        }
        if (body.containsKey("addition")) {
            params.put("addition", body.getString("addition"));// 日报附注
        }
        if (body.containsKey("build_type")) {
            params.put("build_type", body.getString("build_type"));// 日报生成的方式
        }
        if (body.containsKey("start_date")) {
            params.put("start_date", body.getString("start_date"));// 日报的开始日期
        }
        if (body.containsKey("end_date")) {
            params.put("end_date", body.getString("end_date"));// 日报的结束日期
        }
        if (body.containsKey("status_em")) {
            params.put("status_em", body.getString("status_em"));
        }
        // status is set to CREATED whatever the request body contains.
        params.put("status", "CREATED");
        if (body.containsKey("type")) {
            params.put("type", body.getString("type"));          // 日报类型
        }
        if (body.containsKey("cycle")) {
            params.put("cycle", body.getString("cycle"));     // 日报周期
        }

        String method = ApiUrls.reportUrl();
        StringBuffer buffer = new StringBuffer();
        buffer.append(method);
        JSONArray taskIds = body.getJSONArray("task_id");
        // Each task id becomes an item.task_id pair followed by an empty item.summary. Ids [4, 8]
        // give url?item.task_id=4&item.summary=&item.task_id=8&item.summary=.
        for (int i= 0; i < taskIds.size();i++) {
            if( i == 0) {
                buffer.append("?");
                buffer.append("item.task_id=");
            } else {
                buffer.append("&");
                buffer.append("item.task_id=");
            }
            buffer.append(taskIds.getString(i));
            buffer.append("&item.summary=");
        }
        HttpClientHolder.postCustom(buffer.toString(), params, new ReportCreateResponseHandler(this,jsonObject));

    }
}
