/*
 * Shows the bill list in select mode so the user can pick bills for an expense application. Bills
 * are loaded in pages of 20 through BillManager, with the replies handled on updateHandler. When
 * the add action is triggered, mUsedValue decides which caller gets the checked bills. That caller
 * is the travel apply fragment or the daily apply fragment, found by mFromFragmentTagName, and
 * this fragment then pops itself.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import app.model.BillManager;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.bill.BillListFragment;

import java.util.ArrayList;
import java.util.List;

public class FinanceSelectBillFragment extends BillListFragment {
    /**
     * Set from the fragmentUsedType argument and 0 when it is absent. operateClickAdd acts only
     * when it equals one of FinanceCreateBillFragment's USED_VALUE constants.
     */
    private int mUsedValue;// 1 = back to travel apply; 2 = back to daily apply
    /**
     * Uuids passed by the caller under the key uuid.
     */
    ArrayList selectedUuids;
    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Method
    /////////////////////////////////////////////////////////////////////////////////////////
    private void addBillsAndBackToTravelApplyFragment() {
        // The checked bills go to the travel apply fragment. The fragment pops even when that
        // caller is not found, which drops the selection.
        List selectedBillList = billAdapter.getSelectedItems();
        Fragment fg = baseActivity.getFragmentByTag(mFromFragmentTagName);
        if(fg != null && fg instanceof FinanceTravelApplyFragment){
            ((FinanceTravelApplyFragment)fg).addBillAfterSelectedBills(selectedBillList);
        }
        popSelf();
    }

    private void newBillExpenseAndBackToBillApplyFragment() {
        // Same as the travel path, but the bills go to the daily apply fragment's
        // loadBillDataAndRefreshListView.
        List selectedBillList = billAdapter.getSelectedItems();
        Fragment fg = baseActivity.getFragmentByTag(mFromFragmentTagName);
        if(fg instanceof FinanceDailyApplyFragment){
            ((FinanceDailyApplyFragment)fg).loadBillDataAndRefreshListView(selectedBillList);
        }
        popSelf();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Method
    /////////////////////////////////////////////////////////////////////////////////////////

    private Handler updateHandler = new Handler(new BillUpdateCallback(this));

    /**
     * The next page starts at the current row count, so with 40 bills loaded it asks for 20
     * starting at offset 40. The flags are set before the request so the reply is treated as
     * appended data.
     */
    @Override
    protected void loadMoreData() {
        // load more
        showLoadingOnImageView(R.id.process_loadingimg);
        mIsAppendData = true;
        mIsOnLoading = true;
        // 发送获取账单列表请求
        BillManager.getInstance().fetchBillList(billAdapter.getCount(), 20, updateHandler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(bundle != null){
            selectedUuids = bundle.getStringArrayList("uuid");
            mUsedValue = bundle.getInt("fragmentUsedType", 0);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("选择账单");
    }

    @Override
    public void onCheckboxClicked(View v) {
        super.onCheckboxClicked(v);
        boolean checked = ((CheckBox) v).isChecked();
        // 全选按键
        switch(v.getId()) {
            // The select-all checkbox checks or unchecks every bill at once.
            case R.id.item_list_check_box:
                billAdapter.reload(checked);
                break;
        }
    }

    @Override
    protected void setData() {
        // Select mode is switched on before the base setData runs, so the list is built with
        // checkboxes.
        billAdapter.setSelectMode(true);
        super.setData();
        showLoadingOnImageView(R.id.process_loadingimg);
        //加载账单数据
        BillManager.getInstance().fetchBillList(billAdapter.getCount(), 20, updateHandler);
    }

    @Override
    protected void reloadData() {
        // After the base reload, setData fetches the first page again, starting at the adapter's
        // current count.
        super.reloadData();

        setData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        showAddBtn();
        mListView.getRefreshableView().setOnItemClickListener(new BillItemClickListener(this));
    }

    @Override
    protected void operateClickAdd() {
        super.operateClickAdd();
        switch (mUsedValue) {
            case FinanceCreateBillFragment.USED_VALUE_TRAVEL:
                addBillsAndBackToTravelApplyFragment();
                break;
            case FinanceCreateBillFragment.USED_VALUE_DAILY:
                newBillExpenseAndBackToBillApplyFragment();
                break;
        }
    }
}
