/*
 * Shows an existing bill from a finance list in the editable bill form and writes edits back into
 * that list, without calling BillManager. onCreate reads the item index and source fragment tag
 * from the arguments, and onViewCreated uses that tag to find the fragment and fill the form from
 * its bill item. Meanwhile expense types load through BillDetailLoadCallback.
 * updateBillExpenseAndBackToBillDetailListFragment builds a fresh Bill from the form and hands it
 * to the same fragment at the same index.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import app.model.Bill;
import app.model.BillManager;
import app.util.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.finance.FinanceBillDetailListFragment;

import java.util.ArrayList;

public class BillDetailFragment extends BillEditFragment {

    public static final String CURRENT_BILL_INDEX = "currentBillIndex";
    /**
     * Position of the bill in the source list and the slot the edited bill replaces; stays 0 when
     * no arguments were given.
     */
    private int mCurrentBillIndex;

    private String mFromFragmentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();

        if (bundle != null) {
            mCurrentBillIndex = bundle.getInt(CURRENT_BILL_INDEX);
            mFromFragmentTag = bundle.getString("fragment_name");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitle.setText(R.string.menu_detail_bill);
        mHistoryBill.setVisibility(View.GONE);
        mBillFinished.setText("修改");
        mBillFinished.setEnabled(false);

        // 设置点击事件
        mBillFinished.setOnClickListener(new BillDetailSaveClickListener(this));

        showLoadingOnImageView(R.id.loading_content);

        BillManager.getInstance().fetchExpenseTypes(new Handler(new BillDetailLoadCallback(this)));


        // Without a source tag, or if the tag does not find a FinanceBillDetailListFragment, the
        // form keeps only its defaults.
        if (mFromFragmentTag != null) {
            Fragment fragment = baseActivity.findFragmentByTag(mFromFragmentTag);
            if (fragment instanceof FinanceBillDetailListFragment) {
                FinanceBillDetailListFragment detailListFragment = (FinanceBillDetailListFragment) fragment;
                Bill bill = detailListFragment.getBillItem();

                initUIWithBillData(bill);
            }
        }
    }


    /**
     * 更新本地并返回！
     */
    final void updateBillExpenseAndBackToBillDetailListFragment() {
        long currentDate = getCurrentDate();

        ArrayList attachList = getAttachList();
        double total = 0;
        try {
            total = Double.valueOf(getTotalAmount());
        } catch (NumberFormatException ignored) {
        }

        // A blank or non-numeric amount leaves total at 0 and is rejected here with the fragment
        // left open; for example "abc" and "0.00" both only show the toast.
        if (total <= 0) {
            ToastUtil.showShortToast(R.string.bill_amount_invalid);
            return;
        }

        Bill bill = new Bill();
        bill.setCategory(getCurrentBillItemExpenseCategory());
        bill.setTotal(total);
        bill.setExpenseDate(currentDate);
        bill.setSummary(getSummaryText());

        bill.setAdjuncts(attachList);

        if (mFromFragmentTag != null) {

            Fragment fragment = baseActivity.findFragmentByTag(mFromFragmentTag);
            if (fragment instanceof FinanceBillDetailListFragment) {
                ((FinanceBillDetailListFragment) fragment).updateBillItem(mCurrentBillIndex, bill);
            }
        }
        // Pops even when the source fragment is gone, in which case the edited bill goes nowhere.
        popSelf();
    }
}
