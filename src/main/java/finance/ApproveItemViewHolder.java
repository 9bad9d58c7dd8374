/*
 * Opens a detail screen when an approval row is tapped. onClick gets the row's ApproveItem from
 * the adapter at the position stored during getView. It matches the record's name, ignoring case,
 * against five apply-type labels and picks the request type, detail fragment class and fragment
 * tag. The record's uuid, the mine-section flag and the type code go into a Bundle that is passed
 * to the adapter's activity.
 */
package finance;

import app.protocol.ApplyType;
import app.util.Logger;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.finance.FinanceBaseItem;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.finance.FinanceBorrowDetailFragment;
import com.velmemex.fishbone.ui.fragment.finance.FinanceDailyDetailFragment;
import com.velmemex.fishbone.ui.fragment.finance.FinanceDetailPurchaseFragment;
import com.velmemex.fishbone.ui.fragment.finance.FinanceDetailTravelFragment;
import com.velmemex.fishbone.ui.fragment.finance.FinancePaymentDetailFragment;
import com.velmemex.fishbone.ui.libary.CircleImageView;

class ApproveItemViewHolder extends ItemViewHolder {
	TextView dateView;
	TextView urgentView;
	CircleImageView avatarView;
	TextView nameView;
	TextView statusView;
	View divider;
	TextView placeholderView;
	TextView titleView;
	TextView contentView;

	final FinanceApproveAdapter adapter;

	public ApproveItemViewHolder(FinanceApproveAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = this.getPosition();
		FinanceBaseItem baseItem = this.adapter.getItemAt(position).financeItem;
		// Placeholder rows have no record, so tapping them does nothing.
		if (null == baseItem) {
			return;
		}
		String value = baseItem.getName();
		int requestCode = 0;
		String TAG = "";
		Class clazz = null;
		// The labels are daily reimbursement, travel reimbursement, purchase request, payment
		// request and loan request, each mapped to the matching ApplyType.
		if (value.equalsIgnoreCase("日常报销")) {
			requestCode = ApplyType.TYPE_DAILY_APPLY.getIntValue();
			clazz = FinanceDailyDetailFragment.class;
			TAG = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEDAILYDETAIL";
		} else if (value.equalsIgnoreCase("差旅报销")) {
			requestCode = ApplyType.TYPE_TRAVEL_APPLY.getIntValue();
			clazz = FinanceDetailTravelFragment.class;
			TAG = "FRAGMENT_FINANCE_APPROVE_2_TRAVEL_DETAIL";
		} else if (value.equalsIgnoreCase("采购申请")) {
			requestCode = ApplyType.TYPE_PURCHASE_APPLY.getIntValue();
			clazz = FinanceDetailPurchaseFragment.class;
			TAG = "FRAGMENT_FINANCE_APPROVE_2_PURCHASE_DETAIL";
		} else if (value.equalsIgnoreCase("付款申请")) {
			requestCode = ApplyType.TYPE_PAYMENT_APPLY.getIntValue();
			TAG = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEPAYMENTDETAIL";
			clazz = FinancePaymentDetailFragment.class;
		} else if (value.equalsIgnoreCase("借款申请")) {
			requestCode = ApplyType.TYPE_LOAN_APPLY.getIntValue();
			TAG = "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEBORROWDETAIL";
			clazz = FinanceBorrowDetailFragment.class;
		} else {
			// An unmatched name logs a debug line and sends TYPE_UNKNOWN's int value as the type.
			requestCode = ApplyType.TYPE_UNKNOWN.getIntValue();
			Logger.getInstance().debug(
					"Error:   EApprovalProcessType  Unknown !!!");
		}
		Bundle args = new Bundle();
		args.putString("uuid", baseItem.getUuid());
		// IS_MY tells the detail screen whether the row came from the user's own applications
		// section.
		args.putBoolean("IS_MY", this.adapter.getItemAt(position).isMine());
		args.putInt("type", requestCode);

		this.adapter.activity.startFragment(clazz, TAG, true, args);
	}

}
