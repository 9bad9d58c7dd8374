/*
 * Keeps a single shared instance whose constructor makes an item for every AppReminderType, so a
 * lookup by any real type finds one. The server's reply reaches onReminders through
 * ReminderListHandler on the main looper, and local changes go through setReminderState.
 */
package com.velmemex.fishbone.appreminder;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import de.greenrobot.event.EventBus;

/**
 * 应用红点: 每种应用一个条目, 从服务器的提醒列表 (ACT_REMINDER_LIST_REQ) 更新; 每次列表到来 (新的主界面
 * 由此显示红点) 和打开应用改变红点时发出 AppReminderChangeEvent
 */
public class ReminderManager {
    /**
     * volatile so the double-checked locking in getInstance sees a fully built manager.
     */
    private static volatile ReminderManager instance;

    /**
     * Keyed by AppReminderType and valued by AppReminderItem; filled once in the constructor and
     * never added to afterwards.
     */
    private final Map items = new HashMap();

    public static ReminderManager getInstance() {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        return instance;
    }

    private ReminderManager() {
        for (AppReminderType type : AppReminderType.values()) {
            items.put(type, new AppReminderItem(type));
        }
    }

    /** 一组应用的条目, 按给出的顺序 */
    public List createGroup(List types) {
        List group = new ArrayList();
        for (int i = 0; i < types.size(); i++) {
            // A type with no item adds null at its place, so the group keeps the same size and
            // order as types.
            group.add(items.get(types.get(i)));
        }
        return group;
    }

    public boolean hasUnreadReminder() {
        for (Object item : items.values()) {
            if (((AppReminderItem) item).isShowReminder()) {
                return true;
            }
        }
        return false;
    }

    public void setReminderState(AppReminderType type, boolean show) {
        AppReminderItem item = (AppReminderItem) items.get(type);
        // An equal state returns without posting, so repeated calls with the same value cause no
        // extra events.
        if (item.isShowReminder() != show) {
            item.setShowReminder(show);
            EventBus.getDefault().post(new AppReminderChangeEvent());
        }
    }

    /** 向服务器查询各应用是否有提醒 */
    public void requestReminders() {
        JSONArray keys = new JSONArray();
        for (AppReminderType type : AppReminderType.values()) {
            keys.add(type.getKey());
        }
        JSONObject body = new JSONObject();
        body.put("type", keys);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REMINDER_LIST_REQ, body,
                new Handler(Looper.getMainLooper(), new ReminderListHandler(this)));
    }

    final void onReminders(JSONArray reminders) {
        for (int i = 0; i < reminders.size(); i++) {
            JSONObject reminder = reminders.getJSONObject(i);
            AppReminderType type = AppReminderType.fromKey(reminder.getString("type"));
            // Keys that fromKey does not know are skipped; types missing from the reply keep their
            // earlier state.
            if (type != null) {
                ((AppReminderItem) items.get(type)).setShowReminder(reminder.getBooleanValue("show_reminder"));
            }
        }
        // Posted once per list even when no item changed.
        EventBus.getDefault().post(new AppReminderChangeEvent());
    }
}
