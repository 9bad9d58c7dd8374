/*
 * Lists the apps on the apps page, each with an icon resource, a title string resource and the key
 * used in the server's reminder list. fromKey maps such a key back to its member.
 */
package com.velmemex.fishbone.appreminder;

import com.velmemex.fishbone.R;

/**
 * 应用页的应用: 图标, 名称和服务器提醒列表中的类型名
 */
public enum AppReminderType {
    TYPE_SIGN(R.drawable.app_icon_sign, R.string.app_sign, "sign"),
    TYPE_ACCOUNT(R.drawable.app_icon_account, R.string.app_account, "account"),
    TYPE_CRM_SIGN(R.drawable.app_icon_crm_sign, R.string.app_crm_sign, "crm_sign"),
    TYPE_CRM_V_CARD(R.drawable.app_icon_crm_v_card, R.string.app_crm_v_card, "crm_v_card"),
    TYPE_FINANCE(R.drawable.app_icon_finance, R.string.app_finance, "finance"),
    TYPE_HR(R.drawable.app_icon_hr, R.string.app_hr, "hr"),
    TYPE_REPORT(R.drawable.app_icon_report, R.string.app_report, "report"),
    TYPE_DOC_CENTER(R.drawable.app_icon_doc_center, R.string.app_doc_center, "doc_center"),
    TYPE_PROJECT(R.drawable.app_icon_project, R.string.app_project, "project"),
    TYPE_POST_BAR(R.drawable.app_icon_post_bar, R.string.app_post_bar, "post_bar"),
    TYPE_CRM_CUSTOMER(R.drawable.app_icon_crm_customer, R.string.app_crm_customer, "crm_customer"),
    TYPE_CRM_CONTACT(R.drawable.app_icon_crm_contact, R.string.app_crm_contact, "crm_contact"),
    TYPE_MAIL(R.drawable.app_icon_mail, R.string.app_mail, "mail");

    private final int iconId;
    private final int titleId;
    /**
     * The keys differ between all members, so fromKey finds at most one match.
     */
    private final String key;

    AppReminderType(int iconId, int titleId, String key) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.key = key;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Scans the members in declaration order for an exact, case-sensitive key match: "crm_sign"
     * gives TYPE_CRM_SIGN, but "CRM_SIGN", a null key or any unknown key gives null, which callers
     * must handle.
     */
    public static AppReminderType fromKey(String key) {
        for (AppReminderType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
