/*
 * Declares the confirm callback that receives the picked value as a Date.
 */
package com.velmemex.fishbone.ui.dialog;

import java.util.Date;

/**
 * 日期选择框确认时的回调, 参数为选中的日期.
 */
public interface DatePickedListener {
    void onDatePicked(Date date);
}
