/*
 * Reuses the bill form to display the bill selected in FinanceDetailToDetailListFragment without
 * allowing changes. After the base setup it hides the history and finish views, disables the
 * summary field and the retake button, then fills the fields from that fragment's selected bill.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.finance.FinanceDetailToDetailListFragment;

import app.model.Bill;

public class BillDetailReadOnlyFragment extends BillEditFragment {

    public static final String CURRENT_BILL_INDEX = "currentBillIndex";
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
        // INVISIBLE rather than GONE keeps the space the button takes in the layout.
        mBillFinished.setVisibility(View.INVISIBLE);
        mEditText.setEnabled(false);

        setEditEnabled(false);
        ImageView btnRetake = (ImageView) view.findViewById(R.id.btn_retake_pic);

        // The retake button is looked up in this view and may be absent from the layout, hence the
        // null check.
        if (btnRetake != null) {
            btnRetake.setVisibility(View.INVISIBLE);
        }

        if (mFromFragmentTag != null) {
            Fragment fragment = baseActivity.findFragmentByTag(mFromFragmentTag);

            if (fragment instanceof FinanceDetailToDetailListFragment) {
                FinanceDetailToDetailListFragment detailListFragment = (FinanceDetailToDetailListFragment) fragment;
                Bill bill=detailListFragment.getSelectedBill();

                initUIWithBillData(bill);
            }
        }
    }

    /**
     * Replaces the base click handling, so taps on the date, category, camera and history views
     * that setListener registered do nothing. Only the back view acts, and it pops without the
     * base's upload cancel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                popSelf();
                break;
            default:
                break;
        }
    }
}
