/*
 * Runs file downloads in the background for clients that bind to it and send Messages through its
 * Messenger, which ServiceMessageHandler turns into start, resume, cancel, delete and stop-all
 * calls. Each download is keyed as userId/resType/fileUuid; its DownloadTask sits in taskMap and
 * the Future from the three-thread pool sits in futureMap while it is queued or running.
 * DownloadDatabase keeps the record and per-thread progress so a later start or resume can
 * continue, and state or size changes go out as broadcasts limited to this app's package. Tasks
 * remove their own entries when run ends, and cancel or stop-all remove them early.
 */
package com.velmemex.fishbone.download;

import app.common.CachePaths;
import app.download.DownloadDatabase;
import app.util.FileUtils;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.ToastUtil;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.AppConstants;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 文件下载服务
 *
 */
public class DownloadService extends Service {

    private DownloadDatabase dbManager;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the service, so client
     * messages, and the start, resume and cancel calls they trigger, run on that thread one at a
     * time.
     */
    private Handler handler = new Handler(new ServiceMessageHandler(this));

    private Messenger messenger = new Messenger(handler);

    /**
     * Concurrent maps, because pool threads call removeTask and read taskMap at the end of run
     * while the handler thread adds and removes entries.
     */
    Map taskMap = new ConcurrentHashMap();
    private Map futureMap = new ConcurrentHashMap();
    /**
     * At most three downloads run at once; further submissions wait in the pool's queue.
     */
    ExecutorService executor = Executors.newFixedThreadPool(3);

    // state: 1 等待, 2 完成, 3 取消, -1 失败
    void broadcastState(String userId, int resType, int state,
                        String fileUuid) {
        // Restricted to this package so only this app's receivers see the state, keyed by restype,
        // fuuid and userid; msg_type 1 separates it from broadcastFinished's msg_type 0.
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setAction(AppConstants.ACTION_DOWNLOAD_STATE);
        intent.putExtra("msg_type", 1);
        intent.putExtra("state", state);
        intent.putExtra("restype", resType);
        intent.putExtra("fuuid", fileUuid);
        intent.putExtra("userid", userId);
        this.sendBroadcast(intent);
    }

    void broadcastSize(String userId, int resType, String fileUuid, long size) {
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setAction(AppConstants.ACTION_DOWNLOAD_SIZE);
        intent.putExtra("size", size);
        intent.putExtra("restype", resType);
        intent.putExtra("fuuid", fileUuid);
        intent.putExtra("userid", userId);
        this.sendBroadcast(intent);
    }

    final void cancelTask(String userId, int resType, String fileUuid) {
        // Same key format as everywhere else in this class, for example u1/2/abc for user u1,
        // resource type 2 and file abc.
        String key = userId + "/" + resType + "/" + fileUuid;
        Logger.getInstance().debug("key =" + key);
        DownloadTask task = (DownloadTask) taskMap.get(key);
        // A known task is told to stop its downloader; without one, only the stored record is
        // marked cancelled (3).
        if (task != null) {
            Logger.getInstance().debug("exit");
            task.exit();
        } else {
            this.getDbManager().updateRecordState(userId, resType, fileUuid,
                    3);
        }
        Future future = (Future) futureMap.get(key);
        // cancel(false) does not interrupt a running thread; it keeps a still-queued task from
        // starting, while exit above stops one already downloading.
        if (future != null && !future.isCancelled() && !future.isDone()) {
            Logger.getInstance().debug("future.cancel");
            future.cancel(false);
        }
        // Removing the entries now lets an immediate restart for the same key pass the taskMap
        // check instead of returning 1.
        removeTask(userId, resType, fileUuid);
        broadcastState(userId, resType, 3,
                fileUuid);
    }

