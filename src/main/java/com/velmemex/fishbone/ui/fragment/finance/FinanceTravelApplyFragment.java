/*
 * Collects a travel expense application and posts it through
 * FinanceManager.postTravelFinanceApply. The overridden ApplyFragment steps bind the views
 * (initView), route taps (setListener, onClick), fill the form (setData), check it
 * (isApplyContentRight) and post it (sendApplyAction). The bill list mBillList is the shared
 * state: other screens add, replace, update and remove bills through the public methods, and each
 * of these ends with refreshListView so the shown total and the list height follow the list.
 * setData fills the form from the refused application's detail screen on a re-apply, or asks for a
 * fresh process list otherwise.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.ui.dialog.DatePickedListener;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;
import com.velmemex.fishbone.ui.libary.AntiScrollListView;

import api.ApiUrls;
import app.common.CommonUtils;
import app.model.Bill;
import app.protocol.ApplyType;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.ToastUtil;
import ui.billadapter.BillSummaryAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Travel expense application: destination, planned dates and days, travel allowance, money
 * borrowed beforehand, the bills of the trip (picked from the bill notes or written here), the
 * reason, attachments and the approval process. Sent by FinanceManager.postTravelFinanceApply.
 */
public class FinanceTravelApplyFragment extends ApplyFragment {

    private EditText mDestination, mDays, mAllowance, mPreBorrow;
    private TextView mStartDate, mEndDate, mBillPayTotal;
    private RelativeLayout mBillApplyType, mBillDetailAdd;
    private AntiScrollListView mListView;
    private BillSummaryAdapter listItemAdapter;
    /**
     * mStartTime and mEndTime hold the picked days in epoch milliseconds; -1 means not picked yet,
     * which isApplyContentRight rejects.
     */
    private long mStartTime = -1, mEndTime = -1;
    /** The bills of the trip, in the order shown. */
    private List mBillList = new ArrayList();

    /**
     * Sums Bill.getTotal over the list, giving 0 for an empty list; bills of 120.5 and 80 give
     * 200.5. Both the shown total and the posted amounts use it.
     */
    private double getBillTotal() {
        double total = 0;
        for (Object o : mBillList) {
            total += ((Bill) o).getTotal();
        }
        return total;
    }

