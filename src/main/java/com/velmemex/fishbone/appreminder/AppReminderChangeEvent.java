package com.velmemex.fishbone.appreminder;

/**
 * 应用的红点有变化 (EventBus)
 */
public class AppReminderChangeEvent {
}