    /**
     * 开启下载任务
     *
     * @return 0表示下载任务创建成功，1表示任务已存在，3表示文件已下载完成，2表示网络不可用，-1表示失败
     */
    final int startDownloadFile(Bundle bundle) {
        int result = -1;
        if (bundle == null) {
            Logger.getInstance().error("startDownloadFile bundle==null");
            ToastUtil.showShortToast(R.string.res_download_fail);
            return result;
        }
        String fileUuid = bundle.getString("fuuid");
        String userId = bundle.getString("userid");
        int resType = bundle.getInt("restype");
        String key = userId + "/" + resType + "/" + fileUuid;
        if (taskMap.containsKey(key)) {
            return 1;
        }
        JSONObject obj = this.getDbManager().queryRecord(userId, resType, fileUuid);
        String fileName;
        String savePath;
        String fileDir;
        String url = bundle.getString("url");
        // Read from the bundle even when a stored record exists, so the task uses the caller's
        // size and url and takes only savepath from the record.
        Long fileSize = bundle.getLong("size", 0);
        if (obj != null && !obj.isEmpty()) {
            savePath = obj.getString("savepath");
            int state = obj.getIntValue("state");
            // State 2 is complete: if the file is still on disk, the caller is told so and no task
            // starts; if it was deleted, the record is reset to waiting and a list broadcast goes
            // out before downloading again.
            if (state == 2) {
                // 已下载完成且文件仍存在
                if (FileUtils.fileExists(savePath)) {
                    broadcastState(userId, resType, 2,
                            fileUuid);
                    return 3;
                }
                this.getDbManager().updateRecordState(userId, resType, fileUuid, 1);
                broadcastFinished(userId, resType);
            } else {
                this.getDbManager().updateRecordState(userId, resType, fileUuid, 1);
            }
        } else {
            // New downloads pick a cache directory by resource type 0 to 4; any other type goes to
            // the user temp directory.
            switch (resType) {
                case 0:
                    fileDir = CachePaths.getZenvoViaDir();
                    break;
                case 1:
                    fileDir = CachePaths.getImFilesDir();
                    break;
                case 2:
                    fileDir = CachePaths.getTaskFileDir();
                    break;
                case 3:
                    fileDir = CachePaths.getPostbarFileDir();
                    break;
                case 4:
                    fileDir = CachePaths.getLeaveFileDir();
                    break;
                default:
                    fileDir = CachePaths.getUserTempDir();
                    break;
            }
            fileName = bundle.getString("fname");
            savePath = FileUtils.uniqueFilePath(fileDir + fileName);
            Logger.getInstance().debug("save " + savePath + resType);
            // Compares canonical paths, so a file name such as ../x that resolves outside fileDir
            // is refused before anything is created.
            if (!isInsideDir(fileDir, savePath)) {
                ToastUtil.showShortToast(R.string.download_create_file_fail);
                broadcastState(userId, resType,
                        -1, fileUuid);
                return -1;
            }
            File parentFile = FileUtils.getOrCreateFile(savePath);
            if (parentFile == null) {
                ToastUtil.showShortToast(R.string.download_create_file_fail);
                broadcastState(userId, resType,
                        -1, fileUuid);
                return -1;
            }
            JSONObject newObj = new JSONObject();
            newObj.put("userid", userId);
            newObj.put("restype", resType);
            newObj.put("fuuid", fileUuid);
            newObj.put("creatorid", bundle.getString("creatorid", ""));
            newObj.put("fname", fileName);
            newObj.put("expand", bundle.getString("expand", ""));
            newObj.put("summary", bundle.getString("summary", ""));
            newObj.put("size", fileSize);
            newObj.put("date", bundle.getLong("date", 0));
            newObj.put("companyid", bundle.getString("companyid", ""));
            newObj.put("othername", parentFile.getName());
            newObj.put("state", bundle.getInt("state", 1));
            newObj.put("checknum", bundle.getString("checknum", ""));
            newObj.put("sourcefrom", bundle.getString("sourcefrom", ""));
            newObj.put("savepath", savePath);
            newObj.put("url", url);
            newObj.put("isdelete", bundle.getInt("isdelete", 0));
            newObj.put("version", bundle.getString("version", "0"));
            boolean isSuccess = this.getDbManager()
                    .saveDownloadRecord(newObj);
            // A failed save stops the start with -1 before any task is created.
            if (!isSuccess) {
                ToastUtil.showShortToast(R.string.res_db_save_fail);
                broadcastState(userId, resType,
                        -1, fileUuid);
                return -1;
            }
            broadcastFinished(userId, resType);
        }
        Logger.getInstance().info(url + savePath);
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getContext())) {
            DownloadTask task = new DownloadTask(this, userId, resType, fileUuid, url,
                    savePath, fileSize);
            // The task is put in taskMap before submit so that, if it finishes quickly, its
            // identity check at the end of run finds itself and removes the entry; in the other
            // order a stale entry would make later starts return 1.
            taskMap.put(key, task);
            Future future = executor.submit(task);
            futureMap.put(key, future);
            result = 0;
        } else {
            ToastUtil.showShortToast(R.string.no_network_connected);
            broadcastState(userId, resType, -1,
                    fileUuid);
            result = 2;
        }
        return result;
    }

    final int resumeDownloadFile(String userId, int resType, String fileUuid) {
        // Codes: 0 submitted, 1 already queued or running, 3 already complete with the file
        // present, 4 no stored record.
        int result = 1;
        String key = userId + "/" + resType + "/" + fileUuid;
        if (taskMap.containsKey(key)) {
            return result;
        }
        JSONObject obj = this.getDbManager().queryRecord(userId, resType, fileUuid);
        if (obj != null && !obj.isEmpty()) {
            String savePath = obj.getString("savepath");
            String url = obj.getString("url");
            long size = obj.getLongValue("size");
            int state = obj.getIntValue("state");
            if (state == 2) {

                // 已下载完成且文件仍存在
                if (FileUtils.fileExists(savePath)) {
                    broadcastState(userId, resType,
                            2, fileUuid);
                    return 3;
                }
                this.getDbManager().updateRecordState(userId, resType, fileUuid, 1);
                broadcastState(userId, resType,
                        1, fileUuid);
            } else {
                this.getDbManager().updateRecordState(userId, resType, fileUuid, 1);
                broadcastState(userId, resType,
                        1, fileUuid);
            }
            // Unlike a start, url, size and save path all come from the stored record, and no
            // network check is made first.
            DownloadTask task = new DownloadTask(this, userId, resType, fileUuid, url,
                    savePath, size);
            taskMap.put(key, task);
            Future future = executor.submit(task);
            futureMap.put(key, future);
            result = 0;
        } else {
            ToastUtil.showShortToast(R.string.resource_not_exist);
            broadcastState(userId, resType, -1,
                    fileUuid);
            result = 4;
        }
        return result;
    }

    /**
     * Called by cancelTask, and by DownloadTask when its run ends while the entries are its own.
     */
    final void removeTask(String userName, int resType, String mFuuid) {
        String key = userName + "/" + resType + "/" + mFuuid;
        Logger.getInstance().debug("remove map item " + key);
        taskMap.remove(key);
        futureMap.remove(key);
    }

    /**
     * Synchronized because the handler thread and pool threads, through DownloadTask and its
     * listener, all call it, and lazy creation must happen once.
     */
    final synchronized DownloadDatabase getDbManager() {
        if (dbManager == null) {
            dbManager = new DownloadDatabase();
        }
        return dbManager;
    }

    /**
     * Exits every known task and cancels every Future without interrupting, then clears both maps,
     * so tasks that end later find no entry of their own and remove nothing.
     */
    final void stopAllTasks() {
        Set<Map.Entry<String, DownloadTask>> set = taskMap.entrySet();
        for (Map.Entry<String, DownloadTask> entry : set) {
            entry.getValue().exit();
        }
        taskMap.clear();
        Set<Map.Entry<String, Future>> futureEntries = futureMap.entrySet();
        for (Map.Entry<String, Future> entry : futureEntries) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().cancel(false);
            }
        }
        futureMap.clear();
        // Finally hands the stored records to updateStateByState with the waiting (1) and
        // cancelled (3) codes, the same call made in onCreate.
        this.getDbManager().updateStateByState(1,
                3);
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so a sibling sharing the prefix fails: with base
            // /data/files, /data/files2/a is refused while /data/files/a passes.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Carries only restype and userid with msg_type 0, and is sent after a new record is saved or
     * a completed record is reset to waiting.
     */
    private void broadcastFinished(String userId, int resType) {
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setAction(AppConstants.ACTION_DOWNLOAD_STATE);
        intent.putExtra("msg_type", 0);
        intent.putExtra("restype", resType);
        intent.putExtra("userid", userId);
        this.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.getInstance().debug("onBind");
        // Clients reach the service only through this Messenger's binder.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any task exists in this process, applying the same state update that
        // stopAllTasks ends with.
        this.getDbManager().updateStateByState(1, 3);
        Logger.getInstance().info("onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.getInstance().info("download service onDestroy");
        stopAllTasks();
        // shutdown comes after stopAllTasks, whose cancelled Futures keep queued tasks from
        // starting once the pool stops accepting work.
        executor.shutdown();
        if (dbManager != null)
            dbManager.close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance().debug("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.getInstance().info("onUnbind");
        return super.onUnbind(intent);
    }
}
