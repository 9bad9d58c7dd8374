/*
 * Business-card scan screen used while creating a customer. It shows the save control, keeps the
 * extra details expanded and hides mLayoutSave. To create a contact it opens
 * CrmContactCreateWithInfoFragment with the current contact JSON. From onCreate to onDestroy it
 * listens on EventBus, and a CrmContactCreatedEvent shows the event's contact through
 * setContactView on the main thread.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.crm.CrmContactCreatedEvent;

import de.greenrobot.event.EventBus;

/**
 * VCard页面。
 */
public class CrmCustomerCreateInVCardFragment extends CrmVCardFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandle();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CrmContactCreatedEvent event) {
        setContactView(event.getContact());
    }

    @Override
    protected void initHead(View view) {
        super.initHead(view);
        mTitle.setText("扫名片");
        mSave.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initShowMoreLayout() {
        // No super call is made, so the extra-detail section is always expanded on this screen.
        setShowMoreDetailLayout(true);
    }

    @Override
    protected void initTextView(View view) {
        super.initTextView(view);
        mTextViewContact.setHint("创建联系人");
    }

    @Override
    protected void showContactCreateFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", mContactJObj);
        // The opened screen receives this fragment's tag as "fragment_name", along with DIRECTLY
        // set to true.
        bundle.putString("fragment_name", getTag());
        bundle.putBoolean("DIRECTLY", true);
        baseActivity.showFragment(CrmContactCreateWithInfoFragment.class, "CUSTOMER_V_CARD_2_CREATE_CONTACT", true, bundle);
    }

    @Override
    protected void initLayoutSave(View view) {
        super.initLayoutSave(view);
        mLayoutSave.setVisibility(View.GONE);
    }
}
