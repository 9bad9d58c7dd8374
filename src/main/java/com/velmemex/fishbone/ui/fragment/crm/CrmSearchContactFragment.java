/*
 * Contact search screen built on ContactsFragment. It shows the search title and a back button,
 * hides the right-hand button and the bottom layout, and sends a tapped contact to
 * ItemClickListener. openSignRecordOfSomeone opens that person's sign-in records with this
 * fragment's tag and the uuid.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.contact.ContactsFragment;

public class CrmSearchContactFragment extends ContactsFragment {

    @Override
    protected void initView(View view) {
        super.initView(view);

        fragment_title.setText(R.string.menu_search);
        mBack.setVisibility(View.VISIBLE);
        mFinishRight.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void setData() {
        super.setData();
        this.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();

        this.contactListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * The caller tag goes in under "fragment_name" and the person under "uuid", the argument keys
     * that the detail screens read.
     */
    final void openSignRecordOfSomeone(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", getTag());
        bundle.putString("uuid", uuid);
        baseActivity.showFragment(CrmSignRecordOfSomeoneFragment.class, "FRAGMENT_CRM_SEARCH_CONTACT_2_CRM_SIGN_RECORD_OF_SOMEONE", true, bundle);
    }

    /**
     * Overridden with an empty body, so the base version's login-state behaviour is skipped and
     * the search title set in initView stays.
     */
    @Override
    protected void updateTitleByLoginState() {
    }
}