    /**
     * Reads an amount field leniently: blank text, or text Double.valueOf cannot parse, yields 0,
     * so "12.5" gives 12.5 and "abc" gives 0. Used for days, allowance and pre-borrow.
     */
    private static double parseAmount(TextView view) {
        String text = view.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Must follow every change to mBillList: it rewrites the shown total, hands the list to the
     * adapter and sizes the list view at 50 dp a row, so 3 bills give dip2px(150).
     */
    private void refreshListView() {
        mBillPayTotal.setText(CommonUtils.formatPrice(getBillTotal()));
        listItemAdapter.setItems(mBillList);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        lp.height = DisplayUtil.dip2px(listItemAdapter.getCount() * 50);
        mListView.setLayoutParams(lp);
    }

    private void pickDate(final boolean start) {
        DatePickerDialog dialog = new DatePickerDialog(baseActivity);
        // The dialog always opens on today, not on a date picked before.
        dialog.setCurrentDate(new Date());
        dialog.setOnDatePickedListener(new DatePickedListener() {
            @Override
            public void onDatePicked(Date date) {
                String text = DateUtil.formatDate(date, "yyyy-MM-dd");
                // start chooses which time and label the picked day goes to; the time is stored as
                // the Date's milliseconds and shown as yyyy-MM-dd.
                if (start) {
                    mStartTime = date.getTime();
                    mStartDate.setText(text);
                } else {
                    mEndTime = date.getTime();
                    mEndDate.setText(text);
                }
            }
        });
        dialog.show();
    }

    private void showAddBillMenu() {
        // The dialog is built once and reused; operateItems is cleared on each opening so the
        // three entries do not pile up.
        if (operateListDialog == null) {
            operateListDialog = new OperateListDialog(baseActivity);
            operateListDialog.setPosition(DialogPosition.RIGHT);
        }
        operateItems.clear();
        String[] titles = {"从账单中选取", "直接添加", "取消"};
        for (int i = 0; i < titles.length; i++) {
            OperateItem item = new OperateItem(operateListDialog);
            item.setText(titles[i]);
            item.setTag(String.valueOf(i));
            item.setOnItemClickListener(new DialogItemClickListener() {
                @Override
                public void onOperateSelected(int position) {
                    operateListDialog.dismiss();
                    // Both target screens get this fragment's tag and FRAGMENT_USED_KEY set to the
                    // travel value.
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment_name", getTag());
                    bundle.putInt(FinanceCreateBillFragment.FRAGMENT_USED_KEY, FinanceCreateBillFragment.USED_VALUE_TRAVEL);
                    // Position 0 opens bill selection and 1 the bill writer; any other position,
                    // such as cancel, only dismisses.
                    if (position == 0) {
                        // Only bills taken from the notes carry a uuid, so the list under "uuid"
                        // names those already chosen and leaves out bills written here.
                        ArrayList<String> uuids = new ArrayList<String>();
                        for (Object o : mBillList) {
                            if (((Bill) o).getUuid() != null) {
                                uuids.add(((Bill) o).getUuid());
                            }
                        }
                        bundle.putStringArrayList("uuid", uuids);
                        baseActivity.showFragment(FinanceSelectBillFragment.class,
                                "FRAGMENT_FINANCETRAVELAPPLY_TO_FINANCESELECTBILL", true, bundle);
                    } else if (position == 1) {
                        baseActivity.showFragment(FinanceCreateBillFragment.class,
                                "FRAGMENT_FINANCETRAVELAPPLY_TO_FINANCECREATEBILL", true, bundle);
                    }
                }
            });
            operateItems.add(item);
        }
        operateListDialog.setItems(operateItems);
        operateListDialog.show();
    }

    /** A bill written on FinanceCreateBillFragment. */
    public void addBillData(List bills) {
        // Appends without any duplicate check, then refreshes.
        mBillList.addAll(bills);
        refreshListView();
    }

    /** Bills picked from the notes replace the picked ones; bills written here stay. */
    public void addBillAfterSelectedBills(List bills) {
        // Keeps bills without a uuid, drops every bill that has one, then appends the new pick:
        // [A(uuid 1), B(none), C(uuid 2)] with a pick of [uuid 2, uuid 3] becomes [B, uuid 2, uuid
        // 3].
        List kept = new ArrayList();
        for (Object o : mBillList) {
            if (((Bill) o).getUuid() == null) {
                kept.add(o);
            }
        }
        mBillList.clear();
        mBillList.addAll(kept);
        mBillList.addAll(bills);
        refreshListView();
    }

    /**
     * Returns the field itself, not a copy, so positions a caller reads match those taken by
     * updateBillDetailListData and removeOneFromListView.
     */
    public List getBillList() {
        return mBillList;
    }

    public void updateBillDetailListData(int index, Bill bill) {
        // The index is the list position as shown; an out-of-range index is ignored and nothing is
        // refreshed.
        if (index >= 0 && index < mBillList.size()) {
            mBillList.set(index, bill);
            refreshListView();
        }
    }

    public void removeOneFromListView(int index) {
        // Same range rule; bills after the removed one shift down one position.
        if (index >= 0 && index < mBillList.size()) {
            mBillList.remove(index);
            refreshListView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finance_travel_apply, container, false);
    }

    @Override
    protected void initView(View view) {
        // super.initView runs first; the views bound here must exist before setListener and
        // setData use them, and the adapter made here is the one refreshListView fills.
        super.initView(view);
        mDestination = (EditText) view.findViewById(R.id.et_travel_destination);
        mStartDate = (TextView) view.findViewById(R.id.tv_travel_start_date);
        mEndDate = (TextView) view.findViewById(R.id.tv_travel_end_date);
        mDays = (EditText) view.findViewById(R.id.et_travel_days);
        mAllowance = (EditText) view.findViewById(R.id.et_travel_allowance);
        mPreBorrow = (EditText) view.findViewById(R.id.et_travel_pre_borrow);
        mBillApplyType = (RelativeLayout) view.findViewById(R.id.finance_bill_apply_type);
        mBillDetailAdd = (RelativeLayout) view.findViewById(R.id.finance_bill_add);
        mBillPayTotal = (TextView) view.findViewById(R.id.finance_bill_total_pay);
        mListView = (AntiScrollListView) view.findViewById(R.id.list);
        listItemAdapter = new BillSummaryAdapter(baseActivity);
        mListView.setAdapter(listItemAdapter);
        setTitleContent(R.string.finance_travel_apply_title);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Taps on the two date labels and the two bill rows all go to onClick below.
        View[] views = {mStartDate, mEndDate, mBillApplyType, mBillDetailAdd};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick sees every tap first; ids not listed here fall to default and do nothing
        // more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_travel_start_date:
                pickDate(true);
                break;
            case R.id.tv_travel_end_date:
                pickDate(false);
                break;
            case R.id.finance_bill_apply_type:
                showAddBillMenu();
                break;
            case R.id.finance_bill_add:
                // The bill detail list gets only this fragment's tag.
                Bundle bundle = new Bundle();
                bundle.putString("fragment_name", getTag());
                baseActivity.showFragment(FinanceBillDetailListFragment.class,
                        "FRAGMENT_FINANCETRAVELAPPLY_TO_FINANCEBILLDETAILLIST", true, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isApplyContentRight() {
        // Checks run in order; the first failure shows its toast and returns false.
        if (TextUtils.isEmpty(mDestination.getText().toString().trim())) {
            ToastUtil.showShortToast("请填写出差地点");
            return false;
        }
        // Both dates must be picked and the end may not precede the start; the same day for both
        // passes.
        if (mStartTime < 0 || mEndTime < 0 || mEndTime < mStartTime) {
            ToastUtil.showShortToast("请选择正确的出差时间");
            return false;
        }
        if (TextUtils.isEmpty(mProcessUuid)) {
            ToastUtil.showShortToast(R.string.process_name_toast);
            return false;
        }
        // Needs at least one bill or a positive allowance: no bills with allowance "0" fails, no
        // bills with "300" passes.
        if (mBillList.isEmpty() && parseAmount(mAllowance) <= 0) {
            ToastUtil.showShortToast("请添加费用明细");
            return false;
        }
        return true;
    }

    @Override
    protected void sendApplyAction() {
        // super.sendApplyAction runs first; the bills are then packed in list order with order_num
        // 0, 1, 2 and so on.
        super.sendApplyAction();
        JSONArray items = new JSONArray();
        int num = 0;
        for (Object o : mBillList) {
            Bill bill = (Bill) o;
            JSONObject obj = new JSONObject();
            // A null summary is sent as an empty string.
            obj.put("summary", bill.getSummary() != null ? bill.getSummary() : "");
            obj.put("total", bill.getTotal());
            obj.put("order_num", num++);
            // Each bill must carry a category; its type value, name and uuid are sent.
            obj.put("expense_type", bill.getCategory().getType().getValue());
            obj.put("expense_name", bill.getCategory().getName());
            obj.put("expense_date", bill.getExpenseDate());
            obj.put("expense_type_id", bill.getCategory().getUuid());
            // uuid is sent only for bills taken from the notes.
            if (bill.getUuid() != null) {
                obj.put("uuid", bill.getUuid());
            }
            // File ids go in only when the bill has attachments, as one JSON text string rather
            // than a nested array.
            if (bill.getAdjuncts() != null && !bill.getAdjuncts().isEmpty()) {
                JSONArray ids = new JSONArray();
                for (Object a : bill.getAdjuncts()) {
                    ids.add(((Adjunct) a).getFileId());
                }
                obj.put("file_id", ids.toJSONString());
            }
            items.add(obj);
        }
        // The second-to-last amount is bills plus allowance and the last is the bills alone: bills
        // of 1200 with allowance 300 send 1500 and 1200; pre-borrow is sent on its own, not
        // subtracted.
        double expenses = getBillTotal();
        double allowance = parseAmount(mAllowance);
        FinanceManager.getInstance().postTravelFinanceApply(isReApply(), mApplyId, mProcessUuid,
                mFinanceAdjunctView.getAttachFileIds(), mSwitch.isChecked(), getApplySummary(), items,
                mDestination.getText().toString().trim(), mStartTime, mEndTime, parseAmount(mDays),
                allowance, parseAmount(mPreBorrow), expenses + allowance, expenses,
                new Handler(new ApplyResultCallback(this)));
    }

    @Override
    protected void setData() {
        super.setData();
        if (isReApply()) {
            // Re-apply reads from the fragment registered under mTag; anything but a
            // FinanceDetailTravelFragment there leaves the form empty apart from the refresh.
            Fragment fragment = baseActivity.getFragmentByTag(mTag);
            if (fragment instanceof FinanceDetailTravelFragment) {
                FinanceDetailTravelFragment detail = (FinanceDetailTravelFragment) fragment;
                List items = detail.getTravelItems();
                if (items != null) {
                    // The refused application's bills become this form's starting list.
                    mBillList.addAll(items);
                }
                JSONObject detailJson = detail.getTravelDetail();
                JSONObject travel = detailJson == null ? null : detailJson.getJSONObject("travel");
                // Fields are filled only from a non-empty "travel" object; its dates are epoch
                // milliseconds, like the picker's.
                if (travel != null && !travel.isEmpty()) {
                    mDestination.setText(travel.getString("destination"));
                    mStartTime = travel.getLongValue("plan_start_date");
                    mEndTime = travel.getLongValue("plan_end_date");
                    mStartDate.setText(DateUtil.formatDate(new Date(mStartTime), "yyyy-MM-dd"));
                    mEndDate.setText(DateUtil.formatDate(new Date(mEndTime), "yyyy-MM-dd"));
                    mDays.setText(travel.getString("total_date"));
                    mAllowance.setText(travel.getString("travel_allowance"));
                    mPreBorrow.setText(travel.getString("pre_borrow"));
                    mApplySummary.setText(travel.getString("summary"));
                    // Only an urgent value of 1 turns the switch on.
                    mSwitch.setChecked(travel.getIntValue("urgent") == 1);
                    JSONObject rel = travel.getJSONObject("rel");
                    if (rel != null && !rel.isEmpty()) {
                        mFinanceAdjunctView.setAttachFiles(rel.getJSONArray("attach_file"));
                    }
                }
                // The process is restored from "workFlow" even when "travel" is missing.
                if (detailJson != null) {
                    initProcessFromReApply(detailJson.getJSONObject("workFlow"));
                }
            }
            refreshListView();
        } else {
            // A new form shows the empty list and total, asks for the travel process list, whose
            // answer goes to getProcessFromApply, and then calls CreateCustomProcessToServer for
            // the same type.
            refreshListView();
            FinanceManager.getInstance().fetchProcessList(ApplyType.TYPE_TRAVEL_APPLY.getIntValue(),
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            return getProcessFromApply(msg);
                        }
                    }));
            CreateCustomProcessToServer(ApplyType.TYPE_TRAVEL_APPLY.getIntValue());
        }
    }

    @Override
    protected void setProcessFlowView(String processUuid) {
        // Adds the finance source and the travel process type to the base parameters, then appends
        // them to the process list page address.
        super.setProcessFlowView(processUuid);
        RequestParams params = getProcessViewParams(processUuid);
        params.put("source", "finance");
        params.put("proc_type_id", ApplyType.TYPE_TRAVEL_APPLY.getIntValue());
        mProcessWebView.loadPage(ApiUrls.processListPageUrl() + params.toString());
    }
}
