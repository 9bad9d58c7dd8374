/*
 * Contact creation started from a customer's detail page. The owning-customer row is shown but
 * disabled, stripped of its drawables and filled with mBelongCustomerName.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

/**
 * 客户详情页面进入创建联系人流程
 */
public class CrmCustomerDetailCreateContact extends CrmContactCreateBaseFragment{

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        mLayoutBelong.setVisibility(View.VISIBLE);

        // 这里禁用掉了所属客户选择的功能
        mLayoutBelong.setEnabled(false);
    }

    @Override
    protected void initTextView(View view) {
        super.initTextView(view);
        // The padding is zeroed because the row no longer shows any drawable.
        mTextViewBelong.setCompoundDrawablePadding(0);
        mTextViewBelong.setCompoundDrawables(null, null, null, null);
        mTextViewBelong.setText(mBelongCustomerName);
    }

}
