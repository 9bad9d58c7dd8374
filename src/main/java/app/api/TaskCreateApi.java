/*
 * Creates a task, optionally split into one sub-task per manager. createTask packs users,
 * attachments, dates and grouping into the POST URL's query string, and puts name, detail, summary
 * and the sub-task arrays into the token params. TaskCreateResponseHandler returns the body to
 * handleCreateResponse, which replies with ACT_NEW_TASK_RSP and, when the server reports 0, adds
 * the created task mapped by RelationMapper.
 */
package app.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.RelationMapper;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskCreateApi {
    final void handleCreateResponse(JSONObject request, byte[] responseBody) {
        JSONObject res;
        try {
            // Malformed JSON is caught and handled like an empty body, giving the generic
            // parse-error reply.
            res = JSONObject.parseObject(new String(responseBody));
        } catch (RuntimeException e) {
            res = null;
        }
        JSONObject result = new JSONObject();
        if (res == null || res.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            // result and msg come from the converted response, but the test below reads the raw
            // server result, so the task is attached whenever the server said 0, whatever code the
            // converter reports.
            JSONObject converted = ResponseConverter.mapResponse(res);
            result.put("result", Integer.valueOf(converted.getIntValue("result")));
            result.put("msg", converted.getString("msg"));
            if (res.getIntValue("result") == 0) {
                result.put(" task", RelationMapper.toTkBaseWithRel(res.getJSONObject("task")));
            }
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"), ActionCode.ACT_NEW_TASK_RSP);
    }

    public void createTask(JSONObject request) {
        StringBuffer requestUrl;
        Long time;
        // msg_body must contain task_partners, task_managers and attachs arrays, since each one's
        // size is read without a null check.
        JSONObject body = request.getJSONObject("msg_body");
        JSONArray partners = body.getJSONArray("task_partners");
        JSONArray managers = body.getJSONArray("task_managers");
        JSONArray attachs = body.getJSONArray("attachs");
        RequestParams tokenParams = ApiUrls.tokenParams();
        StringBuffer urlBuffer = new StringBuffer();
        String[] subNames = null;
        String[] subDetails = null;
        urlBuffer.append(ApiUrls.taskUrl());
        // The query starts with "?" and each parameter brings its own "&": one partner p1 gives
        // taskUrl?&user_id=p1&user_type=PARTNER.
        urlBuffer.append("?");
        int i;
        if (partners.size() > 0) {
            for (i = 0; i < partners.size(); i++) {
                urlBuffer.append("&user_id=");
                urlBuffer.append(partners.get(i));
                urlBuffer.append("&user_type=PARTNER");
            }
        }
        if (managers.size() > 1) {
            // several managers: each one gets a sub-task with its own name and dates
            if (partners.size() > 0) {
                urlBuffer.append("&");
            }
            // Both arrays are filled in step with the loop, so sub_name[i] and sub_detail[i]
            // belong to the i-th manager in the URL.
            subNames = new String[managers.size()];
            subDetails = new String[managers.size()];
            for (i = 0; i < managers.size(); i++) {
                JSONObject manager = managers.getJSONObject(i);
                if (i > 0) {
                    urlBuffer.append("&");
                }
                urlBuffer.append("user_id=");
                urlBuffer.append(manager.getString("user_id"));
                // Each manager is listed twice, as manager and as partner: manager u7 adds
                // user_id=u7&user_type=MANAGER&user_id=u7&user_type=PARTNER.
                urlBuffer.append("&user_type=MANAGER");
                urlBuffer.append("&user_id=");
                urlBuffer.append(manager.getString("user_id"));
                urlBuffer.append("&user_type=PARTNER");
                String subName = manager.getString("name");
                // An empty manager name leaves the parent name; otherwise the two are joined with
                // "---", e.g. "Report" and "Sales" give "Report---Sales".
                if (TextUtils.isEmpty(subName)) {
                    subName = body.getString("name");
                } else {
                    subName = body.getString("name") + "---" + subName;
                }
                subNames[i] = subName;
                subDetails[i] = body.getString("detail");
                // Without a manager start time the body's task_start_time is used, which
                // getLongValue turns into 0 when absent, so sub_plan_start_date is always written.
                time = manager.getLong("task_start_time");
                urlBuffer.append("&sub_plan_start_date=");
                if (time != null) {
                    urlBuffer.append(time.longValue());
                } else {
                    urlBuffer.append(body.getLongValue("task_start_time"));
                }
                // The end date follows the same fallback, from the manager's task_end_time to the
                // body's.
                time = manager.getLong("task_end_time");
                if (time != null) {
                    urlBuffer.append("&sub_plan_end_date=");
                    urlBuffer.append(time.longValue());
                } else {
                    time = body.getLongValue("task_end_time");
                    if (time != null) {
                        urlBuffer.append("&sub_plan_end_date=");
                        urlBuffer.append(time.longValue());
                    }
                }
            }
            // group_type encodes the shape: with several managers 3, or 5 when a cron expression
            // is set; the single-manager branch below uses 0 and 1 the same way.
            if (TextUtils.isEmpty(body.getString("cron_expression"))) {
                urlBuffer.append("&group_type=");
                urlBuffer.append(3);
            } else {
                urlBuffer.append("&group_type=");
                urlBuffer.append(5);
            }
        } else {
            // With zero or one manager this branch reads entry 0, so task_managers must hold at
            // least one entry; it adds only the manager role and no sub-task arrays.
            JSONObject manager = managers.getJSONObject(0);
            if (partners.size() > 0) {
                urlBuffer.append("&");
            }
            urlBuffer.append("user_id=");
            urlBuffer.append(manager.getString("user_id"));
            urlBuffer.append("&user_type=MANAGER");
            if (TextUtils.isEmpty(body.getString("cron_expression"))) {
                urlBuffer.append("&group_type=");
                urlBuffer.append(0);
            } else {
                urlBuffer.append("&group_type=");
                urlBuffer.append(1);
            }
        }
        // Each attachment id becomes a res_id paired with res_rel_type=attach_file.
        if (attachs.size() > 0) {
            for (int i2 = 0; i2 < attachs.size(); i2++) {
                urlBuffer.append("&res_id=");
                urlBuffer.append(attachs.get(i2));
                urlBuffer.append("&res_rel_type=attach_file");
            }
        }
        urlBuffer.append("&priority=");
        urlBuffer.append(body.getIntValue("priority"));
        // containsKey decides here, so a key present with a null value still writes
        // plan_end_date=0.
        if (body.containsKey("task_end_time")) {
            urlBuffer.append("&plan_end_date=");
            urlBuffer.append(body.getLongValue("task_end_time"));
        }
        if (!TextUtils.isEmpty(body.getString("parent_uuid"))) {
            urlBuffer.append("&parent_uuid=");
            urlBuffer.append(body.getString("parent_uuid"));
        }
        if (!TextUtils.isEmpty(body.getString("cron_expression"))) {
            urlBuffer.append("&cron_expression=");
            urlBuffer.append(body.getString("cron_expression"));
        }
        if (!TextUtils.isEmpty(body.getString("lifecycle"))) {
            urlBuffer.append("&lifecycle=");
            urlBuffer.append(body.getString("lifecycle"));
        }
        requestUrl = urlBuffer.append("&status=RUNNING").append("&show_id=0&");
        tokenParams.put("name", body.getString("name"));
        tokenParams.put("detail", body.getString("detail"));
        tokenParams.put("summary", body.getString("summary"));
        // The sub-task arrays exist only after the multi-manager branch, so single-manager
        // requests send no sub_name or sub_detail.
        if (subNames != null && subNames.length > 0) {
            tokenParams.put("sub_name", subNames);
        }
        if (subDetails != null && subDetails.length > 0) {
            tokenParams.put("sub_detail", subDetails);
        }
        HttpClientHolder.postCustom(requestUrl.toString(), tokenParams, new TaskCreateResponseHandler(this, request));
    }
}
