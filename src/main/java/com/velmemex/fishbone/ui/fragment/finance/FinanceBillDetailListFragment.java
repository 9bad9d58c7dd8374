/*
 * Lists the expense lines of a parent apply form, found by the tag in mFromFragmentTagName,
 * instead of loading its own data. setData copies the bill list from a daily or a travel apply
 * fragment into billAdapter. updateBillItem writes an edited line both to the adapter and back to
 * that parent. Item click and long-click handlers receive this fragment.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.support.v4.app.Fragment;
import android.view.View;

import app.model.Bill;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.bill.BillListFragment;

import java.util.List;

public class FinanceBillDetailListFragment extends BillListFragment {

    Bill billItem;

    public void setBillItem(Bill bill){
        this.billItem = bill;
    }

    public Bill getBillItem(){
        return billItem;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle(R.string.bill_detail_title);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        setData();
    }

    /**
     * A tag that resolves to no fragment, or to any other fragment type, leaves bills null. An
     * empty list also shows the no-data layout instead of the list.
     */
    @Override
    protected void setData() {
        List<Bill> bills = null;
        Fragment fragment = baseActivity.getFragmentByTag(mFromFragmentTagName);
        if(fragment instanceof FinanceDailyApplyFragment){
            bills = ((FinanceDailyApplyFragment)fragment).getmBillList();
        }else if(fragment instanceof FinanceTravelApplyFragment){
            bills = ((FinanceTravelApplyFragment)fragment).getBillList();
        }
        if(bills != null && !bills.isEmpty()){
            showListView();
            billAdapter.setItems(bills);
        }else
            showNoDataLayout();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.getRefreshableView().setOnItemClickListener(new BillItemClickListener(this));
        mListView.getRefreshableView().setOnItemLongClickListener(new BillItemLongClickListener(this));
    }

    /**
     * The position indexes both lists, because setData filled the adapter from the parent's list
     * in the same order. Without a tag only the local row changes.
     */
    public void updateBillItem(int position,Bill billItem){
        billAdapter.setItem(position,billItem);
        if(mFromFragmentTagName != null){
            Fragment fragment = baseActivity.getFragmentByTag(mFromFragmentTagName);
            if(fragment instanceof FinanceDailyApplyFragment){
                ((FinanceDailyApplyFragment)fragment).updateListView(position,billItem);
            }else if(fragment instanceof FinanceTravelApplyFragment){
                ((FinanceTravelApplyFragment) fragment).updateBillDetailListData(position,billItem);
            }
        }
    }

}
