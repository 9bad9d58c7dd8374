/*
 * Shows the details of a purchase claim, adding to the base detail screen a purchase title, a
 * purchase apply screen and a parsed list of purchase items. loadData filters the decoded
 * parameters through WorkflowFormConverter and turns the purchase_item array into FinanceItem
 * objects. getPurchaseItems does this parsing on first use if it has not happened yet.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceItem;

import app.convert.WorkflowFormConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinanceDetailPurchaseFragment extends FinanceDetailBaseFragment {

    private JSONObject purchaseJson;
    /**
     * Null means the items have not been parsed yet, or were parsed when the filter result was
     * empty.
     */
    private List purchaseItems = null;

    private List parsePurchaseItems(JSONArray array) {
        List list = new ArrayList();
        // A null or empty array gives an empty list. Missing numbers read as 0, and a missing
        // require_date becomes the date at 0 milliseconds.
        if (array != null && !array.isEmpty()) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                FinanceItem item = new FinanceItem();
                JSONObject itemObj = array.getJSONObject(i);
                item.setName(itemObj.getString("name"));
                item.setUnit(itemObj.getString("unit"));
                item.setPrice(itemObj.getDoubleValue("price"));
                item.setCount(itemObj.getIntValue("count"));
                item.setDate(new Date(itemObj.getLongValue("require_date")));
                list.add(item);
            }
        }
        return list;
    }

    private void parsePurchaseData() {
        JSONObject params = getParams();
        purchaseJson = new WorkflowFormConverter().filterPurchaseWorkflow(params);
        // Items are parsed only when the filter found something; otherwise purchaseItems keeps its
        // previous value.
        if (!purchaseJson.isEmpty()) {
            purchaseItems = parsePurchaseItems(
                    purchaseJson.getJSONObject("purchase").getJSONArray("purchase_item"));
        }
    }

    @Override
    protected void openApplyFragment(String uuid) {
        super.openApplyFragment(uuid);
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("fragment_name", getTag());
        baseActivity.showFragment(FinancePurchaseApplyFragment.class,
                "FRAGMENT_PURCHASE_DETAIL_2_PURCHASE_APPLY", true, args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText(R.string.finance_purchase_detail_title);
    }

    @Override
    protected void loadData() {
        super.loadData();
        parsePurchaseData();
    }

    public JSONObject getPurchaseJson() {
        return purchaseJson;
    }

    protected List getPurchaseItems() {
        // When the filtered JSON is empty, purchaseItems stays null, so every call parses again
        // and returns null.
        if (purchaseItems == null) {
            parsePurchaseData();
        }
        return purchaseItems;
    }
}
