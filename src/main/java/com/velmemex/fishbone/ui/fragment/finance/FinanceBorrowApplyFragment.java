/*
 * Builds the loan (borrow) application form on top of ApplyFragment. Its fields are amount,
 * repayment date chosen in a date picker, summary, urgent switch, attachments and an approval flow
 * shown in a web view. setData either refills the form from the FinanceBorrowDetailFragment found
 * under mTag when re-applying, or fetches the loan process list and creates a custom process for a
 * new application. isApplyContentRight checks the fields in a fixed order. sendApplyAction posts
 * the form through FinanceManager and routes the reply to ApplyResultCallback.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiUrls;
import app.common.CommonUtils;
import app.protocol.ApplyType;
import app.util.DateUtil;
import app.util.Logger;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;
import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;

import java.util.ArrayList;
import java.util.Date;

public class FinanceBorrowApplyFragment extends ApplyFragment {
	private TextView mBorrowTotal;
	private TextView mPaybackDate;
	private TextView mPaybackDateWeek;
	private Date mDate;
	private RelativeLayout mRepaymentDateLayout;
	DatePickerDialog mDatePickerDialog = null;

	/**
	 * An empty field, or one that is no number such as ".", counts as 0, which isApplyContentRight
	 * then rejects.
	 */
	private double getBorrowTotal() {
		String total = mBorrowTotal.getText().toString();
		if (!TextUtils.isEmpty(total)) {
			try {
				// Double.valueOf also accepts forms like "1e3", which yields 1000.
				return Double.valueOf(total);
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	private void initPaybackDate(Date date) {
		setPaybackDate(date);
	}

	/**
	 * The dialog is created once and reused, with PaybackDateListener holding this fragment. It
	 * opens on the last picked date, or on today when none has been picked.
	 */
	private void operateClickRepaymentDate() {
		Logger.getInstance().debug("operateClickRepaymentDate");
		if (mDatePickerDialog == null) {
			mDatePickerDialog = new DatePickerDialog(baseActivity);
			mDatePickerDialog.setPickerMode(PickerMode.SHOW_DATE);
			mDatePickerDialog.setOnDatePickedListener(new PaybackDateListener(this));
		}
		if(mDate!=null){
			mDatePickerDialog.setDate(mDate);
		}else{
			mDatePickerDialog.setDate(DateUtil.getNowDate());
		}
		mDatePickerDialog.show();
	}

	/**
	 * Shows the date in year-month-day form with its weekday, and keeps it in mDate, which
	 * sendApplyAction sends as epoch milliseconds.
	 */
	final void setPaybackDate(Date date) {
		String timeStr = DateUtil.format(date, "yyyy年MM月dd日");
		mPaybackDate.setText(timeStr);
		mPaybackDateWeek.setText(DateUtil.getWeekName(date));
		mDate = date;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		mRepaymentDateLayout = (RelativeLayout) view.findViewById(R.id.finance_borrow_apply_repayment_date);
		mPaybackDate = (TextView) view.findViewById(R.id.finance_borrow_apply_repayment_date_text);
		mPaybackDateWeek = (TextView) view.findViewById(R.id.finance_borrow_apply_repayment_date_week);
		mBorrowTotal = (TextView) view.findViewById(R.id.finance_borrow_apply_total);
		mBorrowTotal.setHint("0.00");
		mApplySummary.setHint(R.string.finance_borrow_apply_hint);

		setTitleContent(R.string.finance_apply_category_borrow);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.finance_borrow_apply_fragment, container, false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.finance_borrow_apply_repayment_date:
				operateClickRepaymentDate();
				break;
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		View[] views = {mRepaymentDateLayout};
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * The do/while(false) lets each failed check break out early, so only the first problem gets a
	 * toast. The checks run in this order: empty summary, summary over 60 characters, no flow
	 * selected, and amount not above 0. For example, a 61-character summary fails the second
	 * check, and amount text "abc" parses to 0 and fails the last.
	 */
	@Override
	protected boolean isApplyContentRight() {
		boolean isRight = false;
		do {
			String summary = getApplySummary();
			if (TextUtils.isEmpty(summary)) {
				ToastUtil.showShortToast(R.string.hr_error_pleaseInputSummary);
				break;
			}
			if (summary.length() > 60) {
				ToastUtil.showShortToast(R.string.hr_error_summaryMostNumber);
				break;
			}
			if(TextUtils.isEmpty(mProcessUuid)){
				ToastUtil.showShortToast(R.string.hr_error_pleaseSelectFlow);
				break;
			}
			if (getBorrowTotal() <= 0) {
				ToastUtil.showShortToast(R.string.finance_borrow_apply_error_total);
				break;
			}
			isRight = true;
		} while (false);
		return isRight;
	}

	@Override
	protected void sendApplyAction() {
		super.sendApplyAction();

		JSONArray urlsArray = new JSONArray();
		ArrayList<String> uploadImages = mFinanceAdjunctView.getUploadUrls();
		for(String item:uploadImages){
			urlsArray.add(item);
		}
		// -1 is sent when no repayment date has been chosen.
		long date = -1;
		if(mDate!=null){
			date = mDate.getTime() ;
		}
		// The arguments are: re-apply flag, apply id, urgent switch, amount, flow uuid, repayment
		// millis, summary, attachment URLs and result handler.
		FinanceManager.getInstance().postBorrowFinanceApply(isReApply(),mApplyId,mSwitch.isChecked(),getBorrowTotal(),mProcessUuid,
				date,getApplySummary(),urlsArray,new Handler(new ApplyResultCallback(this)));
	}

	@Override
	protected void setProcessFlowView(String tagName) {
		super.setProcessFlowView(tagName);
		// Adds the finance source and loan process type to the base parameters. Their query-string
		// form is appended to the process list page URL.
		RequestParams params = getProcessViewParams(tagName);
		params.put("source","finance");
		params.put("proc_type_id", ApplyType.TYPE_LOAN_APPLY.getIntValue());
		String urlString = ApiUrls.processListPageUrl() + params.toString();
		Logger.getInstance().debug("####urlString: "+urlString);
		mProcessWebView.loadProcessUrl(urlString);
	}

	@Override
	protected void setData() {
		super.setData();
		// A re-apply fetches nothing, so the loading image is closed at once and the form is
		// filled from the detail JSON held by the opening fragment.
		if (isReApply()) {//再编辑
			closeLoadingOnImageView(R.id.apply_record_loading);
			Fragment fragment = baseActivity.getFragmentByTag(mTag);
			if(fragment instanceof FinanceBorrowDetailFragment){
				JSONObject borrowDetail = ((FinanceBorrowDetailFragment) fragment).getBorrowDetail();
				if(borrowDetail != null){
					JSONObject borrowObj = borrowDetail.getJSONObject("borrow");
					mApplySummary.setText(borrowObj.getString("reason"));
					mSwitch.setChecked(borrowObj.getIntValue("urgent") == 1);
					mBorrowTotal.setText(CommonUtils.formatMoney(borrowObj.getDoubleValue("expense_total_num")));
					initPaybackDate(new Date(borrowObj.getLongValue("payback_date")));

					JSONArray images = null;
					JSONObject jsonObject = borrowObj.getJSONObject("rel");
					// Attachments are restored only when "rel" holds a non-empty "attach_file"
					// array.
					if (jsonObject != null && !jsonObject.isEmpty()) {
						images = jsonObject.getJSONArray("attach_file");
					}
					if (images != null && !images.isEmpty()) {
						mFinanceAdjunctView.setAttachFiles(images);
					}
					JSONObject flowObj = borrowDetail.getJSONObject("workFlow");
					initProcessFromReApply(flowObj);
				}else{
					ToastUtil.showShortToast(R.string.finance_travel_apply_fail);
				}
			}
		}else{
			// For a new application, the loan flow list is requested and a custom process is
			// created, both for the loan apply type.
			FinanceManager.getInstance().fetchProcessList(ApplyType.TYPE_LOAN_APPLY.getIntValue(),new Handler(new ApplyProcessCallback(this)));
			CreateCustomProcessToServer(ApplyType.TYPE_LOAN_APPLY.getIntValue());
		}
	}
}
