/*
 * Receives calls from JavaScript in a WebView page and hands them to a JsCallListener. Page script
 * passes one JSON string to getjscall. The string is parsed, its apiName and params object are
 * extracted, and listener.onCall is invoked if setListener has supplied a listener. The activity
 * and page id given at construction are kept with the bridge.
 */
package app.workflow;

import app.util.Logger;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

public class JsBridge {

    private BaseActivity baseActivity;

    private String pageId;

    private JsCallListener listener;

    public void setListener(JsCallListener listener) {
        this.listener = listener;
    }

    public JsBridge(BaseActivity activity, String pageId) {
        this.baseActivity = activity;
        this.pageId = pageId;
    }

    /**
     * Js回调方法
     * @param jsonText
     *      回调参数
     */
    @JavascriptInterface
    public void getjscall(String jsonText) {
        // WebView runs JavascriptInterface methods on its own background thread, so
        // listener.onCall runs there too, not on the UI thread.
        Logger.getInstance().info("workflow WebViewJavaScriptCallback："+jsonText );

        // Null or empty text is ignored, as is JSON that parses to null or to an empty object.
        if(!StringUtils.isEmpty(jsonText)){
            JSONObject param = JSONObject.parseObject(jsonText);
            if(param != null && !param.isEmpty()){
                String apiName = param.getString("apiName");
                if(listener != null){
                    // Either argument may be null, when the apiName or params key is absent.
                    listener.onCall(apiName,param.getJSONObject("params"));
                }
            }
        }
    }
}
