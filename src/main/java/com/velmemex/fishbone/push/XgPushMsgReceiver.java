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
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        showNotification(context, message.getContent(), false);
    }

    /**
     * 在通知栏显示一条推送格式的消息 ({body: {content, srcname, ...}}), 点击打开应用; silent 为 true 时不响铃
     */
    public static void showNotification(Context context, String pushJson, boolean silent) {
        JSONObject push = JSONObject.parseObject(pushJson);
        JSONObject body = push == null ? null : push.getJSONObject("body");
        String title = body == null || body.getString("srcname") == null || body.getString("srcname").isEmpty()
                ? context.getString(R.string.app_name) : body.getString("srcname");
        Intent intent = new Intent(context, LogoActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo_splash)
                .setContentTitle(title)
                .setContentText(body == null ? "" : body.getString("content"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (!silent) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    public static void sendNotification(Context context, String pushJson, boolean silent) {
        showNotification(context, pushJson, silent);
    }

    /**
     * 进入会话后清掉通知栏的提示
     */
    public static void cancelNotification(Context context, String uuid, PushType type) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }
}
