package com.velmemex.fishbone.ui.dialog;

/**
 * 操作菜单中选中一项时的回调, id 为该项的操作编号.
 */
public interface MenuItemSelectListener {
    void onMenuItemSelected(int id);
}
