/*
 * Chooses which icon slot, left or right, OperateListDialog fills in each row.
 */
package com.velmemex.fishbone.ui.dialog;

/**
 * 列表对话框中选中标记的位置.
 */
public enum DialogPosition {
    LEFT,
    RIGHT;
}
