package com.velmemex.fishbone.ui.dialog;

/**
 * 日期选择框确认后的回调, 参数为选中的值的文字; 由回调关闭选择框.
 */
public interface DatePickerCallback {
    void onDatePicked(String value);
}
