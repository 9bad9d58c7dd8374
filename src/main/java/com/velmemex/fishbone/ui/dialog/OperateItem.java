/*
 * Holds one row for OperateListDialog: display text, key, value, icon resource id and tap
 * callback. Several setters and getters are aliases for the same field, and only setIcon refreshes
 * the owning list, so other changes show after the next refresh.
 */
package com.velmemex.fishbone.ui.dialog;

/**
 * 列表对话框的一项: 显示的文字, 键, 值, 图标 (-1 为无图标) 和点击回调.
 */
public class OperateItem {
    /**
     * setIcon calls refresh on this dialog, so an item built with a null dialog fails there.
     */
    final OperateListDialog dialog;
    private String text;
    private String key;
    private String value;
    /**
     * -1 means no icon; the adapter then keeps the icon slot INVISIBLE.
     */
    private int icon = -1;
    /**
     * The list's tap handler reads this directly; when it is null, a tap only refreshes the rows.
     */
    DialogItemClickListener listener;

    public OperateItem(OperateListDialog dialog) {
        this.dialog = dialog;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String text) {
        setText(text);
    }

    public void setLabel(String text) {
        setText(text);
    }

    public void setItemName(String text) {
        setText(text);
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return text;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setItemKey(String key) {
        setKey(key);
    }

    public void setTag(String key) {
        setKey(key);
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns value, the same field that getValue returns.
     */
    public String getType() {
        return value;
    }

    /** 图标改变后列表随之刷新 */
    public void setIcon(int resId) {
        icon = resId;
        dialog.refresh();
    }

    public void setIconRes(int resId) {
        setIcon(resId);
    }

    public void setIconResId(int resId) {
        setIcon(resId);
    }

    public int getIcon() {
        return icon;
    }

    public void setOnItemClickListener(DialogItemClickListener listener) {
        this.listener = listener;
    }

    public void setClickListener(DialogItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
