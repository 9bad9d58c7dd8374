/*
 * Lists the bills of a finance detail screen, which it finds by the tag of the fragment that
 * opened it: a daily claim supplies getmBillList and a travel claim supplies getTravelItems.
 * setData shows the no-data layout when neither gives any bills, and reloadData reads them again
 * after the base reload. selectedBill holds a bill stored through setSelectedBill, for others to
 * read with getSelectedBill.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.support.v4.app.Fragment;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.bill.BillListFragment;

import app.model.Bill;

import java.util.List;

public class FinanceDetailToDetailListFragment extends BillListFragment {

    Bill selectedBill ;

    public void setSelectedBill(Bill bill) {
        this.selectedBill= bill;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle("费用明细");
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        setData();
    }

    @Override
    protected void setData() {
        // Any other fragment type, or no fragment at all, leaves billList null, so the no-data
        // layout is shown.
        Fragment fragment = baseActivity.getFragmentByTag(mFromFragmentTagName);
        List billList = null;
        if(fragment instanceof FinanceDailyDetailFragment) {
            FinanceDailyDetailFragment detailFragment = (FinanceDailyDetailFragment) fragment;
            billList = detailFragment.getmBillList();
        } else if(fragment instanceof FinanceDetailTravelFragment) {
            FinanceDetailTravelFragment detailFragment = (FinanceDetailTravelFragment) fragment;
            billList = detailFragment.getTravelItems();
        }
        if(billList == null || billList.isEmpty()) {
            showNoDataLayout();
        } else {
            showListView();
            billAdapter.setItems(billList);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Item clicks on the list inside the refreshable view go to ContactCreatedHandler.
        this.mListView.getRefreshableView().setOnItemClickListener(new ContactCreatedHandler(this));
    }

    public Bill getSelectedBill() {
        return this.selectedBill;
    }
}
