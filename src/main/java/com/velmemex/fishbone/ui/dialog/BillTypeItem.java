/*
 * Pairs one CardInfo category with a selected flag for the bill type picker; the icon and name
 * getters read through to that category.
 */
package com.velmemex.fishbone.ui.dialog;

import app.model.CardInfo;

/**
 * 账单类别选择框的一项: 类别和是否选中.
 */
public class BillTypeItem {
    final BillTypeSelectDialog dialog;
    boolean selected;
    CardInfo type;

    public BillTypeItem(BillTypeSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void setCategory(CardInfo category) {
        type = category;
    }

    public CardInfo getCategory() {
        return type;
    }

    /**
     * Throws NullPointerException while no category is set.
     */
    public int getIconResId() {
        return type.getIconResId();
    }

    public String getTypeName() {
        return type.getName();
    }
}
