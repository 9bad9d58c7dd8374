/*
 * Base bill list: once the inherited list view is set up, it attaches a BillListAdapter and sets a
 * title that subclasses may replace. Reloading only defers to the parent.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.view.View;

import ui.billadapter.BillListAdapter;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.crm.ShowItemListBaseFragment;

public class BillListFragment extends ShowItemListBaseFragment {

    public BillListAdapter billAdapter;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 设置adapter
        billAdapter = new BillListAdapter(baseActivity);
        mListView.setAdapter(billAdapter);

        setTitle(R.string.btn_bill_paper);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
    }
}
