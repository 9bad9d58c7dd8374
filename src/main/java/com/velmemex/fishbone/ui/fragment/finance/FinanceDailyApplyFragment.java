/*
 * Collects the bills for a daily expense claim, shows them with a running total, checks the form
 * and posts it to the server. Bills enter mBillList from the add dialog, from the bill detail list
 * or, on a re-apply, from a FinanceDailyDetailFragment found by tag. Every change goes through
 * refreshTotalPrice, the adapter and resetSizeOfListView, so the rows, the list height and the
 * total stay in step. setData needs initView to have run first, because the adapter it creates is
 * set on mListView. isApplyContentRight checks the form, and sendApplyAction turns each bill into
 * a JSON row and hands the claim to FinanceManager with an ApplyCallback handler.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;
import com.velmemex.fishbone.ui.libary.AntiScrollListView;

import ui.billadapter.BillSummaryAdapter;
import api.ApiUrls;
import app.protocol.ApplyType;
import app.common.CommonUtils;
import app.model.Bill;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FinanceDailyApplyFragment extends ApplyFragment {
    private RelativeLayout mBillApplyType;
    private TextView mBillPayTotal;
    /**
     * Bills currently in the claim, in display and submission order; the total, the list height
     * and the order_num values sent to the server all come from it. On a re-apply setData replaces
     * it with the detail fragment's own list object.
     */
    List mBillList = new ArrayList();//添加账单列表
    private RelativeLayout mBillDetailAdd;//添加明细
    private AntiScrollListView mListView;
    private BillSummaryAdapter listItemAdpter;
    /**
     * Copy of the bills taken from the detail fragment on a re-apply;
     * loadBillDataAndRefreshListView keeps them at the front whenever picked bills replace the
     * selection.
     */
    private List mBillListFromDetail = new ArrayList();//如果从日常报销详情重新申请过来的话，会用到此变量

    /**
     * initListViewAdpter(初始化listviewAdapter)<br>
     */
    private void initListViewAdpter() {
        // A fresh adapter with a zero total, so the screen starts empty until setData fills it on
        // a re-apply.
        listItemAdpter = new BillSummaryAdapter(baseActivity);
        mListView.setAdapter(listItemAdpter);
        mBillPayTotal.setText("0");
    }

    /**
     * operateClickBillApplyDetail(打开账单明细)<br>
     */
    private void operateClickBillApplyDetail() {
        Bundle bundle = new Bundle();
        // Passes this fragment's tag under fragment_name to the bill detail list it opens.
        bundle.putString("fragment_name", getTag());
        baseActivity.showFragment(FinanceBillDetailListFragment.class,
                "FRAGMENT_FINANCEDAILYAPPLY_TO_FINANCEBILLDETAILLIST", true, bundle);
    }

    /**
     * operateClickBillApplyTypeAdd(选择添加类型)<br>
     */
    private void operateClickBillApplyTypeAdd() {
        // The dialog is built once and reused; only its items are rebuilt on each tap.
        if (operateListDialog == null) {
            operateListDialog = new OperateListDialog(baseActivity);
            operateListDialog.setPosition(DialogPosition.RIGHT);
        }

        // Without clearing, each tap would append another three options to the shared operateItems
        // list.
        operateItems.clear();

        OperateItem operateItem;
        String[] titles = {"从账单中选取", "直接添加", "取消"};
        for (int i = 0, count = titles.length; i < count; i++) {
            operateItem = new OperateItem(Objects.requireNonNull(operateListDialog));
            operateItem.setText(titles[i]);
            // The tag holds the option index as text, "0", "1" or "2", which lets the
            // BillTypeViewHolder listener tell the choices apart.
            operateItem.setTag(String.valueOf(i));
            operateItem.setOnItemClickListener(new BillTypeViewHolder(this));
            operateItems.add(operateItem);
        }
        operateListDialog.setItems(operateItems);
        operateListDialog.setTitle(R.string.finance_daily_add_bill_title);
        operateListDialog.show();
    }

    /**
     * refreshTotalPrice(刷新总金额)<br>
     */
    private void refreshTotalPrice() {
        // Sums the bill totals. For bills of 12.5 and 7.5 the label shows
        // CommonUtils.formatPrice(20.0), while an empty list or a sum of zero or less shows a
        // plain "0".
        double total = 0;
        for (Bill bill : (List<Bill>) mBillList) {
            total += bill.getTotal();
        }
        if (total > 0) {
            SpannableString str = CommonUtils.formatPrice(total);
            mBillPayTotal.setText(str);
        } else {
            mBillPayTotal.setText("0");
        }

    }

    /**
     * resetSizeOfListView(改变控件高度)<br>
     */
    private void resetSizeOfListView(int count) {
        // Sizes the list so every row fits at 50 dip, so three bills give a height of dip2px(150);
        // the cast requires the list's parent to be a LinearLayout.
        LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        lP.height = DisplayUtil.dip2px(count * 50);
        mListView.setLayoutParams(lP);
    }

    /**
     * createNewBillDataAndRefreshListView(新建账单时添加到已选择列表)<br>
     */
    public void createNewBillDataAndRefreshListView(List list) {
        // Appends the new bills to the model and to the adapter separately, then refreshes the
        // total and height; both must receive the same items so that indexes used by
        // updateListView and removeOneFromListView match the rows shown.
        mBillList.addAll(list);
        refreshTotalPrice();
        listItemAdpter.appendItems(list);
        resetSizeOfListView(listItemAdpter.getCount());
    }

    /**
     * loadBillDataAndRefreshListView(从账单列表添加到已选择列表)<br>
     */
    public void loadBillDataAndRefreshListView(List list) {
        // Rebuilds the selection as the bills from the detail fragment, then any local bills with
        // no uuid, then the bills just picked; earlier picks that have a uuid and did not come
        // from the detail are dropped, because the new pick list replaces them.
        List newList = new ArrayList();

        /**
         * 编辑用 已有详情的bill原封不动加入
         */
        if (!mBillListFromDetail.isEmpty()) {
            newList.addAll(mBillListFromDetail);
        }

        /**
         * 本地有新增加的id == null 的bill,直接加入
         */
        for (int i = 0; i < mBillList.size(); i++) {
            if (((Bill) mBillList.get(i)).getUuid() == null) {
                newList.add(mBillList.get(i));
            }
        }

        mBillList.clear();
        if (!newList.isEmpty()) {
            mBillList.addAll(newList);
        }
        mBillList.addAll(list);
        // refreshListView gives the whole list to the adapter, so the rows match mBillList
        // exactly.
        refreshListView();
    }

    /**
     * refreshListView(删除||更新明细后调用)<br>
     */
    public void refreshListView() {
        refreshTotalPrice();
        // Replaces the adapter's rows with mBillList instead of appending, which makes this the
        // call to use after any change to the model list.
        listItemAdpter.setItems(mBillList);
        resetSizeOfListView(listItemAdpter.getCount());
    }

    /**
     * updateListView(更新)<br>
     */
    public void updateListView(int removeIndex, Bill newData) {
        // removeIndex must be a valid position, because unlike removeOneFromListView this method
        // has no range check.
        mBillList.set(removeIndex, newData);
        refreshListView();
    }

    /**
     * removeOneFromListView(删除)<br>
     */
    public void removeOneFromListView(int removeIndex) {
        // Out-of-range indexes, including -1, are ignored and leave the list and the total
        // unchanged.
        if (removeIndex >= 0 && removeIndex < mBillList.size()) {
            mBillList.remove(removeIndex);
            refreshListView();
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must then call
     * refreshListView.
     */
    public List getmBillList() {
        return mBillList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.finance_daily_apply_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mBillApplyType = (RelativeLayout) view.findViewById(R.id.finance_bill_apply_type);
        mBillPayTotal = (TextView) view.findViewById(R.id.finance_bill_total_pay);
        mBillDetailAdd = (RelativeLayout) view.findViewById(R.id.finance_bill_add);
        mListView = (AntiScrollListView) view.findViewById(R.id.list);
        setTitleContent(R.string.finance_daily_apply_title);
    }

    @Override
    protected void setListener() {
        super.setListener();
        final View[] listenerViews =
                new View[] {mBillApplyType, mBillDetailAdd
                };
        // Both rows route to onClick below, which picks the action by view id.
        for (View view : listenerViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.finance_bill_apply_type:
                operateClickBillApplyTypeAdd();
                break;
            case R.id.finance_bill_add:
                operateClickBillApplyDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setProcessFlowView(String recommend_process_uuid) {
        super.setProcessFlowView(recommend_process_uuid);
        // Starts from the base process-view parameters, adds the finance source and the
        // daily-apply type id, then appends the encoded parameters to the process list page URL
        // for the web view.
        RequestParams params = getProcessViewParams(recommend_process_uuid);
        params.put("source", "finance");
        params.put("proc_type_id", ApplyType.TYPE_DAILY_APPLY.getIntValue());
        final String urlString = ApiUrls.processListPageUrl() + params.toString();
        Logger.getInstance().debug("####urlString: " + urlString);
        mProcessWebView.loadPage(urlString);
    }

    @Override
    protected boolean isApplyContentRight() {
        // The checks run in order and stop at the first failure, each with its own toast: a
        // summary over 60 characters, then no chosen process, then a total of zero or less.
        String summary = getApplySummary();
        if (!TextUtils.isEmpty(summary) && summary.length() > 60) {
            ToastUtil.showShortToast(R.string.finance_daily_summary_long);
            return false;
        }
        if (TextUtils.isEmpty(mProcessUuid)) {
            ToastUtil.showShortToast(R.string.finance_daily_no_process);
            return false;
        }
        // The total is read back from the label text rather than summed from mBillList, so it is
        // whatever refreshTotalPrice last displayed.
        Double totalBillFee = Double.valueOf(mBillPayTotal.getText().toString());
        if (totalBillFee <= 0) {
            ToastUtil.showShortToast(R.string.finance_daily_no_bill);
            return false;
        }
        return true;
    }

    @Override
    protected void sendApplyAction() {
        super.sendApplyAction();
        String cc_user_uuid = ContactManager.getInstance().getCurrentUser().getContact().getUuid();
        String cc_role_uuid = "";
        Double totalBillFee = Double.valueOf(mBillPayTotal.getText().toString());
        String proc_uuid = mProcessUuid;
        boolean isUrgent = mSwitch.isChecked();
        String applySummary = getApplySummary();
        JSONArray formInfo = new JSONArray();

        JSONObject obj;
        int num = 0;
        // Each bill becomes one form row. order_num counts 0, 1, 2 in list order, and a null
        // summary is sent as an empty string.
        for (Bill bill : (List<Bill>) mBillList) {
            obj = new JSONObject();
            obj.put("summary", bill.getSummary() != null ? bill.getSummary() : "");
            obj.put("total", bill.getTotal());
            obj.put("order_num", num++);
            obj.put("expense_type", bill.getCategory().getType().getValue());
            obj.put("expense_name", bill.getCategory().getName());
            obj.put("expense_date", bill.getExpenseDate());
            obj.put("expense_type_id", bill.getCategory().getUuid());
            // Bills loaded from a claim detail carry a uuid; bills added locally are sent without
            // one.
            if(bill.getUuid() != null) {
            	obj.put("uuid", bill.getUuid());
            }
            JSONArray attach_file_ids = new JSONArray();

            if (bill.getAdjuncts() != null) {
                for (Adjunct adjunct : bill.getAdjuncts()) {
                    attach_file_ids.add(adjunct.getFileId());
                }
                // file_id is sent as a JSON-encoded array string of the file ids, and it is left
                // out when the bill has no attachments.
                if (!attach_file_ids.isEmpty()) {
                    obj.put("file_id", attach_file_ids.toJSONString());
                }
            }
            formInfo.add(obj);
        }

        // Attachments for the whole claim come from the adjunct view, separate from the per-bill
        // file ids above.
        ArrayList<String> attach_file_ids = mFinanceAdjunctView.getAttachFileIds();

        // The server reply is delivered to the Handler built around ApplyCallback.
        FinanceManager.getInstance().postDailyFinanceApply(isReApply(), mApplyId,
                "日常报销", proc_uuid, attach_file_ids, isUrgent, applySummary, formInfo, cc_user_uuid,
                cc_role_uuid, "",
                "",
                "", totalBillFee, "", new Handler(new ApplyCallback(this)));
    }

    @Override
    protected void setData() {
        super.setData();
        // The adapter must exist before either branch below runs, since refreshListView uses it.
        initListViewAdpter();
        if (isReApply()) {
            closeLoadingOnImageView(R.id.linear_loading);
            // On a re-apply the opening screen is looked up by mTag; if it is not a
            // FinanceDailyDetailFragment, nothing is filled in.
            Fragment fragment = baseActivity.getFragmentByTag(mTag);
            if (fragment instanceof FinanceDailyDetailFragment) {
                FinanceDailyDetailFragment fragDetail = (FinanceDailyDetailFragment) fragment;
                // Shares the detail fragment's list object, and keeps a separate copy in
                // mBillListFromDetail for loadBillDataAndRefreshListView.
                mBillList = fragDetail.getmBillList();
                mBillListFromDetail.addAll(fragDetail.getmBillList());
                // getDetailJson loads the detail data first if it is still empty.
                JSONObject detail = fragDetail.getDetailJson();
                JSONObject expenseObj = detail.getJSONObject("expense");
                if (expenseObj != null && !expenseObj.isEmpty()) {

                    JSONObject rel = expenseObj.getJSONObject("rel");
                    // Attachments, the summary and the urgent switch are restored only when the
                    // expense has a non-empty rel; the switch is on only when urgent is 1.
                    if (rel != null && !rel.isEmpty()) {
                        JSONArray attachfilelist = rel.getJSONArray("attach_file");
                        mFinanceAdjunctView.setAttachFiles(attachfilelist);
                        mApplySummary.setText(expenseObj.getString("summary"));
                        mSwitch.setChecked(expenseObj.getIntValue("urgent") == 1);
                    }
                }
                refreshListView();
                initProcessFromReApply(detail.getJSONObject("workFlow"));
            }
        } else {
            // A new claim loads the daily-apply process list, with FullNameTextWatcher handling
            // the reply, and sets up a custom process for the same type.
            FinanceManager.getInstance().fetchProcessList(ApplyType.TYPE_DAILY_APPLY.getIntValue(),
                    new Handler(new FullNameTextWatcher(this)));
            CreateCustomProcessToServer(ApplyType.TYPE_DAILY_APPLY.getIntValue());
        }

    }
}
