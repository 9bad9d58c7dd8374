package com.velmemex.fishbone.ui.dialog;

/**
 * 日期选择框的内容: 日期和时间, 日期, 时间, 分钟数, 日期和上午/下午.
 */
public enum PickerMode {
    SHOW_DATE_TIME,
    SHOW_DATE,
    SHOW_TIME,
    SHOW_MINUTE,
    SHOW_DATE_AM_PM;
}
