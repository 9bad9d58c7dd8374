package com.velmemex.fishbone.ui.fragment.crm;

import callback.RefreshCallback;

/**
 * What the customer's record page reports through its JS bridge, for the customer detail.
 */
abstract class CustomerDetailWebViewCallback implements RefreshCallback {
    final CrmCustomerDetailFragment fragment;

    CustomerDetailWebViewCallback(CrmCustomerDetailFragment fragment) {
        this.fragment = fragment;
    }
}
