/*
 * Turns the decoded detail parameters of a daily expense claim into a normalised JSON object and a
 * list of Bill objects, which other screens read back through getDetailJson and getmBillList.
 * loadData does both in one pass: it reshapes the workflow and the expense items, then builds one
 * Bill per item with its category card and its remote picture attachments. getDetailJson runs
 * loadData on demand while the JSON is still empty, so callers get data even if no load has
 * happened yet.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.convert.ProcessMapper;
import app.convert.ResourceMapper2;
import app.model.Bill;
import app.model.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class FinanceDailyDetailFragment extends FinanceDetailBaseFragment {

    /**
     * One Bill per expense item; it is cleared at the start of each loadData, so reloading never
     * duplicates entries.
     */
    private List mBillList = new ArrayList();
    /**
     * Holds the workFlow and expense keys once loadData has run, and is empty before that.
     */
    private JSONObject detailJson = new JSONObject();

    @Override
    protected void openApplyFragment(String uuid) {
        // Opens the apply screen with this claim's uuid and this fragment's tag under
        // fragment_name; on a re-apply FinanceDailyApplyFragment looks this fragment up by tag to
        // copy back its bills and form.
        super.openApplyFragment(uuid);
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("fragment_name", getTag());
        baseActivity.showFragment(FinanceDailyApplyFragment.class,
                "FRAGMENT_FINANCEDAILYDETAIL_TO_FINANCEDAILYAPPLY", true, args);
    }

    public List getmBillList() {
        return mBillList;
    }

    @Override
    protected void setTitle() {
        mTitle.setText(R.string.finance_daily_detail_title);
    }

    public JSONObject getDetailJson() {
        // Both a null and an empty object trigger a load. loadData fills the existing object in
        // place, so the null case must create one first.
        if(detailJson == null)  {
            detailJson=new JSONObject();
            loadData();
        }
        if(detailJson.isEmpty()) {
            loadData();
        }
        return detailJson ;
    }

    @Override
    protected void loadData() {
        super.loadData();
        mBillList.clear();
        // getParams stays null until parseParams has run, so the parameters must be decoded before
        // loadData is called.
        JSONObject params = getParams();
        JSONObject expenseObj = params.getJSONObject("expense");
        JSONObject workflowObj = params.getJSONObject("workFlow");
        ProcessMapper mapper = new ProcessMapper();
        JSONObject newWorkflow = new JSONObject();
        // ProcessMapper rewrites the workflow; newWorkflow only carries it until it is copied into
        // detailJson below.
        newWorkflow.put("workFlow", mapper.toProcess(workflowObj));
        JSONObject newExpense = new JSONObject();
        JSONArray expense_item = expenseObj.getJSONArray("expense_item");
        JSONArray newExpenseItem = new JSONArray();
        // Each item keeps its fields and its raw rel object; expense_date is read as a long, so a
        // missing date becomes 0.
        for (int i = 0; i < expense_item.size(); i++) {
            JSONObject tmpObj = expense_item.getJSONObject(i);
            JSONObject temp = new JSONObject();
            temp.put("expense_name", tmpObj.getString("expense_name"));
            temp.put("expense_type", tmpObj.getString("expense_type"));
            temp.put("uuid", tmpObj.getString("uuid"));
            temp.put("total", tmpObj.getDouble("total"));
            temp.put("expense_date", tmpObj.getLongValue("expense_date"));
            temp.put("summary", tmpObj.getString("summary"));
            temp.put("rel", tmpObj.getJSONObject("rel"));
            temp.put("expense_type_id", tmpObj.getString("expense_type_id"));
            newExpenseItem.add(temp);
        }
        newExpense.put("summary", expenseObj.getString("summary"));
        newExpense.put("urgent", expenseObj.getInteger("urgent"));
        // The claim total is read from total_num but stored under total.
        newExpense.put("total", expenseObj.getDouble("total_num"));
        newExpense.put("expense", newExpenseItem);
        JSONObject rel = expenseObj.getJSONObject("rel");
        JSONObject temp = new JSONObject();
        // ResourceMapper2 maps the claim-level attach_file list; rel is stored as an empty object
        // when the source has none.
        if (rel != null && !rel.isEmpty()) {
            JSONArray attachfilelist = rel.getJSONArray("attach_file");
            temp.put("attach_file", new ResourceMapper2().toFileList(attachfilelist));
        }
        newExpense.put("rel", temp);
        this.detailJson.put("workFlow", newWorkflow.getJSONObject("workFlow"));
        this.detailJson.put("expense", newExpense);

        // A second pass over the reshaped items builds the Bill objects, taking the category's
        // name, type and uuid from expense_name, expense_type and expense_type_id.
        for (int i = 0; i < newExpenseItem.size(); i++) {
            Bill bill = new Bill();
            JSONObject tmpObj = newExpenseItem.getJSONObject(i);
            CardInfo categoryCard = new CardInfo();
            categoryCard.setName(tmpObj.getString("expense_name"));
            categoryCard.setTypeFromString(tmpObj.getString("expense_type"));
            categoryCard.setUuid(tmpObj.getString("expense_type_id"));
            bill.setTotal(tmpObj.getDouble("total"));
            bill.setSummary(tmpObj.getString("summary"));
            bill.setUuid(tmpObj.getString("uuid"));
            bill.setExpenseDate(tmpObj.getLongValue("expense_date"));
            bill.setCategory(categoryCard);
            JSONObject billRel = tmpObj.getJSONObject("rel");
            // Per-bill attachments still use the server's field names uuid, name, url, size and
            // create_date, because the item rel was copied unchanged.
            if (billRel != null && !billRel.isEmpty()) {
                JSONArray attachfilelist = billRel.getJSONArray("attach_file");
                ArrayList<Adjunct> adjuncts = new ArrayList<>();
                for (int j = 0; j < attachfilelist.size(); j++) {
                    JSONObject attachfileitem = attachfilelist.getJSONObject(j);
                    Adjunct adjunct = new Adjunct();
                    adjunct.setUuid(attachfileitem.getString("uuid"));
                    adjunct.setName(attachfileitem.getString("name"));
                    adjunct.setRemote(true);
                    String url = attachfileitem.getString("url");
                    // The local path is the user temp folder plus the file name taken from the
                    // url; every attachment is marked remote and typed as a picture.
                    String path = CachePaths.getUserTempDir() + CommonUtils.getFileNameFromUrl(url);
                    adjunct.setUrl(url);
                    adjunct.setLocalPath(path);
                    adjunct.setSize(attachfileitem.getLongValue("size"));
                    adjunct.setType(AdjunctType.TYPE_ADJUNCT_PIC);
                    adjunct.setDisplayType(AdjunctType.TYPE_ADJUNCT_PIC);
                    adjunct.setCreateDate(attachfileitem.getLongValue("create_date"));
                    adjuncts.add(adjunct);
                }
                bill.setAdjuncts(adjuncts);
            }
            mBillList.add(bill);
        }
    }

    /**
     * openDetailList(打开账单明细)<br>
     */
    @Override
    protected void openDetailList() {
        // Opens the bill list with this fragment's tag under fragment_name;
        // FinanceDetailToDetailListFragment reads getmBillList from the fragment it finds by tag.
        super.openDetailList();
        Bundle args = new Bundle();
        args.putString("fragment_name", getTag());
        baseActivity.showFragment(FinanceDetailToDetailListFragment.class,
                "FRAGMENT_DETAIL_DAILY_2_DETAIL_LIST", true, args);
    }
}
