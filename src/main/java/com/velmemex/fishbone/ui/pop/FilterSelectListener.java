package com.velmemex.fishbone.ui.pop;

/**
 * 弹出菜单中一项被选中时的回调, position 为该项在菜单中的位置.
 */
public interface FilterSelectListener {
    void onSelect(int position);
}
