/*
 * Contact search used to link contacts to a customer or to unlink them. It always shows the
 * selected-items bar and labels the title and confirm button by the relation filter from the
 * arguments.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import com.velmemex.fishbone.crm.CrmRecordType;

import callback.SelectUserCallback;

/**
 * 搜索联系人界面
 */
public class CrmCustomerRelateContactSearchFragment extends CrmCustomerRelateBaseFragment implements SelectUserCallback {

    @Override
    protected void initHeadTitle(View view) {
        super.initHeadTitle(view);
        mFinishRight.setVisibility(View.VISIBLE);
        // TYPE_NOT_REL gives the "关联" (link) labels and TYPE_REL gives the "取消关联" (unlink) labels;
        // any other type keeps the parent's "搜索联系人" title and OK text.
        if (mIsRelatedWithCustomer == CrmRecordType.TYPE_NOT_REL) {
            mTitle.setText("关联联系人");
            mFinishRight.setText("关联");
        } else if (mIsRelatedWithCustomer == CrmRecordType.TYPE_REL) {
            mTitle.setText("取消关联联系人");
            mFinishRight.setText("取消关联");
        }
    }

    @Override
    protected void initTab(View view) {
        super.initTab(view);
        showSelectedItemLayout();
    }
}
