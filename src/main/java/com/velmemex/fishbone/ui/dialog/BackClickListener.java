package com.velmemex.fishbone.ui.dialog;

/**
 * 金额输入框提交时的回调: 金额 ("" 为未填) 和选中的类别.
 */
interface BackClickListener {
    void onSelect(String amount, BillTypeItem item);
}
