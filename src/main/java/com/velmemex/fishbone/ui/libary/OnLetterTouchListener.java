/*
 * SideBar calls this only when the touched letter differs from the last one.
 */
package com.velmemex.fishbone.ui.libary;

/**
 * 字母索引条上按到的字母改变时的回调.
 */
public interface OnLetterTouchListener {
    void onTouchingLetterChanged(String letter);
}
