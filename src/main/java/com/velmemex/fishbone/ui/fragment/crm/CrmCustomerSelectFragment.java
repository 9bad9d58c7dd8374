/*
 * Lets the user pick one customer from a searchable, paged list of all customers and returns it to
 * the fragment that opened this screen. setData fetches 10 customers at a time, starting after the
 * rows already shown. Searches and CrmCustomerChangeEvent clear the adapter and fetch from the
 * start. pickCustomer hands the choice back by reflection and closes the screen. The EventBus
 * subscription lasts from onCreate to onDestroy.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;
import com.velmemex.fishbone.crm.CrmService;

import adapters.CustomerSelectAdapter;
import callback.CustomerSelectCallback;
import app.common.CommonUtils;
import app.util.DisplayUtil;
import app.util.Logger;
import de.greenrobot.event.EventBus;

/**
 * CRM客户选择界面
 */
public class CrmCustomerSelectFragment extends ShowItemListBaseFragment {
    /**
     * The adapter's row count is the paging offset; selectedUuid holds the "selected_uuid"
     * argument.
     */
    CustomerSelectAdapter selectAdapter;
    String selectedUuid;
    private Handler updateHandler = new Handler(new CustomerSelectLoadCallback(this));

    /**
     * The caller is found by mFromFragmentTagName and handleSelectCrmCustomer is invoked on it by
     * reflection. A failure is only logged, and the screen pops itself whether or not a caller was
     * found.
     */
    protected void pickCustomer(CrmCustomer customer) {
        Fragment fragment = baseActivity.findFragment(mFromFragmentTagName);
        if (fragment instanceof CustomerSelectCallback) {
            try {
                CommonUtils.invokeMethod(fragment, "handleSelectCrmCustomer", new Object[]{customer, Boolean.valueOf(true), new Bundle()});
            } catch (Exception e) {
                Logger.getInstance().error(e.getMessage());
            }
        }
        popSelf();
    }

    // EVENT 事件处理
    @Override
    protected void clickFinishBtn() {
        // The header button, labelled "新建", opens customer creation after the parent's finish
        // handling.
        super.clickFinishBtn();
        baseActivity.openFragment(CrmCustomerCreateBaseFragment.class, "CUSTOMER_SELECT_2_CUSTOMRE_CREATE", true, null);
    }

    @Override
    protected void clickSearchBtn() {
        // Clearing the adapter makes setData request from offset 0.
        super.clickSearchBtn();
        selectAdapter.clearAll();
        setData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        selectAdapter = new CustomerSelectAdapter(baseActivity);
        mListView.setAdapter(selectAdapter);
        // The 12 dp negative top padding pulls the content up; left and right padding are 12 dp
        // each.
        mListView.getRefreshableView().setPadding(DisplayUtil.dip2px(12), -DisplayUtil.dip2px(12), DisplayUtil.dip2px(12), 0);
        setTitle(R.string.crm_customer_select);
        // The adapter is put into selectable mode.
        selectAdapter.setSelectable(true);
        mSearchLayout.setVisibility(View.VISIBLE);
        mFinishRight.setText("新建");
        mFinishRight.setVisibility(View.VISIBLE);
        mEditSearch.setHint("搜索客户");
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Both flags are set before fetching so the page is appended.
        mIsAppendData = true;
        mIsOnLoading = true;
        setData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The optional pre-selected uuid is read from the arguments; it is null when the key is
        // absent.
        selectedUuid = bundle.getString("selected_uuid");
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any customer change reloads the list from the start on the main thread.
     */
    public void onEventMainThread(CrmCustomerChangeEvent event) {
        selectAdapter.clearAll();
        setData();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        setData();
    }

    /**
     * Requests 10 customers in scope "all", filtered by mSearchText, starting at the adapter's
     * current count; for example, 20 rows shown gives offset 20.
     */
    @Override
    protected void setData() {
        super.setData();
        showLoadingOnImageView(R.id.img_loading);
        CrmService.getInstance().listCustomers("all", null, null, mSearchText, selectAdapter.getCount(), 10, updateHandler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new CustomerSelectItemClickListener(this));
    }
}
