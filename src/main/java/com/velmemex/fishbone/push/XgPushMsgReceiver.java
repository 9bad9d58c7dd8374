/*
 * Turns push JSON into one status bar notification and a NotificationStore record. onTextMessage
 * and sendNotification both go through showNotification, which parses the text, builds a
 * notification that opens LogoActivity and stores a PushMessage when a body exists.
 * cancelNotification clears the notification and the stored pushes of one conversation.
 */
package com.velmemex.fishbone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.LogoActivity;

/**
 * 推送消息的接收和通知栏提示
 */
public class XgPushMsgReceiver extends XGPushBaseReceiver {
    /**
     * Every notify and cancel uses this single id. Two pushes in a row leave only the second in
     * the status bar, and cancelling for any conversation removes whatever is shown.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        showNotification(context, message.getContent(), false);
    }

    /**
     * 在通知栏显示一条推送格式的消息 ({type, body: {id, content, time, srcid, srcname, msgtype}}), 点击打开应用,
     * 并记入 NotificationStore (应用回到前台时清空); silent 为 true 时不响铃
     */
    public static void showNotification(Context context, String pushJson, boolean silent) {
        JSONObject push = JSONObject.parseObject(pushJson);
        JSONObject body = push == null ? null : push.getJSONObject("body");
        // The sender name becomes the title. A missing body, or a null or empty srcname, falls
        // back to the app name.
        String title = body == null || body.getString("srcname") == null || body.getString("srcname").isEmpty()
                ? context.getString(R.string.app_name) : body.getString("srcname");
        Intent intent = new Intent(context, LogoActivity.class);
        // A tap starts LogoActivity. The intent carries none of the push's fields.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo_splash)
                .setContentTitle(title)
                .setContentText(body == null ? "" : body.getString("content"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // silent only skips the default sound; the notification is still posted.
        if (!silent) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
        // The notification above is posted either way, but only a push with a body is stored. The
        // stored title is the one shown, so it holds the app name when srcname is empty.
        if (body != null) {
            PushMessage message = new PushMessage(NotificationStore.getInstance());
            message.setId(body.getString("id"));
            message.setSenderId(body.getString("srcid"));
            message.setSenderName(body.getString("srcname"));
            message.setTime(body.getDouble("time"));
            message.setContent(body.getString("content"));
            message.setTitle(title);
            message.setMsgType(body.getString("msgtype"));
            // type is read from the top level, not the body, and is 0 when absent.
            // cancelNotification matches on this value.
            message.setPushType(push.getIntValue("type"));
            NotificationStore.getInstance().insert(message);
        }
    }

    public static void sendNotification(Context context, String pushJson, boolean silent) {
        showNotification(context, pushJson, silent);
    }

    /**
     * 进入会话后清掉通知栏的提示和这个会话记下的推送
     */
    public static void cancelNotification(Context context, String uuid, PushType type) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
        // Only entries with this uuid and the type's number are deleted; for example, GROUP_MSG
        // deletes type 2.
        NotificationStore.getInstance().deleteByUuidAndType(uuid, type.getValue());
    }
}
