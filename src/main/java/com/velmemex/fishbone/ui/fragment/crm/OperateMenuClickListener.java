/*
 * The "+" menu's item click: closes the pop-up, then position 0 opens the customer create form and
 * position 1 starts a photo capture with the fragment.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import app.common.MediaCapture;

/**
 * The "+" menu: 手动创建 opens the customer form, 扫名片 takes a photo of a business card.
 */
class OperateMenuClickListener implements AdapterView.OnItemClickListener {
    final CrmCustomerFragment fragment;

    OperateMenuClickListener(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.operatePop.dismiss();
        // Any other position only closes the menu.
        if (position == 0) {
            // The form opens with null arguments, so it starts with no customer data.
            fragment.baseActivity.openFragment(CrmCustomerCreateBaseFragment.class, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_CREATE", true, null);
        } else if (position == 1) {
            MediaCapture.startCapture(fragment);
        }
    }
}
