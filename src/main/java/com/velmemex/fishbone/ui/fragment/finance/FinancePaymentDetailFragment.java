/*
 * Holds the payment request detail. loadData passes the base fragment's params through
 * WorkflowFormConverter.filterPaymentWorkflow and keeps the result, which
 * FinancePaymentApplyFragment reads through getPaymentDetail to refill its form when reapplying.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.convert.WorkflowFormConverter;
import app.util.Logger;

public class FinancePaymentDetailFragment extends FinanceDetailBaseFragment {

    private JSONObject paymentDetail;

    @Override
    protected void openApplyFragment(String applyUuid) {
        super.openApplyFragment(applyUuid);
        Bundle data = new Bundle();
        data.putString("uuid", applyUuid);
        data.putString("fragment_name", getTag());
        // Passes the request uuid and this fragment's tag to FinancePaymentApplyFragment.
        baseActivity.startFragment(FinancePaymentApplyFragment.class, "FRAGMENT_FINANCEPAYMENTDETAIL_TO_FINANCEPAYMENTAPPLY", true, data);
    }

    @Override
    protected void setTitle() {
        mTitle.setText(R.string.finance_payment_detail_title);
    }

    /**
     * Null until loadData has run.
     */
    public JSONObject getPaymentDetail() {
        return paymentDetail;
    }

    @Override
    protected void loadData() {
        JSONObject params = getParams();
        Logger.getInstance().debug("FinanceBorrowDetailFragment FinanceDetailObj:" + params.toJSONString());
        WorkflowFormConverter workflowFormConverter = new WorkflowFormConverter();
        paymentDetail = workflowFormConverter.filterPaymentWorkflow(params);
    }
}
