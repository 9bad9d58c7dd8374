/*
 * Points BaseHttpHandler at taskAnalyzeForMeUrl(), whatever the request or action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import app.protocol.ActionCode;
import api.ApiUrls;

public class TaskListAction extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject jsonObject, ActionCode code) {
        return ApiUrls.taskAnalyzeForMeUrl();
    }


}
