/*
 * Searchable contact list with single-choice rows, fetched from CrmService.listContacts in pages
 * of 20. The scope comes from the bundle key "SCOPE" and defaults to "all". Results return through
 * mDataCallback, a Handler wrapping CrmContactSearchHandler. Between onCreate and onDestroy the
 * fragment is subscribed to EventBus, so a CrmContactCreatedEvent reruns setData on the main
 * thread. The plus button opens the contact-creation fragment.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmContactCreatedEvent;
import com.velmemex.fishbone.crm.CrmRecordType;
import com.velmemex.fishbone.crm.CrmService;

import adapters.SelectableContactAdapter;
import app.filter.model.ChoiceMode;
import app.util.DisplayUtil;

import de.greenrobot.event.EventBus;

/**
 * 联系人搜索页面
 */
public class CrmContactSearchFragment extends ShowItemListBaseFragment {

    protected SelectableContactAdapter contactSearchAdapter;
    protected String mScope = "all";
    protected String mCustomerId = "";
    protected CrmRecordType mIsRelatedWithCustomer = CrmRecordType.TYPE_ALL;
    /**
     * Built at field initialisation, so the Handler binds to the looper of the thread constructing
     * the fragment.
     */
    protected Handler mDataCallback = new Handler(new CrmContactSearchHandler(CrmContactSearchFragment.this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus holds registered subscribers, so this registration must stay paired with the
        // unregister call in onDestroy.
        registerEventHandle();

        if(null != bundle && !bundle.isEmpty()){
            if(bundle.containsKey("SCOPE")){
                // Bundle.getString with a default also returns "all" when the key maps to null.
                mScope = bundle.getString("SCOPE", "all");
            }
        }
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    /**
     * Under EventBus's onEventMainThread convention this runs on the UI thread, so calling setData
     * to refresh the list after a contact is created elsewhere is safe.
     */
    public void onEventMainThread(CrmContactCreatedEvent event) {
        setData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void clickSearchBtn() {
        super.clickSearchBtn();

        // Clearing must come before fetchData, because the request offset is the adapter's item
        // count. A new search therefore starts at 0 instead of after the old results.
        contactSearchAdapter.clearAll();
        fetchData();
    }

    @Override
    protected void clickFinishBtn() {
        super.clickFinishBtn();
        baseActivity.showFragment(CrmContactCreateBaseFragment.class, "CRM_CONTACT_SEARCH_2_CREATE_CONTACT", true, null);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        // 头部的padding设置为-15dp
        int padding = DisplayUtil.dip2px(15);
        mListView.getRefreshableView().setPadding(0, -padding, 0, 0 );

        contactSearchAdapter = new SelectableContactAdapter(baseActivity, true, true);
        // Only one contact can be marked at a time.
        contactSearchAdapter.setChoiceMode(ChoiceMode.MODE_SINGLE_CHOICE);
        mListView.setAdapter(contactSearchAdapter);
    }

    @Override
    protected void initHeadTitle(View view) {
        super.initHeadTitle(view);
        mTitle.setText("搜索联系人");
        mFinishRight.setVisibility(View.VISIBLE);

        Drawable drawable = getResources().getDrawable(R.drawable.common_icon_add);
        if (null != drawable) {
            // 必须设置图片大小,否则不会显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFinishRight.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void initTab(View view) {
        super.initTab(view);
        mSearchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Both flags are set before the request goes out, so they are already in place when the
        // reply is handled.
        mIsAppendData = true;
        mIsOnLoading = true;
        fetchData();
    }

    private void fetchData() {
        showLoadingOnImageView(R.id.crm_contact_search_loading);
        // The offset is the number of rows already shown, with a page size of 20. After 40 rows,
        // the next page starts at 40. By default mCustomerId is empty and the relation type is
        // TYPE_ALL.
        CrmService.getInstance().listContacts(mScope, contactSearchAdapter.getCount(), 20, mIsRelatedWithCustomer, mCustomerId, mSearchText, mDataCallback);
    }

}
