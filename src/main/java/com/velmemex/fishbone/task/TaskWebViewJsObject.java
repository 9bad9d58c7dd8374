/*
 * Bridges JavaScript in a task web page to the app: getjscall parses a JSON message with an
 * "apiName" and optional "params" and picks a branch that opens task screens, fragments, links,
 * images or attachments. The uuid and fragmentName fields hold the task and caller context that
 * these branches put into fragment arguments. Attachment requests go through openFile, which
 * checks the download history and the file on disk before choosing to open or download. Work that
 * touches the UI is posted through activity.runOnUiThread.
 */
package com.velmemex.fishbone.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.api.ApiClient;
import com.velmemex.fishbone.common.AppConfig;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.FileUtils;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.AddUserFragment;
import com.velmemex.fishbone.ui.fragment.AdjunctListFragment;
import com.velmemex.fishbone.ui.fragment.TaskTreeFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * HTML 文件内部的 JS 与 Java 代码交互类
 */
public class TaskWebViewJsObject {

    /**
     * Task uuid read at the time of each JS call, so a later setUuid changes which task the
     * following calls use.
     */
    private String uuid;

    BaseActivity activity;

    /**
     * Passed unchanged to AddUserFragment as "fragment_name".
     */
    String fragmentName; // 调用者的名字

