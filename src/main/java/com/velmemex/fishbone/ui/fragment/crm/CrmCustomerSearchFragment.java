/*
 * Searchable, paged list of all customers, with a header button that opens customer creation.
 * loadCustomers asks CrmService for the next page of 7 after the rows already shown, and results
 * come back through updateHandler. A new search, a reload and every CrmCustomerChangeEvent fetch
 * again. The EventBus subscription lasts from onCreate to onDestroy.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;
import com.velmemex.fishbone.crm.CrmService;

import adapters.CompanyListAdapter;
import app.util.DisplayUtil;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CrmCustomerSearchFragment extends ShowItemListBaseFragment {
    /**
     * Holds the loaded customers; its item count serves as the paging offset.
     */
    CompanyListAdapter searchAdapter;

    private Handler updateHandler = new Handler(new PasswordBackClickListener(this));

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    /**
     * Scope is "all" with both filter arguments null. With 14 rows shown, for example, the next
     * request starts at offset 14 for 7 rows.
     */
    private void loadCustomers() {
        showLoadingOnImageView(R.id.img_loading);
        CrmService.getInstance().listCustomers("all", null, null, mSearchText, searchAdapter.getCount(), 7, updateHandler);
    }

    // EVENT 事件处理
    @Override
    protected void clickFinishBtn() {
        // Super is not called here; the header button only opens the create screen.
        baseActivity.openFragment(CrmCustomerCreateBaseFragment.class, "FRAGMENT_CRM_CUSTOMER_SEARCH_2_CUSTOMER_CREATE", true, null);
    }

    @Override
    protected void clickSearchBtn() {
        super.clickSearchBtn();
        // Resetting the adapter to an empty list makes the search start at offset 0.
        ArrayList searchResult = new ArrayList<>();
        searchAdapter.setItems(searchResult);
        loadCustomers();
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        // Turns off overscroll and uses a 0.5 dp divider in the page background color.
        int height = DisplayUtil.dip2px(0.5f);
        mListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        Drawable divider = new ColorDrawable(getResources().getColor(R.color.v2_page_bg_color));
        mListView.getRefreshableView().setDivider(divider);
        mListView.getRefreshableView().setDividerHeight(height);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        searchAdapter = new CompanyListAdapter(baseActivity);
        mListView.setAdapter(searchAdapter);
        setTitle(R.string.crm_customer_search);
        mSearchLayout.setVisibility(View.VISIBLE);
        mEditSearch.setHint("搜索客户");
        mFinishRight.setVisibility(View.VISIBLE);

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.a15011901_btn_icon_addclient);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFinishRight.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Marks the next result as an appended page before requesting it.
        mIsAppendData = true;
        mIsOnLoading = true;
        loadCustomers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so events arrive for the whole
        // lifetime of the fragment.
        registerEventHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any customer change clears the list and fetches again from offset 0 on the main thread.
     */
    public void onEventMainThread(CrmCustomerChangeEvent event) {
        searchAdapter.clearAll();
        loadCustomers();
    }

    @Override
    protected void reloadData() {
        // The adapter is not cleared here, so the request continues from the current row count.
        super.reloadData();
        loadCustomers();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new PasswordResultHandler(this));
    }
}
