package com.velmemex.fishbone.ui.dialog;

/**
 * 账单类别和金额选定时的回调: 金额 ("" 为未填) 和选中的类别.
 */
public interface BillTypeSelectListener {
    void onBillTypeSelected(String amount, BillTypeItem item);
}
