/*
 * Holds the single application instance that the static getters hand out. At start it restores the
 * saved login token, starts the local protocol server, registers push and sets up the image
 * loader. It also routes download requests to DownloadService: each public download method fills a
 * Bundle and passes a message code to sendDownloadMsg, which adds the current user, file type and
 * file id. Until the service connection delivers a Messenger, messages wait in a queue that the
 * connection callback flushes, and both sides lock on this application. Download state broadcasts
 * come back through a receiver that reposts them as EventBus events.
 */
package com.velmemex.fishbone;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.util.Logger;
import app.zenvovia.DocItem;

import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.download.DownloadService;
import com.velmemex.fishbone.download.DownloadingNumChangeEvent;
import com.velmemex.fishbone.download.FileDownloadServiceEvent;
import com.velmemex.fishbone.push.XgPushRegisterCallback;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

/**
 * 应用程序: 启动本地协议服务 (ProtocolUpLayer), 保存全局的对话框和更新状态
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate; every static getter here returns it, so they all give null before that.
     */
    private static BaseApplication instance;

    /** 各个对话框待显示的标记, 界面恢复时 BaseActivity 据此再次弹出 */
    public boolean pendingExitDialog;
    public boolean pendingOfflineDialog;
    public boolean pendingImMsgDialog;
    public boolean pendingPauseDialog;
    public boolean pendingRetryDialog;
    public boolean pendingDisconnectDialog;

    /** 有新版本 (启动时或在设置中心检查到), 设置界面显示红点 */
    public boolean hasNewVersion;

    private boolean lockEnabled = true;
    private boolean inDetail;

    /** 下载服务 (DownloadService) 的信使; 连上之前的请求先存着 */
    private Messenger downloadMessenger;
    /**
     * Messages sent while no Messenger exists; onServiceConnected flushes them in the order they
     * were added.
     */
    private final List<Message> pendingDownloadMsgs = new ArrayList<Message>();
    /**
     * Set on the first bind and never cleared here, so the receiver and the binding are each made
     * only once per process.
     */
    private boolean downloadBound;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static getters already return this application during the steps
        // below.
        instance = this;
        // 上次登录保存的令牌, 重新登录之前的请求也带上它
        if (TextUtils.isEmpty(ApiUrls.token)) {
            ApiUrls.token = CommonUtils.getUserToken();
            ApiUrls.userId = CommonUtils.getUserId();
        }
        ProtocolUpLayer.getInstance().startServer();
        // 注册推送服务, 得到的设备令牌随推送设置发给服务器
        XGPushManager.registerPush(this, new XgPushRegisterCallback());
        // 图片 (头像, 聊天图片, 预览) 用的加载器
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
    }

    /** 应用回到前台: 本地服务停了则重新启动 */
    public void onEnterForeground() {
        ProtocolUpLayer.getInstance().startServer();
    }

    /** 退出登录: 清除待显示的对话框 */
    public void onLogout() {
        pendingExitDialog = false;
        pendingOfflineDialog = false;
        pendingImMsgDialog = false;
        pendingPauseDialog = false;
        pendingRetryDialog = false;
        pendingDisconnectDialog = false;
    }

    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
    }

    public void setInDetail(boolean detail) {
        inDetail = detail;
    }

    /**
     * Returns the same application instance, which carries the download methods below.
     */
    public static BaseApplication getDownloadManager() {
        return instance;
    }

    /**
     * 下载文档中心的文件
     *
     * @return 请求已交给下载服务
     */
    public boolean startDownload(int resType, DocItem item) {
        // Passes the document's details to the service under fixed keys; the creator id and the
        // date are added only when present, the date in epoch milliseconds.
        Bundle bundle = new Bundle();
        bundle.putString("url", item.getUrl());
        bundle.putLong("size", item.getFileSize());
        bundle.putString("fname", item.getName());
        bundle.putString("expand", item.getExpand());
        bundle.putString("summary", item.getSummary());
        bundle.putString("checknum", item.getCheckNum());
        if (item.getCreator() != null) {
            bundle.putString("creatorid", item.getCreator().getUuid());
        }
        if (item.getLastUpdateDate() != null) {
            bundle.putLong("date", item.getLastUpdateDate().getTime());
        }
        // Code 5, the same request that addTask sends.
        return sendDownloadMsg(5, resType, item.getUuid(), bundle);
    }

    /** 下载一个附件 (按 url 的散列为文件 id) */
    public boolean addTask(int resType, String fileUuid, String url, String name, long size) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putLong("size", size);
        bundle.putString("fname", name);
        return sendDownloadMsg(5, resType, fileUuid, bundle);
    }

    /** 取消（暂停）下载, 记录留下 */
    public void cancelDownload(int resType, String fileUuid) {
        // Code 3, which setFileState and resetDownload also send through this method.
        sendDownloadMsg(3, resType, fileUuid, null);
    }

    /** 暂停下载 */
    public void setFileState(int resType, String fileUuid) {
        cancelDownload(resType, fileUuid);
    }

    /** 继续下载 */
    public boolean isFileDownloaded(int resType, String fileUuid) {
        // Sends code 4 and returns whether the message was sent or queued, not whether the file
        // exists locally.
        return sendDownloadMsg(4, resType, fileUuid, null);
    }

    /** 本地文件不对: 停止下载并删除记录, 下次重新下载 */
    public void resetDownload(int resType, String fileUuid) {
        // The cancel goes first and the record delete second, so the two messages reach the
        // service in that order.
        cancelDownload(resType, fileUuid);
        deleteDownloadRecord(resType, fileUuid);
    }

    /**
     * Same as resetDownload, as is deleteDownload.
     */
    public void updateDownloadState(int resType, String fileUuid) {
        resetDownload(resType, fileUuid);
    }

    public void deleteDownload(int resType, String fileUuid) {
        resetDownload(resType, fileUuid);
    }

    public void deleteDownloadRecord(int resType, String fileUuid) {
        sendDownloadMsg(2, resType, fileUuid, null);
    }

    /**
     * Locked on this application, the same lock the connection callbacks take, so a message is
     * either queued before the flush or sent directly through the new Messenger.
     */
    private synchronized boolean sendDownloadMsg(int what, int resType, String fileUuid, Bundle bundle) {
        // With no logged-in user, nothing is sent or queued and the result is false.
        if (ContactManager.getInstance().getCurrentUser() == null) {
            return false;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Every message carries the user id, the file type and the file id.
        bundle.putString("userid", ContactManager.getInstance().getCurrentUser().getUuid());
        bundle.putInt("restype", resType);
        bundle.putString("fuuid", fileUuid);
        Message msg = Message.obtain(null, what);
        msg.setData(bundle);
        // While not connected, the message is queued and true is returned, though it is only
        // delivered once the service connects.
        if (downloadMessenger == null) {
            pendingDownloadMsgs.add(msg);
            bindDownloadService();
            return true;
        }
        try {
            downloadMessenger.send(msg);
            return true;
        } catch (RemoteException e) {
            Logger.getInstance().error("download service " + e);
            return false;
        }
    }

    private void bindDownloadService() {
        // Later calls return at once; after a disconnect, queued messages wait until
        // onServiceConnected runs again on the existing binding.
        if (downloadBound) {
            return;
        }
        downloadBound = true;
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_DOWNLOAD_STATE);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // restype is -1 when it is absent. A broadcast with msg_type 1 also reports one
                // file's new state, and every broadcast posts a change of the downloading count.
                int resType = intent.getIntExtra("restype", -1);
                if (intent.getIntExtra("msg_type", 0) == 1) {
                    EventBus.getDefault().post(new FileDownloadServiceEvent(resType,
                            intent.getStringExtra("fuuid"), intent.getIntExtra("state", 0)));
                }
                EventBus.getDefault().post(new DownloadingNumChangeEvent(resType, true));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        bindService(new Intent(this, DownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null binder leaves the queue waiting.
                if (service == null) {
                    return;
                }
                synchronized (BaseApplication.this) {
                    downloadMessenger = new Messenger(service);
                    // Failed sends are logged and the remaining messages are still tried.
                    for (Message msg : pendingDownloadMsgs) {
                        try {
                            downloadMessenger.send(msg);
                        } catch (RemoteException e) {
                            Logger.getInstance().error("download service " + e);
                        }
                    }
                    // The queue is cleared even after failed sends, so those messages are dropped.
                    pendingDownloadMsgs.clear();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 绑定仍然有效, 服务重新启动后会再次回调 onServiceConnected
                synchronized (BaseApplication.this) {
                    downloadMessenger = null;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
