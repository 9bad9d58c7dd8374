/*
 * Holds one entry of an operation popup: its text, an optional text colour, an optional icon, a
 * checked flag, a number and the listener to call when it is picked. Many public setters only
 * forward to one another, so several names write the same field: setTitle and setContact go to
 * setText, setSelected goes to setChecked, setPosition goes to setId, and four listener setters go
 * to setOnSelectListener. getText, getTitle and getValue all return that one text.
 */
package com.velmemex.fishbone.ui.pop;

import com.velmemex.fishbone.BaseEntity;

/**
 * 弹出菜单的一项: 文字, 文字颜色, 图标 (-1 为无图标), 是否选中, 编号和选中回调.
 */
public class PopMenuItem {
    final OperateListPop pop;
    private String text;
    private int textColor;
    /**
     * Records whether setTextColor was ever called, because textColor's default of 0 cannot tell
     * "unset" apart from a colour whose int value is 0.
     */
    private boolean hasTextColor;
    /**
     * -1 means no icon, and getIconRes returns it unchanged until setIconRes or setIconResource is
     * called.
     */
    private int iconRes = -1;
    private boolean checked;
    private int id;
    FilterSelectListener selectListener;

    public PopMenuItem(OperateListPop pop) {
        this.pop = pop;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** 以人员为一项: 显示其姓名 */
    public void setContact(BaseEntity person) {
        // Only the name is kept; the person object is not stored, so getValue later returns the
        // name as well.
        setText(person.getName());
    }

    public void setTitle(String text) {
        setText(text);
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return text;
    }

    public String getValue() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
        hasTextColor = true;
    }

    boolean hasTextColor() {
        return hasTextColor;
    }

    int getTextColor() {
        return textColor;
    }

    public void setIconRes(int resId) {
        iconRes = resId;
    }

    public void setIconResource(int resId) {
        setIconRes(resId);
    }

    int getIconRes() {
        return iconRes;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelected(boolean selected) {
        setChecked(selected);
    }

    boolean isChecked() {
        return checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        setId(position);
    }

    /**
     * Returns whatever setId or setPosition stored last, or 0 if neither was called.
     */
    public int getIndex() {
        return id;
    }

    public void setOnSelectListener(FilterSelectListener listener) {
        selectListener = listener;
    }

    public void setOnClickListener(FilterSelectListener listener) {
        setOnSelectListener(listener);
    }

    public void setSelectListener(FilterSelectListener listener) {
        setOnSelectListener(listener);
    }

    public void setOnItemClickListener(FilterSelectListener listener) {
        setOnSelectListener(listener);
    }
}
