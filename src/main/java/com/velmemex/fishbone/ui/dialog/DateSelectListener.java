package com.velmemex.fishbone.ui.dialog;

/**
 * 日期选择框确认时的回调, 参数为选中的值的文字 (格式见 DatePickerDialog).
 */
public interface DateSelectListener {
    void onSelected(String value);
}
