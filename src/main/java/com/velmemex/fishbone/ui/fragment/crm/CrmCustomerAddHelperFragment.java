/*
 * Reuses the user picker titled "添加协助人", with sideBar made visible.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;

public class CrmCustomerAddHelperFragment extends AddUserFragment {

    @Override
    protected void setTitle() {
        fragment_title.setText("添加协助人");
        sideBar.setVisibility(View.VISIBLE);
    }
}
