/*
 * Receives JSON commands from page JavaScript through getjscall and turns them into native actions
 * for the hosting BaseActivity. These are image preview, opening or downloading attachments,
 * following links, showing a location, and ending refresh or load-more animations. Each call
 * stores the parsed request, apiName and params in fields, and the action methods read params from
 * there, so getjscall must set it first. Image and attachment screens are posted to the UI thread
 * as separate task objects.
 */
package app.webbridge;

import app.util.FileUtils;
import app.util.Logger;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.location.LocationData;
import callback.LoadMoreListener;
import callback.RefreshCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.crm.CrmLocationReadOnlyFragment;

import java.io.File;
import java.util.ArrayList;

public class WebViewJsBridge {
    public String apiName = "";//JsApi操作方法名称
    public JSONObject apiRequest;//api的具体参数，保存前端传递过来的所有参数
    public JSONObject params;
    public BaseActivity baseActivity;
    // 刷新回调
    public RefreshCallback refreshListener;
    // 加载更多回调
    public LoadMoreListener loadMoreListener;
    // 传给附件下载页面的fragment名称
    public String fragmentName;

    public WebViewJsBridge(BaseActivity baseActivity, String fragmentName) {
        this.baseActivity = baseActivity;
        this.fragmentName = fragmentName;
    }

    /**
     * Called by page JavaScript on a WebView background thread, not the UI thread. The input must
     * be a JSON object with apiName and a non-empty params object; otherwise the call returns
     * without acting, even for the close-loading commands.
     */
    @JavascriptInterface
    public void getjscall(final String input) {
        Logger.getInstance().debug("WebViewJavaScriptCallback："+input);
        if (!TextUtils.isEmpty(input)) {
            apiRequest=JSONObject.parseObject(input);
            if (apiRequest==null|| apiRequest.isEmpty()){
                return;
            }
            apiName = apiRequest.getString("apiName");
            // Cleared so that a request without params cannot reuse the previous call's params.
            params=null;
            //有的接口没有参数，因此需要判断有没有参数
            if (apiRequest.containsKey("params")){
                params=apiRequest.getJSONObject("params");
            }
            if (params==null||params.isEmpty()){
                return;
            }
            switch (apiName){

                // 查看图片
                case "view_image":
                    viewImage();
                    break;

                // 查看附件
                case "view_files":
                    viewFiles();
                    break;

                // 关闭刷新的loading动画，统一为刷新成功
                case "close_refresh_loading":
                case "closeRefreshLoading":
                    if(refreshListener != null) {
                        refreshListener.onRefreshFinished();
                    }
                    break;
                // 点击超链接
                case "click_hyperlinks":
                    clickHyperlinks();
                    break;

                // 查看坐标地址
                case "view_address":
                    viewAddress();
                    break;

                // 关闭滚动加载更多的loading动画，统一为刷新成功
                case "close_scroll_loading":
                    // Load-more completion is reported through refreshListener, not
                    // loadMoreListener.
                    if(refreshListener != null) {
                        refreshListener.onLoadMoreFinished();
                    }
                    break;
            }
        }
    }

    public void viewImage() {
        String url = params.getString("url");
        if(!TextUtils.isEmpty(url)) {
            baseActivity.runOnUiThread(new ImagePreviewUrlTask(this, url));

        }
    }

    /**
     * Chooses between previewing a downloaded image and opening the download screen. size must be
     * a numeric string, because Long.parseLong throws otherwise. The download record is looked up
     * by the current user and the URL key. Without a record, the path is the task directory, then
     * the URL key as a folder, then the cleaned name.
     */
    public void viewFiles() {
        String url = params.getString("url");
        String name = params.getString("name");
        long size = Long.parseLong(params.getString("size"));
        String tokenPath = CommonUtils.getUrlKey(url);
        JSONObject jsonObject = DatabaseManager.getInstance().getSettings().queryRecord(ContactManager.getInstance().getCurrentUser().getId(), 0, tokenPath);
        boolean canPreview = false;
        String filePath = String.format("%s%s%s%s", CachePaths.getTaskFileDir(), tokenPath, "/", fileNameOf(name));    //文件路径
        if (jsonObject != null && !jsonObject.isEmpty()) {
            filePath = jsonObject.getString("savepath");
            int state = jsonObject.getIntValue("state");

            // A local file whose length differs from the expected size is deleted and its download
            // reset, for example 900 bytes found when size is 1024. Only a file of matching size
            // in state 2 can be previewed.
            if (FileUtils.fileExists(filePath)) {
                long currentFileSize = new File(filePath).length();
                if (currentFileSize != size) {
                    FileUtils.deleteFile(filePath);
                    BaseApplication.getInstance().resetDownload(0, tokenPath);
                } else {
                    if (state == 2) {
                        canPreview = true;
                    }
                }
            }
            Logger.getInstance().debug(jsonObject.toJSONString());
        }
        if (canPreview && CommonUtils.isImageFile(filePath)) {
            baseActivity.runOnUiThread(new ImagePreviewPathTask(this, filePath));
        } else {
            baseActivity.runOnUiThread(new OpenFileDownloadTask(this, url, name, size, filePath));
        }
    }

    /**
     * Keeps only the last segment, so "x/../y.pdf" becomes "y.pdf". ".." becomes an empty string,
     * which keeps the built path inside the URL key folder.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        return "..".equals(fileName) ? "" : fileName;
    }

    public void clickHyperlinks(){
        String url = params.getString("href");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        // 没有协议头时按http处理
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://"+url);
        }
        intent.setData(uri);
        // Started from the calling thread directly, not through runOnUiThread.
        baseActivity.startActivity(intent);
    }

    public void viewAddress(){
        String address = params.getString("address");
        // getDoubleValue gives 0 for a missing key, so absent coordinates become 0, 0.
        double lon = params.getDoubleValue("lon");
        double lat = params.getDoubleValue("lat");

        LocationData l = new LocationData();
        l.setArea(address);
        l.setLatitude(lat);
        l.setLongitude(lon);
        ArrayList<LocationData> list = new ArrayList<LocationData>();
        list.add(l);
        Bundle bundle = new Bundle();
        // The location screen takes a list, so the single point is wrapped in a one-element
        // ArrayList.
        bundle.putSerializable("SIGN_LOCATION", list);
        baseActivity.startFragment(CrmLocationReadOnlyFragment.class, "WEB_VIEW_2_CHECK_LOCATION", true, bundle);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
    public void setRefreshListener(RefreshCallback listener) {
        this.refreshListener = listener;
    }
}
