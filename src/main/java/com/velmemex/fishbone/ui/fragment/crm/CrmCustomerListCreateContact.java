/*
 * A contact creation screen that hides mLayoutBelong after the base class has set up its layout.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

public class CrmCustomerListCreateContact extends CrmContactCreateBaseFragment {

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        this.mLayoutBelong.setVisibility(View.GONE);
    }
}
