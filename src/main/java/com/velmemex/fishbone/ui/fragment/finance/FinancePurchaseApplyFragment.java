/*
 * Provides the purchase-application form built on ApplyFragment. The user picks one of three
 * purchase-type tabs and builds a list of purchase items. Each item is added or edited in
 * FinancePurchaseDetailFragment, which sends it back through addPurchaseItem. The list adapter
 * keeps the running total, and the total text view is both its display and the value read back for
 * checking and submission. Submission checks the form with isApplyContentRight, then sends
 * everything through FinanceManager.createPurchaseApply, whose result arrives on
 * mSubmitCallBackHandler. When reapplying, setData fills the form from the JSON held by
 * FinanceDetailPurchaseFragment; otherwise it fetches the process list for purchase applications.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceItem;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.finance.PurchaseType;
import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;
import app.common.CommonUtils;
import app.protocol.ApplyType;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;
import api.ApiUrls;
import finance.TotalAdapter;

import java.util.List;
import java.util.UUID;

public class FinancePurchaseApplyFragment extends ApplyFragment {

    private RelativeLayout mLayoutApplyTypeAdd;
    /**
     * Stays null until a tab is tapped or reapply data is loaded; isApplyContentRight refuses to
     * submit while it is null.
     */
    private PurchaseType mPurchaseType;
    private TextView mTabConsumable, mTabFixAssets, mTabOther;
    /**
     * The order here is the index setTabView uses: 0 is consumables, 1 is fixed assets and 2 is
     * other.
     */
    private TextView[] mTabs;
    /**
     * Holds the formatted total; getTotalMoney parses this text back rather than asking the
     * adapter.
     */
    private TextView mBillTotalTv;
    private ListView mListViewPurchaseItem;
    TotalAdapter mPurchaseAdapter;
    private View mBillSumLayoutLine;
    /**
     * Read by FinancePurchaseDetailFragment through getCurrentPurchaseItem when it opens in edit
     * mode, to fill its fields.
     */
    FinanceItem currentItem;

    /**
     * Bound to the main looper, so the submit result is handled on the UI thread whichever thread
     * FinanceManager replies from.
     */
    private Handler mSubmitCallBackHandler = new Handler(Looper.getMainLooper(),new ContactLongClickListener(this));

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////////////////////

    private boolean getIsUrgent() {
        return mSwitch.isChecked();
    }

    /**
     * Empty text gives 0, which isApplyContentRight treats as no purchase list. Otherwise the text
     * set by setTotalMoney must be something Double.valueOf accepts, or it throws
     * NumberFormatException.
     */
    private double getTotalMoney() {
        double money = 0;
        String str = mBillTotalTv.getText().toString();
        if(!TextUtils.isEmpty(str)){
            money =Double.valueOf(str);
        }
        return money;
    }

    private String getDescription() {
        return mApplySummary.getText().toString();
    }


    /**
     * Gives the display name sent with the purchase type. A null type falls through to "其他", the
     * same name TYPE_OTHER gets, and TYPE_UNKNOWN also logs an error.
     */
    private String getPurchaseName() {
        String type = "其他";
        if(mPurchaseType != null){
            switch (mPurchaseType){
                case TYPE_CONSUMABLE:
                    type = "低值易耗品";
                    break;
                case TYPE_ASSETS:
                    type = "固定资产";
                    break;
                case TYPE_OTHER:
                    type = "其他";
                    break;
                case TYPE_UNKNOWN:
                    type = "未知";
                    Logger.getInstance().error("ERROR:  purchase name UNKNOWN !!!");
                    break;
            }
        }
        return type;
    }

    private void setTotalMoney(double money) {
        SpannableString totalString = CommonUtils.formatMoney(money);
        mBillTotalTv.setText(totalString);
    }

    private void setReason(String reason) {
        this.mApplySummary.setText(reason);
    }

    private void setIsUrgent(boolean isUrgent) {
        mSwitch.setChecked(isUrgent);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Protected Methods
    //////////////////////////////////////////////////////////////////////////////////////////

     @Override
    protected void initView(View view) {
        // The base views must exist first, because initView below sets the hint on mApplySummary,
        // which the base class provides.
        super.initView(view);
        initTextView(view);
        initLayoutView(view);
        initListView(view);
        setTitleContent(R.string.title_finance_purchase_apply);
        mApplySummary.setHint(R.string.prompt_finance_purchase_apply);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The three tabs and the add-item row all share this fragment's onClick, which tells them
        // apart by view id.
        View[] views = {mTabConsumable, mTabFixAssets, mTabOther, mLayoutApplyTypeAdd};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        mListViewPurchaseItem.setOnItemClickListener(new DetailHandler(this));
    }

    /**
     * Checks run in this order: purchase type, then a non-zero total, then a chosen process. The
     * first failure shows a toast and stops, so only one message appears at a time.
     */
    @Override
    protected boolean isApplyContentRight() {
        if (mPurchaseType == null) {
            ToastUtil.showShortToast("请选择采购类型");
            return false;
        }else if ( getTotalMoney() == 0 ){
            ToastUtil.showShortToast("请添加采购清单");
            return false;
        } else if (TextUtils.isEmpty(mProcessUuid)) {
            ToastUtil.showShortToast(R.string.process_name_toast);
            return false;
        }
        return true;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////////////////////

    private void setTabView(int index) {
        Resources res = getResources();
        final int highlightColor = res.getColor(R.color.blue);
        final int defaultColor = res.getColor(R.color.gray);
        int length = mTabs.length;
        for (int i = 0; i < length; i++) {
            TextView v = mTabs[i];
            if (i != index) {
                v.setTextColor(defaultColor);
                v.setBackgroundResource(R.drawable.bg_consumable);
            } else {
                v.setTextColor(highlightColor);
                v.setBackgroundResource(R.drawable.bg_consumable_down);
            }
        }
    }

    private void operateSelectTabConsumable() {
        setTabView(0);
        // Each tab pairs its index with a PurchaseType value string: low_value for 0, assets for 1
        // (below) and other for 2.
        mPurchaseType = PurchaseType.fromValue("low_value");
    }

    private void operateSelectTabFixedAssets() {
        setTabView(1);
        mPurchaseType = PurchaseType.fromValue("assets");
    }

    private void operateSelectTabOther() {
        setTabView(2);
        mPurchaseType = PurchaseType.fromValue("other");
    }

    private void initLayoutView(View view) {
        mLayoutApplyTypeAdd = (RelativeLayout) view.findViewById(R.id.layout_apply_type_add);
    }

    private void initListView(View view){
        mListViewPurchaseItem = (ListView) view.findViewById(R.id.lv_purchase_apply);
        // The adapter owns the purchase items; addPurchaseItem, setData and sendApplyAction all
        // read or change the list through it.
        mPurchaseAdapter = new TotalAdapter(baseActivity);
        mListViewPurchaseItem.setAdapter(mPurchaseAdapter);
        mBillSumLayoutLine = view.findViewById(R.id.hline_total);
    }

    private void initTextView(View view) {
        mTabConsumable = (TextView) view.findViewById(R.id.tv_consumable);
        mTabFixAssets = (TextView) view.findViewById(R.id.tv_fixassets);
        mTabOther = (TextView) view.findViewById(R.id.tv_other_type);
        mBillTotalTv = (TextView) view.findViewById(R.id.tv_bill_total_money);
        mTabs = new TextView[]{mTabConsumable, mTabFixAssets, mTabOther};
    }

    /**
     * Sets the list height to 45dp per row, so 3 items give 135dp converted to pixels. It then
     * recomputes the total and shows the divider only when at least one item exists.
     */
    private void updateListViewHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListViewPurchaseItem.getLayoutParams();
        final int count = mPurchaseAdapter.getCount();
        int height = count * DisplayUtil.dip2px(45.0F);
        params.height = height;
        mListViewPurchaseItem.setLayoutParams(params);
        double total = mPurchaseAdapter.recalculateTotal();
        setTotalMoney(total);

        if(mPurchaseAdapter.getCount() >= 1 ){
            mBillSumLayoutLine.setVisibility(View.VISIBLE);
        }else{
            mBillSumLayoutLine.setVisibility(View.GONE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////////////////////////////////////

    protected void addPurchaseItem(FinanceItem item){
        boolean isUUID = false;
        final int count = mPurchaseAdapter.size();
        for(int i=0; i<count; i++)
        {
            FinanceItem temp = mPurchaseAdapter.getItemAt(i);
            if(temp.getUuid().equalsIgnoreCase(item.getUuid())){
                isUUID = true;
                mPurchaseAdapter.replaceItem(i, item);
            }
        }
        if(!isUUID){
            mPurchaseAdapter.addItem(item);
        }
        updateListViewHeight();
        double total = mPurchaseAdapter.recalculateTotal();
        setTotalMoney(total);
    }

    public FinanceItem getCurrentPurchaseItem(){
        return currentItem;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Base Fragment
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finance_purchase_apply, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

     @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_consumable://低值易耗品
                operateSelectTabConsumable();
                break;
            case R.id.tv_fixassets://固定资产
                operateSelectTabFixedAssets();
                break;
            case R.id.tv_other_type://其他
                operateSelectTabOther();
                break;
            case R.id.layout_apply_type_add://采购清单内容
                Bundle bundle = new Bundle();
                // Passes this fragment's tag so the detail fragment can find it again and call
                // addPurchaseItem. from_create set to true makes the detail form start empty.
                bundle.putString("fragment_name", getTag());
                bundle.putBoolean("from_create",true);
                baseActivity.showFragment(FinancePurchaseDetailFragment.class, "PURCHASE_APPLY_2_DETAIL", true, bundle);
                break;
        }
    }

     @Override
    protected void sendApplyAction() {
        super.sendApplyAction();
        // Sends the current form state, including the adapter's item list and the attachments. The
        // result is posted to mSubmitCallBackHandler.
        FinanceManager.getInstance().createPurchaseApply(isReApply(), mApplyId, mProcessUuid, mPurchaseType,getPurchaseName(),
                 getTotalMoney(), getIsUrgent(), mFinanceAdjunctView.getAttachFiles(), getDescription(), mPurchaseAdapter.getItems(), mSubmitCallBackHandler);
    }

    @Override
    protected void setData() {
        super.setData();
        if (isReApply()) {//重新申请
            closeLoadingOnImageView(R.id.process_loadingimg);
            // The reapply source is looked up by mTag. Only FinanceDetailPurchaseFragment supplies
            // the purchase JSON and items used below.
            Fragment fg = baseActivity.getFragmentByTag(mTag);
            //从详情页进入
            JSONObject purchaseJson = null;
            if(fg instanceof FinanceDetailPurchaseFragment){
                purchaseJson = ((FinanceDetailPurchaseFragment)fg).getPurchaseJson();
            }
            JSONObject json = purchaseJson.getJSONObject("purchase");
            String type = json.getString("purchase_type");
            mPurchaseType = PurchaseType.fromValue(type);
            // Only the three known types highlight a tab; TYPE_UNKNOWN leaves every tab in the
            // default look.
            switch (mPurchaseType) {
                case TYPE_CONSUMABLE:
                    setTabView(0);
                    break;
                case TYPE_ASSETS:
                    setTabView(1);
                    break;
                case TYPE_OTHER:
                    setTabView(2);
                    break;
            }
           // 采购清单
            if(fg != null && fg instanceof FinanceDetailPurchaseFragment){
                List<FinanceItem> itemList = ((FinanceDetailPurchaseFragment) fg).getPurchaseItems();
                for(FinanceItem item : itemList){
                    // Copied items get fresh random uuids, so later edits in the detail form match
                    // a row in this list through addPurchaseItem.
                    item.setUuid(UUID.randomUUID().toString());
                }
                mPurchaseAdapter.setItems(itemList);
                updateListViewHeight();
            }

            String reason = json.getString("reason");
            setReason(reason);
            int isUrgent = json.getIntValue("urgent");
            // Only the value 1 turns the urgent switch on; any other value, including a missing
            // one read as 0, leaves it off.
            setIsUrgent(isUrgent == 1);
            JSONObject relJson = json.getJSONObject("rel");
            // Attachments are restored only when the rel object exists and is not empty.
            if(relJson !=null && !relJson.isEmpty()){
                JSONArray fileJsonArray = relJson.getJSONArray("attach_file");
                mFinanceAdjunctView.setAttachFiles(fileJsonArray);
            }
            JSONObject workFlow = purchaseJson.getJSONObject("workFlow");
            // Restores the process from the workflow saved with the earlier application, so no new
            // process list is fetched.
            initProcessFromReApply(workFlow);
        } else {
            // New application: the process list for purchase applications is fetched and handled
            // by ApplyInitCallback.
            FinanceManager.getInstance().fetchProcessList(ApplyType.TYPE_PURCHASE_APPLY.getIntValue(), new Handler(new ApplyInitCallback(this)));
            CreateCustomProcessToServer(ApplyType.TYPE_PURCHASE_APPLY.getIntValue());
        }
    }

    @Override
    protected void setProcessFlowView(String processUuid) {
        super.setProcessFlowView(processUuid);
        //HTTP请求
        RequestParams params = getProcessViewParams(processUuid);
        params.put("source", "finance");
        params.put("proc_type_id", (ApplyType.TYPE_PURCHASE_APPLY).getIntValue());
        String urlString = ApiUrls.processListPageUrl() + params.toString();
        Logger.getInstance().debug("####urlString: " + urlString);
        mProcessWebView.loadProcessUrl(urlString);
    }
}
