package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.TaskMemberConverter;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class DiscussGroupLaunchAction{

    /**
     * Takes no request, so no cmd_id is available here to address a reply.
     */
    final void handleResponse(byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            result.put("result", json.getIntValue("result"));
            result.put("msg", json.get("msg"));
            if (json.getIntValue("result") == 0){
                // The group is converted by TaskMemberConverter only when result is 0.
                result.put("tk_lauch_dis_group", TaskMemberConverter.mapMemberTask(json.getJSONObject("group")));
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
    }

    public void execute(JSONObject jsonObject) {
        jsonObject.getJSONObject("msg_body");
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.launchTaskDiscussUrl());
        sb.append("?");
        // The URL ends in a bare "?", and the token travels in params.
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.postWithTimeout(
                sb.toString(),
                params,
                new DiscussGroupLaunchHandler(this));
    }
}
