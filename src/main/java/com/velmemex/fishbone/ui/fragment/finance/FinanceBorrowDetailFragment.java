/*
 * Shows the detail of a borrow application on FinanceDetailBaseFragment. loadData converts the
 * parameter JSON into borrowDetail through WorkflowFormConverter. openApplyFragment opens
 * FinanceBorrowApplyFragment with the apply uuid and this fragment's tag. With that tag the form
 * can find this fragment and read getBorrowDetail to refill itself.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;

import app.convert.WorkflowFormConverter;
import app.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

public class FinanceBorrowDetailFragment extends FinanceDetailBaseFragment {

    private JSONObject borrowDetail;

    @Override
    protected void setTitle() {
        mTitle.setText(R.string.finance_borrow_detail_title);
    }

    @Override
    protected void loadData(){
        JSONObject jsonObject = getParams();
        Logger.getInstance().debug("FinanceBorrowDetailFragment FinanceDetailObj:"+jsonObject.toJSONString());
        WorkflowFormConverter workflowFormConverter = new WorkflowFormConverter();
        borrowDetail = workflowFormConverter.filterBorrowWorkflow(jsonObject);
    }

    /**
     * Null until loadData has run. FinanceBorrowApplyFragment shows a failure toast when it gets
     * null.
     */
    public JSONObject getBorrowDetail(){
        return borrowDetail;
    }

    @Override
    protected void openApplyFragment(String uuid) {
        super.openApplyFragment(uuid);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("fragment_name",getTag());
        baseActivity.startFragment(FinanceBorrowApplyFragment.class, "FRAGMENT_FINANCEBORROWDETAIL_TO_FINANCEBORROWAPPLY",
                true, bundle);

    }
}
