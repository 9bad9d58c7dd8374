/*
 * Reuses the bill edit screen to change an existing bill. It reads the bill's uuid, its list index
 * and the tag of the originating fragment from the arguments. When the view is created, it fetches
 * the expense types and the bill detail in parallel. The two completion flags let whichever
 * callback finishes last close the loading animation.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velmemex.fishbone.R;

import app.model.BillManager;

public class BillModifyFragment extends BillEditFragment {

    public static final String CURRENT_BILL_UUID = "currentBillUuid";
    public static final String CURRENT_BILL_INDEX = "currentBillIndex";
    String mCurrentBillUuid;
    /**
     * The adapter index of the bill in the originating list, used to update that row after a save.
     */
    int mCurrentBillIndex;
    String mFromFragmentTag;

    /**
     * Both flags start false and are set once, by their respective callbacks.
     */
    boolean mFetchExpanseTypeListFinished = false;
    boolean mGetBillDetailFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getArguments();
        // Without arguments, the uuid, index and originating tag keep their defaults of null, 0
        // and null.
        if (bundle == null) return;
        mCurrentBillUuid = bundle.getString(CURRENT_BILL_UUID);
        mCurrentBillIndex = bundle.getInt(CURRENT_BILL_INDEX);
        mFromFragmentTag = bundle.getString("fragment_name");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle.setText(R.string.bill_modify_title);
        mHistoryBill.setVisibility(View.GONE);
        mBillFinished.setText(R.string.bill_modify_btn);
        // The button stays disabled until the bill detail loads, which prevents saving over a bill
        // that has not been shown.
        mBillFinished.setEnabled(false);
        mBillFinished.setOnClickListener(new BillModifySaveClickListener(BillModifyFragment.this));

        //request expense types and bill detail data
        showLoadingOnImageView(R.id.loading_content);
        BillManager.getInstance().fetchExpenseTypes(new Handler(
                new BillModifyExpenseTypeCallback(BillModifyFragment.this)));
        BillManager.getInstance().fetchBill(mCurrentBillUuid, new Handler(
                new BillModifyDetailCallback(BillModifyFragment.this)));
    }

}
