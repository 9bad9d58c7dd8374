/*
 * Lists bills page by page. setData loads the first page, and loadMoreData fetches the next 20
 * starting at the adapter's current count; both report to one handler bound to
 * BillHistoryLoadCallback. Row taps and long presses go to their own listeners, and updateBill
 * replaces one item in place.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import app.model.Bill;
import app.model.BillManager;

import android.os.Handler;
import android.view.View;

import com.velmemex.fishbone.R;

public class BillHistoryFragment extends BillListFragment {

    private Handler updateHandler = new Handler(new BillHistoryLoadCallback(this));

    public void updateBill(int currentBillIndex, Bill bill) {
        billAdapter.setItem(currentBillIndex,bill);
    }

    @Override
    protected void initView(View view) {

        super.initView(view);

        // Runs after super.initView, so it replaces the title the base list sets.
        setTitle("账单记录");

    }

    @Override
    protected void loadMoreData() {
        showLoadingOnImageView(R.id.loading_view);

        mIsAppendData = true;
        mIsOnLoading = true;

        // The offset is the number of rows already shown; for example, with 40 rows loaded it
        // requests 20 rows starting at 40.
        BillManager.getInstance().fetchBillList(billAdapter.getCount(), 20, updateHandler);
    }

    @Override
    protected void reloadData() {
        super.reloadData();

        setData();
    }

    @Override
    protected void setData() {
        super.setData();

        showLoadingOnImageView(R.id.loading_view);
        // 读取账单列表
        BillManager.getInstance().fetchBillList(billAdapter.getCount(), 20, updateHandler);
    }

    @Override
    protected void setListener() {
        super.setListener();

        mListView.getRefreshableView().setOnItemClickListener(new BillHistoryItemClickListener(this));
        mListView.getRefreshableView().setOnItemLongClickListener(new BillHistoryItemLongClickListener(this));
    }
}