    public TaskWebViewJsObject(BaseActivity activity, String uuid, String fragmentName) {
        this.activity = activity;
        setUuid(uuid);
        this.fragmentName = fragmentName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * JS 在此方法实现 Java 与 Js 的交互.
     */
    @JavascriptInterface
    public void getjscall(final String jsonString) {
        // Android calls JavascriptInterface methods on a WebView background thread, not the UI
        // thread, so the file and image branches post their work with runOnUiThread.
        Logger.getInstance().i("setWebViewJavaScriptCallback " + jsonString);
        // An empty string, a parse result that is null or empty, or an apiName matching no branch
        // ends the call without action.
        if (StringUtils.isEmpty(jsonString)) {
            return;
        }
        JSONObject json = JSONObject.parseObject(jsonString);
        if (json == null || json.isEmpty()) {
            return;
        }
        // One Bundle serves every branch; only the branch that starts a fragment fills it.
        Bundle b = new Bundle(); //用来传递uuid等参数

        // apiName is compared case-insensitively.
        if ("view_task_detail".equalsIgnoreCase(json.getString("apiName"))) { //查看任务详情
            String taskid = json.getJSONObject("params").getString("taskid");
            if (TextUtils.isEmpty(taskid)) {
                Logger.getInstance().e("click taskid is null ");
                return;
            }
            TaskNavigator.openTaskDetail(activity, taskid);
        } else if ("view_task_tree".equalsIgnoreCase(json.getString("apiName"))) { // 查看任务树
            b.putString("uuid", uuid);
            activity.startFragment(TaskTreeFragment.class, "TASK_TREE_FRAGMENT" + TaskNavigator.tagSuffix, true, b);
        } else if ("view_task_comment".equalsIgnoreCase(json.getString("apiName"))) {  // 查看任务评论
            TaskNavigator.openTaskComment(activity, uuid);
        } else if ("view_task_files_list".equalsIgnoreCase(json.getString("apiName"))) { //查看任务附件列表
            b.putString("uuid", uuid);
            JSONObject params = json.getJSONObject("params");
            // attach_file is read as a string and passed to AdjunctListFragment without parsing.
            if (params != null)
                b.putString("attachs", params.getString("attach_file"));
            activity.startFragment(AdjunctListFragment.class, "AJUNCT_LIST_FRAGMENT", true, b);
        } else if ("click_hyperlinks".equalsIgnoreCase(json.getString("apiName"))) { //点击超连接
            JSONObject params = json.getJSONObject("params");
            if (params != null)
                openLink(params.getString("href"));
        } else if ("view_personal_information".equalsIgnoreCase(json.getString("apiName"))) { //查看个人信息
            // 不做处理
        } else if ("view_all_partner".equalsIgnoreCase(json.getString("apiName"))) { //查看所有合作者
            openPartnerList();
        } else if ("view_task_history".equalsIgnoreCase(json.getString("apiName"))) { //查看任务历史
            // 不做处理
        } else if ("view_task_files".equalsIgnoreCase(json.getString("apiName"))) { // 下载文件
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }
            String action = params.getString("action");
            // Exact, case-sensitive match; any other action, including a missing one, goes to
            // openFile.
            if ("copyurl".equals(action)) {
                // 复制文件链接
                String url = params.getString("url");
                StringUtil.copyToClipboard(activity, url);

            } else {
                openFile(params);
            }
        } else if ("view_task_image".equalsIgnoreCase(json.getString("apiName"))) {  // 查看图片
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }

            openImage(params.getString("url"));
        } else if ("open_task".equalsIgnoreCase(json.getString("apiName"))) { // 查看子任务
            JSONObject params = json.getJSONObject("params");
            if (params == null || params.isEmpty()) {
                return;
            }
            String showid = params.getString("showid");
            if (TextUtils.isEmpty(showid)) {
                Logger.getInstance().e("click showid is null");
                return;
            }
            TaskNavigator.openTaskByShowId(activity, showid);
        }
    }

    private void openLink(String link) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        // 没有协议时默认使用 http
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://" + link);
        }
        it.setData(uri);
        activity.startActivity(it);
    }

    /**
     * 查看所有合作者。
     */
    private void openPartnerList() {
        Bundle b = new Bundle();
        // Partners come from the task that TaskManager holds for uuid; a null or empty list still
        // sends an empty "uuids" array.
        ArrayList<User> list = TaskManager.getInstance().getTask(uuid).getDetail().getPartners();
        ArrayList<String> uuids = new ArrayList<String>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0, size = list.size(); i < size; i++) {
                uuids.add(list.get(i).getUuid());
            }
        }
        b.putStringArrayList("uuids", uuids);
        b.putString("uuid", uuid);
        // The isSingle flag and the fragmentUsedType value are fixed arguments for the partner
        // list.
        b.putBoolean("isSingle", false);
        b.putInt("fragmentUsedType", 1);
        b.putString("fragment_name", fragmentName);
        activity.startFragment(AddUserFragment.class, "TASK_ADD_USER＿FRAGMENT", true, b);
    }


    // 下载文件
    private void openFile(JSONObject params) {
        boolean fileExist = false;
        String attachSize = params.getString("size");
        // "size" must be a decimal number; Long.parseLong throws NumberFormatException otherwise.
        // The parsed value is later compared with the length of the file on disk.
        long fileSize = Long.parseLong(attachSize);
        String url = params.getString("url");
        String name = params.getString("name");
        String cachekey = StringUtil.getCacheKey(url);
        // The cache key derived from the url gives each attachment URL its own subdirectory under
        // the task file directory.
        String savePath = AppConfig.getTaskFileDir() + cachekey + "/" + name;
        // Rejects names such as "../x" whose canonical path falls outside that subdirectory.
        if (!isInsideDir(AppConfig.getTaskFileDir() + cachekey, savePath)) {
            Logger.getInstance().e("invalid file name: " + name);
            return;
        }
        // Looks up the history record for the current user and this cache key; if one exists, its
        // stored savepath replaces the computed path.
        JSONObject task = ApiClient.getInstance().getDownloadHistoryDao().queryDownload(UserManager.getInstance().getCurrentUser().getUuid(), 0, cachekey);
        if (task != null && !task.isEmpty()) {
            // 文件下载历史
            int status = task.getIntValue("state");
            savePath = task.getString("savepath");
            if (FileUtils.isFileExists(savePath)){
                File f = new File(savePath);
                // A size mismatch deletes both the file and its record, and fileExist stays false,
                // so a new download starts. With equal sizes, only a record state of 2 counts as
                // finished.
                if (f.length() != fileSize){
                    // 如果文件大小不一致，删除后下载
                    FileUtils.deleteFile(savePath);
                    BaseApplication.getInstance().deleteDownloadRecord(0, cachekey);
                } else {
                    // 如果文件存在，判断文件的下载状态是否非正常退出，如果是，重新下载，如果是正常退出就可以直接打开
                    fileExist = status == 2 ? true: false;
                }
            }
            Logger.getInstance().d(task.toJSONString());
        }

        // The file is opened only when it is finished and StringUtil.canOpenFile accepts its path;
        // otherwise DownloadTask gets the URL, name, expected size and save path.
        if (fileExist && StringUtil.canOpenFile(savePath)){
            // 下载完成
            activity.runOnUiThread(new OpenFileTask(this, savePath));
        } else {
            // 开始下载和更新下载进度
            activity.runOnUiThread(new DownloadTask(this, url, name, fileSize, savePath));
        }
    }

    // 判断路径是否位于目录之内
    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix check.
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator stops a sibling such as "abc2" from matching base "abc". A
            // path equal to the directory itself also returns false.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 查看图片
    private void openImage(String url) {
        // An empty or null url is ignored.
        if (!TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new ShowImageTask(this, url));
        }
    }


}
