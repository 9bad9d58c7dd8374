/*
 * Lets the user fill in and submit a payment request: payee, amount, reason, cash or transfer
 * payment, bank details and optional tax number, address and phone, plus attachments and an
 * approval process from ApplyFragment. initView binds the widgets, and setListener wires the two
 * payment-type tabs and the optional-fields link to onClick. setData either refills the form from
 * a FinancePaymentDetailFragment when reapplying, or fetches the process list for a new request.
 * isApplyContentRight gates the submission, and sendApplyAction posts every field through
 * FinanceManager. The chosen payment type is stored as the visible text of the selected tab.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;
import com.velmemex.fishbone.ui.libary.AntiEmojiEditText;
import app.common.CommonUtils;
import app.protocol.ApplyType;
import api.ApiUrls;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;

/**
 * 付款申请
 */
public class FinancePaymentApplyFragment extends ApplyFragment {

    private AntiEmojiEditText mPayee;                   //收款单位
    private AntiEmojiEditText mBankAccount;             //银行账号
    private AntiEmojiEditText mBankName;                //开户银行
    private AntiEmojiEditText mAmountOfMoney;           //付款金额
    private AntiEmojiEditText mtaxNum;                  //纳税人识别号
    private AntiEmojiEditText mAddress;                 //地址
    private AntiEmojiEditText mTelephone;               //电话

    private TextView mCashType;                        //现金
    private TextView mTransferAccountType;             //转账
    private TextView mOptionalMore;                    //选填项

    private LinearLayout mOptionLayout;
    private View LineBase1;
    private View LineBase2;

    /**
     * Holds the label text of the selected tab, or the server's pay_way value when reapplying.
     * Empty means no type has been chosen, which blocks submission.
     */
    private String mCurrentPaymentType = "";           //当前付款类型

