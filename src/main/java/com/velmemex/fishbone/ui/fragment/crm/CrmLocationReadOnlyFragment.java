/*
 * Shows a location read-only by reusing SignLocationFragment: after the base setup it changes the
 * title, hides the location list and sets readOnly.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import com.velmemex.fishbone.ui.fragment.sign.SignLocationFragment;

public class CrmLocationReadOnlyFragment extends SignLocationFragment {

    @Override
    protected void initView(View view) {
        super.initView(view);

        mTitle.setText("查看位置");
        locationList.setVisibility(View.GONE);

        readOnly = true;
    }

}
