/*
 * Receives JSON calls from the post bar WebView pages and routes each one by its "apiName" field.
 * Depending on that name it opens a post's detail fragment, copies or opens an attachment, shows
 * an image, broadcasts a praise or opens a link. It also tells the screen through the optional
 * PostBarDetailCallback that loading finished, a reload was asked for, or an error should be
 * shown. Attachments are cached in a directory named by a hash of their URL, and a stored download
 * record decides whether the file is opened at once or downloaded first.
 */
package com.velmemex.fishbone.postbar;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.post.PostBarDetailFragment;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.util.FileUtils;
import app.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * 吧 WebView 与 JS 交互类
 */
public class PostBarJsBridge {

    BaseActivity activity;

    String fragmentName; // 调用者的名字

    /**
     * Null until setCallback is called, and every use checks for null, so loading and error calls
     * that arrive before then are dropped.
     */
    private PostBarDetailCallback callback;

    public PostBarJsBridge(BaseActivity activity, String fragmentName) {
        this.activity = activity;
        this.fragmentName = fragmentName;
    }

    public void setCallback(PostBarDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * JS 在此方法实现 Java 与 Js 的交互.
     */
    @JavascriptInterface
    public void getjscall(final String jsonString) {
        Logger.getInstance().i("postbar WebViewJavaScriptCallback：" + jsonString);
        if (StringUtils.isEmpty(jsonString)) {
            return;
        }
        JSONObject json = JSONObject.parseObject(jsonString);
        if (json == null || json.isEmpty()) {
            return;
        }
        String apiname = json.getString("apiName");

        // Only open_post_detail fills this bundle; when its params are missing or empty, the
        // detail fragment still opens, with an empty bundle.
        Bundle b = new Bundle(); //用来传递帖子 id 和名字
        // 进入贴吧详情
        if ("open_post_detail".equals(apiname)) {
            JSONObject params = json.getJSONObject("params");
            Logger.getInstance().d("post name: " + (params != null ? params.getString("name") : null));
            if (params != null && !params.isEmpty()) {
                b.putString("id", params.getString("id")); //id
                b.putString("name", params.getString("name")); // 名字
            }
            activity.startFragment(PostBarDetailFragment.class, "POST_BAR_DETAIL", true, b);
        } else if ("close_list_loading".equals(apiname)) {
            if (callback != null) {
                callback.onRefreshDone();
            }
        } else if ("close_detail_scroll_loading".equals(apiname)) {
            if (callback != null) {
                callback.onRefreshDone();
            }
        } else if ("close_detail_loading".equals(apiname)) {
            if (callback != null) {
                callback.onRefreshDone();
            }
        } else if ("view_post_files".equals(apiname)) {
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }
            String action = params.getString("action");
            // Any action other than "copyurl", including a missing one, goes on to open or
            // download the file.
            if ("copyurl".equals(action)) {
                // 复制文件链接
                String url = params.getString("url");
                CommonUtils.copyToClipboard(activity, url);

            } else {
                openFile(params);
            }
        } else if ("view_post_image".equals(apiname)) {
            // 查看图片
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }

            openImage(params.getString("url"));
        } else if ("reload_page".equals(apiname)) {
            // 重新加载页面
            if (callback != null) {
                callback.startDelayedRefresh();
            }
        } else if ("network_connection_failure".equals(apiname)) {
            // 需要提示网络链接失败信息
            if (callback != null) {
                callback.onNetError("");
            }
        } else if ("praise_post".equals(apiname)) {
            // 点赞
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }
            int praise = params.getIntValue("praise");
            String uuid = params.getString("uuid");
            // Type 2 marks a praise; getIntValue gives 0 when "praise" is absent, and the post
            // lists match the event by uuid.
            PostBarEvent praiseEvent = new PostBarEvent(2);
            praiseEvent.setUuid(uuid);
            praiseEvent.setPraise(praise);
            EventBus.getDefault().post(praiseEvent);
        } else if ("click_hyperlinks".equals(apiname)) {
            // 打开超链接
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }
            String href = params.getString("href");
            CommonUtils.openUrl(activity, href);
        } else if ("show_fail_info".equals(apiname)) {
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }
            // "info" is only logged, while "content" is the text handed to the error page.
            String code = params.getString("info");
            String content = params.getString("content");
            Logger.getInstance().e(code);
            if (callback != null) {
                callback.onNetError(content);
            }
        }

    }

    // 下载文件
    private void openFile(JSONObject params) {

        boolean fileExist = false;
        String attachSize = params.getString("size");
        // The size is read as a decimal byte count and later compared with the length of the
        // cached file.
        long fileSize = Long.parseLong(attachSize);
        String url = params.getString("url");
        String name = params.getString("name");
        String cachekey = CommonUtils.hashUrl(url);
        // The name comes from the page, so the resolved path must stay inside the hash directory:
        // a name such as "../x.txt" resolves beside that directory instead of under it and is
        // rejected.
        String savePath = CachePaths.getPostbarFileDir() + cachekey + "/" + name;
        if (!isInsideDir(CachePaths.getPostbarFileDir() + cachekey, savePath)) {
            Logger.getInstance().e("invalid file name: " + name);
            return;
        }
        // The download history is kept per current user, with record type 3 and the URL hash as
        // key; a found record's savepath replaces the computed path.
        JSONObject task = DatabaseManager.getInstance().getSettings().queryRecord(ContactManager.getInstance().getCurrentUser().getUuid(), 3, cachekey);
        if (task != null && !task.isEmpty()) {
            // 文件下载历史
            int status = task.getIntValue("state");
            savePath = task.getString("savepath");
            if (FileUtils.fileExists(savePath)){
                File f = new File(savePath);
                // When the length differs, the file is deleted and any running download for this
                // key is cancelled; fileExist stays false, so a fresh download starts below.
                if (f.length() != fileSize){
                    // 如果文件大小不一致，删除后下载
                    FileUtils.deleteFile(savePath);
                    BaseApplication.getInstance().cancelDownload(3, cachekey);
                } else {
                    // 如果文件存在，判断文件的下载状态是否非正常退出，如果是，重新下载，如果是正常退出就可以直接打开
                    fileExist = status == 2 ? true: false;
                }
            }
            Logger.getInstance().d(task.toJSONString());
        }

        // Without a download record, fileExist is false and the file is downloaded to the computed
        // savePath.
        if (fileExist && CommonUtils.isLocalFileValid(savePath)){
            // 下载完成
            activity.runOnUiThread(new PostBarOpenFileTask(this, savePath));
        } else {
            // 开始下载和更新下载进度
            activity.runOnUiThread(new PostBarDownloadTask(this, url, name, fileSize, savePath));
        }
    }

    // 判断路径是否位于目录之内
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so that a sibling such as ".../abcd" does not pass as
            // inside ".../abc", and the directory itself does not pass either.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the file is not opened.
            return false;
        }
    }

    // 查看图片
    private void openImage(String url) {
        // An empty or missing URL is ignored and opens nothing.
        if (!TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new PostBarImageTask(this, url));
        }
    }

}
