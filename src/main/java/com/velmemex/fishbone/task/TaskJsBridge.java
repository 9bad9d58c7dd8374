/*
 * Receives JSON messages from page JavaScript through getjscall and turns each apiName into
 * navigation inside baseActivity. The targets are task details, the task tree, comments,
 * attachment lists, the partner picker, external links, and image or file previews. The held task
 * uuid scopes the tree, comment, file list and partner actions, and setTaskUuid can replace it.
 * For task and leave attachments, the current user's stored download record and the file on disk
 * decide whether a preview Runnable or a download Runnable is posted to the UI thread. Those
 * Runnables read the package-private baseActivity and fragmentName fields.
 */
package com.velmemex.fishbone.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.misc.AdjunctWebListFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskAddUserFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskTreeFragment;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.util.FileUtils;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class TaskJsBridge {
    /**
     * Uuid of the task whose tree, comments, attachment list and partners are opened. It is set in
     * the constructor and can be replaced through setTaskUuid.
     */
    private String mTaskUuid;
    BaseActivity baseActivity;
    /**
     * Forwarded to opened fragments under the "fragment_name" key, both here and by the download
     * tasks.
     */
    String fragmentName;

    public TaskJsBridge(BaseActivity baseActivity, String uuid, String fragmentName) {
        this.baseActivity = baseActivity;
        this.setTaskUuid(uuid);
        this .fragmentName =fragmentName;

    }

    /**
     * Resolves both paths canonically, so ".." segments collapse, then requires the path to start
     * with the directory plus a separator. The separator keeps a directory "abc" from accepting
     * "abcd/x". For example, a name of "../../x" resolves outside the directory and gives false.
     * The directory itself also gives false, and so does any IOException during resolution.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Chooses between previewing and downloading a task attachment. The size param must be a
     * decimal string, because Long.parseLong throws on a missing or non-numeric value before
     * anything else runs. The URL hash keys both the download record and the cache folder.
     */
    private void openTaskFile(JSONObject params){
        long size = Long.parseLong(params.getString("size"));
        String url = params.getString("url");
        String name = params.getString("name");
        String urlHash = CommonUtils.hashUrl(url);

        // Looks up the current user's type 0 record for this hash. A null or empty result means no
        // download has been recorded.
        JSONObject settings=  DatabaseManager.getInstance().getSettings().queryRecord(ContactManager.getInstance().getCurrentUser().getUuid(), 0, urlHash);

        boolean hasDownFile = false;
        String savePath = CachePaths.getTaskFileDir()+ urlHash+"/"+name;
        // Rejects a name that would escape the hash folder, such as one containing "../", before
        // any file is touched.
        if (!isInsideDir(CachePaths.getTaskFileDir()+ urlHash, savePath)) {
            Logger.getInstance().error("invalid file name " + name);
            return;
        }
        if(settings != null && !settings.isEmpty() ){
            // A stored record replaces the default path, so both the checks below and the download
            // target use the recorded savepath.
            savePath = settings.getString("savepath");
            int state = settings.getIntValue("state");
            if (FileUtils.fileExists(savePath)){
                long fileSize = new File(savePath).length();
                // A local file whose length differs from the expected size is deleted and any
                // download for the same hash is cancelled, so the else branch below starts over.
                // For example, size "2048" against 1500 bytes on disk takes this path.
                if(fileSize != size){
                    FileUtils.deleteFile(savePath);
                    BaseApplication.getInstance().cancelDownload(0, urlHash);
                }else{
                    // The file counts as downloaded only when the size matches and the recorded
                    // state is 2. A correct-size file with any other state still goes to download.
                    if(state == 2){
                        hasDownFile = true;
                    }
                }

            }
            Logger.getInstance().debug(settings.toJSONString());

        }
        // Preview also requires isLocalFileValid on the path. Both outcomes are posted with
        // runOnUiThread because JavascriptInterface calls arrive on a WebView background thread.
        if(hasDownFile && CommonUtils.isLocalFileValid(savePath)){
            baseActivity.runOnUiThread(new TaskFilePreviewTask(this,savePath));

        }else {
            baseActivity.runOnUiThread(new TaskDownloadTask(this, url, name, size, savePath));
        }
    }

    /**
     * Makes the same decision as openTaskFile for leave attachments. It uses the leave cache
     * folder, record type 4 for the lookup and cancellation, and the leave preview and download
     * tasks.
     */
    private void openLeaveFile(JSONObject params){
        long size = Long.parseLong(params.getString("size"));
        String url = params.getString("url");
        String name = params.getString("name");
        String urlHash = CommonUtils.hashUrl(url);

        JSONObject settings=  DatabaseManager.getInstance().getSettings().queryRecord(ContactManager.getInstance().getCurrentUser().getUuid(), 4, urlHash);

        boolean hasDownFile = false;
        String savePath = CachePaths.getLeaveFileDir()+ urlHash+"/"+name;
        if (!isInsideDir(CachePaths.getLeaveFileDir()+ urlHash, savePath)) {
            Logger.getInstance().error("invalid file name " + name);
            return;
        }
        if(settings != null && !settings.isEmpty() ){
            savePath = settings.getString("savepath");
            int state = settings.getIntValue("state");
            if (FileUtils.fileExists(savePath)){
                long fileSize = new File(savePath).length();
                if(fileSize != size){
                    FileUtils.deleteFile(savePath);
                    BaseApplication.getInstance().cancelDownload(4, urlHash);
                }else{
                    if(state == 2){
                        hasDownFile = true;
                    }
                }

            }
            Logger.getInstance().debug(settings.toJSONString());

        }
        if(hasDownFile && CommonUtils.isLocalFileValid(savePath)){
            baseActivity.runOnUiThread(new LeaveFilePreviewTask(this, savePath));

        }else {
            baseActivity.runOnUiThread(new LeaveDownloadTask(this, url, name, size, savePath));
        }
    }

    private void openImagePreview(String url){
        // A null or empty URL is ignored.
        if(TextUtils.isEmpty(url)) return;

        baseActivity.runOnUiThread(new ImageUrlPreviewTask(this,url));
    }

    private void openHyperlink(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://" + url);
        }
        intent.setData(uri);
        baseActivity.startActivity(intent);
    }


    /**
     * Opens the partner picker preloaded with the uuids of the partners of the task found by
     * mTaskUuid. A null or empty partner list yields an empty "uuids" list, and each list item is
     * cast to Person.
     */
    private void showAddUserFragment() {
        Bundle bundle = new Bundle();
        ArrayList members =  TaskManager.getInstance().getTaskById(mTaskUuid).getDetail().getPartners();
        ArrayList<String> memberList = new ArrayList<String>();

        if(members!= null && !members.isEmpty()){
            int l=members.size();
            for (int i=0;i<l;i++){
                Person memberInfo = (Person) members.get(i);
                memberList.add(memberInfo.getUuid());
            }
        }
        bundle.putStringArrayList("uuids",memberList);
        bundle.putBoolean("isSingle", false);
        bundle.putBoolean("isManager", false);
        bundle.putString("fragment_name", fragmentName);

        baseActivity.startFragment(TaskAddUserFragment.class, "TASK_ADD_USER_FRAGMENT", true, bundle);

    }

    /**
     * Changes the task that later tree, comment, file list and partner messages act on.
     */
    public void setTaskUuid(String taskUuid) {
        this.mTaskUuid = taskUuid;
    }

    /**
     * Page JavaScript calls this with one JSON string shaped like {"apiName": ..., "params":
     * {...}}, and it dispatches on apiName. Names that match no branch, and the two empty
     * branches, do nothing.
     */
    @JavascriptInterface
    public void getjscall(String data) {
        Logger.getInstance().info("setWebViewJavaScriptCallback " + data);
        // Null or empty data, and JSON that parses to null or to an empty object, end the call
        // without action.
        if (StringUtils.isEmpty(data)) {
            return;
        }

        JSONObject jo = JSONObject.parseObject(data);
        if (jo == null || jo.isEmpty()) {
            return;
        }

        // This Bundle is filled only by the tree and file list branches.
        Bundle bundle = new Bundle();
        if ("view_task_detail".equalsIgnoreCase(jo.getString("apiName"))) {//点击任务触发
            JSONObject params  = jo.getJSONObject("params");
            String uuid = params.getString("taskid");
            if(TextUtils.isEmpty(uuid)){
                Logger.getInstance().error("click taskid is null ");
                return;
            }
            TaskNavigator.openTaskDetail(baseActivity,uuid);
        } else if("view_task_tree".equalsIgnoreCase(jo.getString("apiName"))) {//点击树
            bundle.putString("uuid", mTaskUuid);
            baseActivity.startFragment(TaskTreeFragment.class, "TASK_TREE_FRAGMENT"+ TaskNavigator.taskTreeSuffix, true, bundle);
        } else if("view_task_comment".equalsIgnoreCase(jo.getString("apiName"))){//点击动态
            TaskNavigator.openTaskComment(baseActivity,mTaskUuid);
        } else if("view_task_files_list".equalsIgnoreCase(jo.getString("apiName"))) {//点击附件列表
            bundle.putString("uuid", mTaskUuid);
            JSONObject params  = jo.getJSONObject("params");
            if(params != null){
                // attach_file is forwarded as a raw string under "attachs". Without params, the
                // list fragment receives only the uuid.
                bundle.putString("attachs", params.getString("attach_file"));
            }

            baseActivity.startFragment(AdjunctWebListFragment.class, "AJUNCT_LIST_FRAGMENT", true, bundle);
        } else if ("click_hyperlinks".equalsIgnoreCase(jo.getString("apiName"))) {
            JSONObject params  = jo.getJSONObject("params");
            if(params != null){
                openHyperlink(params.getString("href"));
            }

        } else if ("view_personal_information".equalsIgnoreCase(jo.getString("apiName"))) {

        } else if ("view_all_partner".equalsIgnoreCase(jo.getString("apiName"))) {
            showAddUserFragment();

        } else if ("view_task_history".equalsIgnoreCase(jo.getString("apiName"))) {

        }else if ("view_task_files".equalsIgnoreCase(jo.getString("apiName"))) {
            JSONObject params  = jo.getJSONObject("params");
            // Missing or empty params drop the message. The action "copyurl", matched
            // case-sensitively, copies the URL; any other action, or none, goes through
            // openTaskFile.
            if(params == null || params.isEmpty() ) return;
            String action = params.getString("action");
            if("copyurl".equals(action)){
                String url = params.getString("url");
                CommonUtils.copyToClipboard(baseActivity, url);

            }else{
                openTaskFile(params);
            }

        }else if("view_task_image".equalsIgnoreCase(jo.getString("apiName"))){
            JSONObject params  = jo.getJSONObject("params");
            if(params == null || params.isEmpty() ) return;
            String imgUrl = params.getString("url");
            openImagePreview(imgUrl);

        }else if("open_task".equalsIgnoreCase(jo.getString("apiName"))){
            JSONObject params  = jo.getJSONObject("params");
            if(params == null || params.isEmpty() ) return;
            String showId = params.getString("showid");
            if(TextUtils.isEmpty(showId)){
                Logger.getInstance().error("click showid is null");
                return;
            }
            TaskNavigator.openTaskByShowId(baseActivity,showId);
        } else if("view_leave_files".equals(jo.getString("apiName"))){
            JSONObject params  = jo.getJSONObject("params");
            if(params == null || params.isEmpty() ) return;
            openLeaveFile(params);
        }
    }

}
