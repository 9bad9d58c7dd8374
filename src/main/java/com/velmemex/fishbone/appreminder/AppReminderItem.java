/*
 * Pairs one app on the apps page with whether its red dot shows; the type is fixed at construction
 * and the flag starts false.
 */
package com.velmemex.fishbone.appreminder;

/**
 * 应用页的一个应用和它的红点
 */
public class AppReminderItem {
    private final AppReminderType type;
    private boolean showReminder;

    public AppReminderItem(AppReminderType type) {
        this.type = type;
    }

    public AppReminderType getType() {
        return type;
    }

    public boolean isShowReminder() {
        return showReminder;
    }

    public void setShowReminder(boolean showReminder) {
        this.showReminder = showReminder;
    }
}
