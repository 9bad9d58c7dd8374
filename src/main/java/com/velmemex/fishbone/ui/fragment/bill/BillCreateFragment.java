/*
 * Sets up the shared bill form for entering a new bill. It resets the date to its default prompt
 * and loads expense types through a handler bound to BillCreateLoadCallback. The finish button
 * starts disabled and its taps go to BillCreateClickListener.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velmemex.fishbone.R;

import app.model.BillManager;

public class BillCreateFragment extends BillEditFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle.setText(R.string.menu_new_bill);
    }

    @Override
    protected void setData() {
        super.setData();
        setBillDate(R.string.bill_date_default);
        showLoadingOnImageView(R.id.loading_view);

        BillManager.getInstance().fetchExpenseTypes(new Handler(new BillCreateLoadCallback(this)));
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Starts disabled, and nothing in this class enables it again.
        mBillFinished.setEnabled(false);

        mBillFinished.setOnClickListener(new BillCreateClickListener(this));
    }
}
