/*
 * Handles a tap in the customer detail's create-contact popup. The popup closes first, then the
 * row position picks one of three screens, each started through the fragment's base activity with
 * its own tag.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmRecordType;

import java.util.List;

/**
 * The contacts menu of a customer: 新建联系人 opens the contact form for this customer, 关联联系人
 * picks contacts not yet related, 取消关联联系人 picks related ones to unrelate.
 */
class Attachment implements AdapterView.OnItemClickListener {
    final CrmCustomerDetailFragment fragment;
    final List items;

    Attachment(CrmCustomerDetailFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mCreateContactPop.dismiss();
        // A position other than 0, 1 or 2 only closes the popup.
        if (position == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", fragment.getTag());
            // The new-contact screen gets this fragment's tag and the customer's simple_name, or
            // an empty name while the customer JSON is not loaded.
            bundle.putString("name", fragment.mCustomerJObj != null ? fragment.mCustomerJObj.getString("simple_name") : "");
            fragment.baseActivity.startFragment(CrmCustomerDetailCreateContact.class, "CUSTOMER_DETAIL_2_CREATE_CONTACT", true, bundle);
        } else if (position == 1) {
            // Both search entries open the same search fragment and differ only in this mClickType
            // value, the tag and the record type in the bundle: TYPE_NOT_REL for relating,
            // TYPE_REL for unrelating.
            fragment.mClickType = "relateContact";
            fragment.baseActivity.startFragment(CrmCustomerRelateContactSearchFragment.class, "CUSTOMER_DETAIL_2_RELATE_CONTACT", true,
                    fragment.getBundle(CrmRecordType.TYPE_NOT_REL));
        } else if (position == 2) {
            fragment.mClickType = "cancelRelateContact";
            fragment.baseActivity.startFragment(CrmCustomerRelateContactSearchFragment.class, "CUSTOMER_DETAIL_2_CANCEL_RELATE_CONTACT", true,
                    fragment.getBundle(CrmRecordType.TYPE_REL));
        }
    }
}
