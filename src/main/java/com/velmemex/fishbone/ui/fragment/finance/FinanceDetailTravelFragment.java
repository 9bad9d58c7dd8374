/*
 * Shows the detail of a travel expense request. The base fragment supplies the request parameters,
 * and loadData runs them through WorkflowFormConverter.filterTravelWorkflow. The travel_item array
 * of the result is turned into Bill objects, each carrying a CardInfo expense category and a list
 * of Adjunct attachments. The filtered JSON and the parsed items are kept in fields and exposed
 * through getters, and getTravelItems loads on demand if loadData has not filled them yet. Opening
 * the apply screen or the detail list starts a new fragment and passes this fragment's tag under
 * fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import app.convert.WorkflowFormConverter;
import app.model.Bill;
import app.model.CardInfo;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FinanceDetailTravelFragment extends FinanceDetailBaseFragment{

    /**
     * Parsed Bill entries. This stays null until loadTravelDetail finds a non-empty detail, and
     * getTravelItems checks for null to decide whether to load.
     */
    private List travelItems = null;
    private JSONObject travelDetail;

    /**
     * Builds one Adjunct per entry of jsonRel's attach_file array. A null or empty jsonRel gives
     * an empty list rather than null.
     */
    private ArrayList parseAttachments(JSONObject jsonRel){
        ArrayList<Adjunct> list = new ArrayList();
        if(jsonRel != null && !jsonRel.isEmpty()) {
            JSONArray jsonArray = jsonRel.getJSONArray("attach_file");
            for(int i = 0; i < jsonArray.size(); ++i) {
                JSONObject jsonAdjunct = jsonArray.getJSONObject(i);
                Adjunct adjunct = new Adjunct();
                adjunct.setUuid(jsonAdjunct.getString("uuid"));
                adjunct.setName(jsonAdjunct.getString("name"));
                // Each entry is marked as already uploaded and given a local path in the user temp
                // directory, named from its URL by CommonUtils.getFileNameFromUrl.
                adjunct.setIsUploaded(true);
                String url = jsonAdjunct.getString("url");
                String cacheDir = CachePaths.getUserTempDir();
                String localPath = cacheDir + CommonUtils.getFileNameFromUrl(url);
                adjunct.setUrl(url);
                adjunct.setLocalPath(localPath);
                adjunct.setSize(jsonAdjunct.getLongValue("size"));
                // Every attachment is typed as a picture, whatever the file is.
                adjunct.setType(AdjunctType.TYPE_ADJUNCT_PIC);
                adjunct.setAdjunctType(AdjunctType.TYPE_ADJUNCT_PIC);
                adjunct.setCreateDate(jsonAdjunct.getLongValue("create_date"));
                list.add(adjunct);
            }
        }
        return list;
    }

    private void loadTravelDetail() {
        JSONObject params = getParams();
        WorkflowFormConverter workflowFormConverter = new WorkflowFormConverter();
        travelDetail = workflowFormConverter.filterTravelWorkflow(params);

        // The travel object's travel_item array is read only when the filtered detail has content;
        // otherwise travelItems keeps its previous value.
        if (!travelDetail.isEmpty()) {
            JSONArray array = travelDetail.getJSONObject("travel").getJSONArray("travel_item");
            travelItems = parseTravelItems(array);
        }
    }

    /**
     * Maps each travel_item object to a Bill in array order. Total, summary, uuid and expense date
     * go on the bill, while expense_name, expense_type and expense_type_id form its category.
     */
    public ArrayList parseTravelItems(JSONArray array){
        ArrayList<Bill> items = new ArrayList<>();
        for(int i = 0; i < array.size(); ++i) {
            Bill item = new Bill();
            JSONObject object = array.getJSONObject(i);
            CardInfo category = new CardInfo();
            category.setName(object.getString("expense_name"));
            category.setTypeFromString(object.getString("expense_type"));
            category.setUuid(object.getString("expense_type_id"));
            item.setTotal(object.getDoubleValue("total"));
            item.setSummary(object.getString("summary"));
            item.setUuid(object.getString("uuid"));
            item.setExpenseDate(object.getLongValue("expense_date"));
            item.setCategory(category);
            // A null or empty rel object yields an empty attachment list.
            item.setAdjuncts(parseAttachments(object.getJSONObject("rel")));
            items.add(item);
        }
        return items;
    }

    @Override
    protected void openApplyFragment(String applyUuid) {
        super.openApplyFragment(applyUuid);
        Logger.getInstance().debug("applyUuid:  " + applyUuid);
        Bundle data = new Bundle();
        data.putString("uuid", applyUuid);
        data.putString("fragment_name", getTag());
        // Hands the chosen uuid and this fragment's tag to FinanceTravelApplyFragment.
        baseActivity.startFragment(FinanceTravelApplyFragment.class, "FRAGMENT_DETAIL_TRAVEL_2_TRAVEL_APPLY", true, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText(R.string.finance_travel_detail_title);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Runs after the base load, so the travel detail is parsed again each time data is loaded.
        loadTravelDetail();
    }

    @Override
    protected void openDetailList() {
        super.openDetailList();
        Bundle data = new Bundle();
        data.putString("fragment_name", getTag());
        baseActivity.startFragment(FinanceDetailToDetailListFragment.class, "FRAGMENT_DETAIL_TRAVEL_2_DETAIL_LIST", true, data);
    }

    /**
     * Lazy entry point: while travelItems is null it loads now. If the detail is empty, the field
     * stays null, null is returned, and the next call tries again.
     */
    protected List getTravelItems(){
        if(travelItems == null)
            loadTravelDetail();
        return travelItems;
    }

    public JSONObject getTravelDetail() {
        return travelDetail;
    }
}
