/*
 * Adds one expense line to a parent apply form through the BillEditFragment editor. onCreate reads
 * the parent's tag and a use value from the arguments. The finish button starts disabled and stays
 * so until BillCreateHandler handles the expense-type fetch started in setData. On finish, the
 * amount is checked, the keyboard is closed, and a one-bill list goes to a travel or a daily apply
 * fragment by use value before the screen pops.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import app.model.Bill;
import app.model.BillManager;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.bill.BillEditFragment;

import java.util.ArrayList;
import java.util.List;

public class FinanceCreateBillFragment extends BillEditFragment {

    /**
     * Argument key for the use value. Missing arguments leave it 0, which matches neither case, so
     * finish closes the keyboard and does nothing else.
     */
    public static final String FRAGMENT_USED_KEY = "fragmentUsedType";
    public static final int USED_VALUE_TRAVEL = 1;
    public static final int USED_VALUE_DAILY = 2;

    private String mFromTagName;
    private int mUsedValue;

    /**
     * If the tag does not resolve to a travel apply fragment, the bill is dropped, but the screen
     * still pops.
     */
    private void addFromTravelApplyFragment() {
        Fragment fragment = baseActivity.getFragmentByTag(mFromTagName);
        if (null != fragment && fragment instanceof FinanceTravelApplyFragment) {
            ((FinanceTravelApplyFragment) fragment).addBillData(getBillData());
        }
        popSelf();
    }

    /**
     * Builds exactly one bill from the form: category, parsed amount, date, summary and
     * attachments.
     */
    private List getBillData() {
        List<Bill> list = new ArrayList<Bill>();
        Bill bill = new Bill();
        bill.setCategory(getCurrentBillItemExpenseCategory());
        bill.setTotal(Double.valueOf(getTotalAmount()));
        bill.setExpenseDate(getCurrentDate());
        bill.setSummary(getSummaryText());
        bill.setAdjuncts(getAttachList());
        list.add(bill);
        return list;
    }

    /**
     * Only the amount is required. An empty amount shows the hint text as a toast.
     */
    private boolean isContentRight() {
        boolean isRight = true;
        if (TextUtils.isEmpty(getTotalAmount())) {
            isRight = false;
            ToastUtil.showShortToast(R.string.bill_item_total_hint);
        }
        return isRight;
    }

    /**
     * Same as the travel path but for a daily apply fragment. Any other target drops the bill and
     * still pops.
     */
    private void newBillExpenseAndBackToBillApplyFragment() {
        Fragment fragment = baseActivity.getFragmentByTag(mFromTagName);
        if (fragment instanceof FinanceDailyApplyFragment) {
            ((FinanceDailyApplyFragment) fragment).createNewBillDataAndRefreshListView(getBillData());
        }
        popSelf();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bill_finished:
                if (isContentRight()) {
                    closeKeyboard();
                    switch (mUsedValue) {
                        case USED_VALUE_TRAVEL:
                            addFromTravelApplyFragment();
                            break;
                        case USED_VALUE_DAILY:
                            newBillExpenseAndBackToBillApplyFragment();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (null != bundle) {
            mFromTagName = bundle.getString("fragment_name");
            mUsedValue = bundle.getInt(FRAGMENT_USED_KEY, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBillFinished.setOnClickListener(this);

        mTitle.setText("新建费用明细");
        mHistoryBill.setVisibility(View.GONE);
        mBillFinished.setText("添加");
        // BillCreateHandler enables it once the expense types are in.
        mBillFinished.setEnabled(false);
    }

    @Override
    protected void setData() {
        // Sets the date label and loads expense types. BillCreateHandler gets this fragment to
        // finish the setup.
        super.setData();
        setBillDate(R.string.bill_item_date);
        BillManager.getInstance().fetchExpenseTypes(new Handler(new BillCreateHandler(this)));
    }
}
