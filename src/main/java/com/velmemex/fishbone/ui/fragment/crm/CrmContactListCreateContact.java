/*
 * Contact-creation form that, after the base layout is built, makes the mLayoutBelong section
 * visible.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

public class CrmContactListCreateContact extends CrmContactCreateBaseFragment
{

    @Override
    protected void initLayout(View rootView)
    {
        super.initLayout(rootView);
        mLayoutBelong.setVisibility(View.VISIBLE);
    }

}
