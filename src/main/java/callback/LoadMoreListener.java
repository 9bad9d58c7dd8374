package callback;

/**
 * Receives the callbacks that a web page sends through the JS bridge: the callback name and its JSON.
 */
public interface LoadMoreListener {

    void handleCallback(String callbackName, com.alibaba.fastjson.JSONObject callbackJSON);
}
