/*
 * Receives JavaScript bridge calls by API name with their JSON parameters.
 */
package app.workflow;

import com.alibaba.fastjson.JSONObject;

public interface JsCallListener {

    void onCall(String apiName, JSONObject params);
}