    @Override
    protected boolean isApplyContentRight() {
        boolean isRight = false;
        String summary = getApplySummary();
        if(TextUtils.isEmpty(mCurrentPaymentType)){
            ToastUtil.showShortToast("请选择付款类型");
        }else if(TextUtils.isEmpty(summary)) {
            ToastUtil.showShortToast(R.string.finance_borrow_summary_not_right);
        }else if(summary.length() > 60) {
            ToastUtil.showShortToast(R.string.finance_borrow_summary_long);
        }else if(TextUtils.isEmpty(mProcessUuid)) {
            ToastUtil.showShortToast(R.string.finance_project_not_select);
        }else if(getTotal() <= 0) {
            ToastUtil.showShortToast(R.string.finance_borrow_must_greater_than_zero);
        }else if(mPayee.getText().toString().isEmpty()){
            ToastUtil.showShortToast(R.string.finance_payee_not_right);
        }
        else {
            isRight = true;
        }
        return isRight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finance_payment_apply, container, false);
    }


    /**
     * 获取金额
     */
    private double getTotal() {
        String amount = mAmountOfMoney.getText().toString();
        double total = 0;
        if (!TextUtils.isEmpty(amount)) {
            try {
                total = Double.valueOf(amount);
            } catch (NumberFormatException e) {
                total = 0;
            }
        }
        return total;
    }

    /**
     * Styles the tab whose label equals mCurrentPaymentType, so that field must be set first. When
     * it matches neither label, as with the empty initial value, no tab is styled.
     */
    private void initPayType(){
        if(mCurrentPaymentType.equals(mCashType.getText().toString()))
            operateSelectTabType(R.id.tv_cash_type);
        else if(mCurrentPaymentType.equals(mTransferAccountType.getText().toString()))
            operateSelectTabType(R.id.tv_transfer_account_type);
    }
    /**
     * 操作选择类型 1.切换tab点击状态
     */
    private void operateSelectTabType(int id) {
        int selectedColor = getResources().getColor(R.color.actionbar_default_bg);
        int normalColor = getResources().getColor(R.color.white);
        if (id == R.id.tv_cash_type) {
            mCashType.setTextColor(selectedColor);
            mCashType.setBackgroundResource(R.drawable.bg_payment_type_checked);
            mTransferAccountType.setTextColor(normalColor);
            mTransferAccountType.setBackgroundResource(R.drawable.bg_payment_type_normal);
            mBankAccount.setVisibility(View.GONE);
            mBankName.setVisibility(View.GONE);
            LineBase1.setVisibility(View.GONE);
            LineBase2.setVisibility(View.GONE);
            // The stored type is the tab's displayed text, and that text is what gets submitted as
            // the payment way.
            mCurrentPaymentType = mCashType.getText().toString();
        } else {
            mCashType.setTextColor(normalColor);
            mCashType.setBackgroundResource(R.drawable.bg_payment_type_normal);
            mTransferAccountType.setTextColor(selectedColor);
            mTransferAccountType.setBackgroundResource(R.drawable.bg_payment_type_checked);
            mBankAccount.setVisibility(View.VISIBLE);
            mBankName.setVisibility(View.VISIBLE);
            LineBase1.setVisibility(View.VISIBLE);
            LineBase2.setVisibility(View.VISIBLE);
            mCurrentPaymentType = mTransferAccountType.getText().toString();
        }
    }



    @Override
    protected void initView(View view) {
        super.initView(view);
        mCashType = (TextView) view.findViewById(R.id.tv_cash_type);
        mTransferAccountType = (TextView) view.findViewById(R.id.tv_transfer_account_type);
        mOptionalMore = (TextView) view.findViewById(R.id.tv_optional_more);
        mOptionLayout = (LinearLayout) view.findViewById(R.id.layout_optional);
        mPayee = (AntiEmojiEditText) view.findViewById(R.id.et_payee);
        mBankAccount = (AntiEmojiEditText) view.findViewById(R.id.et_bank_account);
        mBankName = (AntiEmojiEditText) view.findViewById(R.id.et_bank_name);
        mtaxNum = (AntiEmojiEditText) view.findViewById(R.id.tv_ratepayer_identification_number);
        mAddress = (AntiEmojiEditText) view.findViewById(R.id.et_payment_address);
        mTelephone = (AntiEmojiEditText) view.findViewById(R.id.et_payment_telephone);
        mAmountOfMoney = (AntiEmojiEditText) view.findViewById(R.id.et_payment_amount);
        // mApplySummary is an ApplyFragment field, bound here to this layout's reason field and
        // given a payment-specific hint.
        mApplySummary = (EditText) view.findViewById(R.id.et_finance_apply_summary);

        LineBase1 = view.findViewById(R.id.view_line_base1);
        LineBase2 = view.findViewById(R.id.view_line_base2);

        mApplySummary.setHint(R.string.finance_payment_reason_hint);
        setTitleContent(R.string.finance_module_apply_payment_title);


    }

    @Override
    protected void setListener(){
        super.setListener();
        // The fragment itself is the listener, and onClick passes every click to the base class
        // before handling these three views.
        for (View view : new View[]{mCashType, mTransferAccountType, mOptionalMore}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_cash_type:
            case R.id.tv_transfer_account_type:
                operateSelectTabType(v.getId());
                break;
            // Reveals the optional fields and hides the link. This expand is one-way, and nothing
            // here collapses the fields again.
            case R.id.tv_optional_more:
                mOptionLayout.setVisibility(View.VISIBLE);
                mOptionalMore.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void setData() {
        super.setData();

        // Reapplying prefills the form from the fragment found under mTag. If that fragment is not
        // a FinancePaymentDetailFragment, setData returns and the form stays empty.
        if(isReApply()){
            closeLoadingOnImageView(R.id.loading_close);
            Fragment fragment = baseActivity.findFragmentByTag(mTag);
            if(!(fragment instanceof FinancePaymentDetailFragment)) return;
            FinancePaymentDetailFragment detailFragment = (FinancePaymentDetailFragment) fragment;

            JSONObject formJson = detailFragment.getPaymentDetail();
            if(null != formJson) {
                JSONObject paymentJson = formJson.getJSONObject("payment");
                mApplySummary.setText(paymentJson.getString("reason"));
                // An urgent value of 1 turns the switch on; any other value, including a missing
                // key read as 0, leaves it off.
                int status = paymentJson.getIntValue("urgent");
                mSwitch.setChecked(status == 1);
                mAmountOfMoney.setText(CommonUtils.formatAmount(paymentJson.getDoubleValue("expense_total_num")));
                mPayee.setText(paymentJson.getString("pay_comp"));
                // pay_way is stored before initPayType so the matching tab is styled. A value
                // equal to neither label leaves both tabs unstyled, but it is non-empty and so
                // passes the type check.
                mCurrentPaymentType = paymentJson.getString("pay_way");
                Logger.getInstance().debug("restart mCurrentPaymentType: " + mCurrentPaymentType);
                initPayType();
                // Optional keys are applied only when present, leaving those fields as they are
                // otherwise.
                if(paymentJson.containsKey("bank_num")) {
                    mBankAccount.setText(paymentJson.getString("bank_num"));
                }
                if(paymentJson.containsKey("bank_name")) {
                    mBankName.setText(paymentJson.getString("bank_name"));
                }
                if(paymentJson.containsKey("tax_num")) {
                    mtaxNum.setText(paymentJson.getString("tax_num"));
                }
                if(paymentJson.containsKey("address")) {
                    mAddress.setText(paymentJson.getString("address"));
                }
                if(paymentJson.containsKey("tel")) {
                    mTelephone.setText(paymentJson.getString("tel"));
                }

                JSONObject jsonRel = paymentJson.getJSONObject("rel");
                // Attachments are handed to the adjunct view only when rel has content.
                if(null != jsonRel && !jsonRel.isEmpty()) {
                    JSONArray  attchArray = jsonRel.getJSONArray("attach_file");
                    mFinanceAdjunctView.loadAdjuncts(attchArray);
                }
                JSONObject workJson = formJson.getJSONObject("workFlow");
                // Restores the earlier approval process from the workFlow object.
                initProcessFromReApply(workJson);
            }else{
                ToastUtil.showShortToast(R.string.finance_detail_load_error);
            }

        }else {
            // A new request normally starts with no tab styled. It then fetches the payment
            // process list through a Handler callback and calls CreateCustomProcessToServer with
            // the same apply type id.
            initPayType();
            FinanceManager.getInstance().fetchProcessList(ApplyType.TYPE_PAYMENT_APPLY.getIntValue(), new Handler(new PaymentHandlerCallback(this)));
            CreateCustomProcessToServer(ApplyType.TYPE_PAYMENT_APPLY.getIntValue());
        }

    }

    @Override
    protected void sendApplyAction(){
        super.sendApplyAction();
        // Copies attachment uuids from the adjunct view into a JSON array in list order.
        JSONArray attachArray = new JSONArray();
        ArrayList<String> uuids = mFinanceAdjunctView.getAdjunctList();
        for (String uuid: uuids){
            attachArray.add(uuid);
        }

        // Text fields are sent as typed and the amount as getTotal's parsed value. The reapply
        // flag and mApplyId are passed along, and ApplyHandlerCallback receives the result.
        FinanceManager.getInstance().postPaymentFinanceApply(isReApply(), mApplyId, mSwitch.isChecked(), mCurrentPaymentType, mPayee.getText().toString(), mBankAccount.getText().toString(), mBankName.getText().toString(),getTotal(), getApplySummary(), mtaxNum.getText().toString(), mAddress.getText().toString(), mTelephone.getText().toString(), mProcessUuid, attachArray,
                new Handler(new ApplyHandlerCallback(this)));
    }

    @Override
    protected  void setProcessFlowView(String type){
        super.setProcessFlowView(type);
        // Adds the finance source and the payment process type id to the base parameters, then
        // appends their query string to the process list page URL loaded in the web view.
        RequestParams params = getProcessViewParams(type);
        params.put("source", "finance");
        params.put("proc_type_id", ApplyType.TYPE_PAYMENT_APPLY.getIntValue());
        String urlString = ApiUrls.processListPageUrl() + params.toString();
        Logger.getInstance().debug("####urlString: " + urlString);
        mProcessWebView.loadUrl(urlString);
    }
}
