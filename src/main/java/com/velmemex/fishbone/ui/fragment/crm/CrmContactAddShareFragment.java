/*
 * User picker for sharing contacts; it replaces only the title text that the base sets.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;

public class CrmContactAddShareFragment extends AddUserFragment{
    @Override
    protected void setTitle(){
        super.setTitle();
        fragment_title.setText("共享联系人");
    }
}
