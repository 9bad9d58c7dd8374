/*
 * Shows one group's expense entries as rows of name and formatted total, filled by
 * ApprovalGroupAdapter through setData. Entries are JSON objects read by their "expense_name" and
 * "total" keys. getView inflates or reuses a row, and bindRow fills it.
 */
package finance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.CommonUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.text.DecimalFormat;

public class ExpenseListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private JSONArray items;
	private DecimalFormat format = new DecimalFormat("#.00");
	
	public ExpenseListAdapter(BaseActivity activity) {
		mInflater = LayoutInflater.from(activity);
		items = new JSONArray();
	}
	
	private void bindRow(ExpenseViewHolder holder, int position)
	{
		JSONObject obj = this.getExpense(position);
		// A null or empty entry leaves the row's earlier text in place.
		if(obj == null || obj.isEmpty())
			return;
		
		// getDoubleValue gives 0 for a missing total, so such a row shows a zero amount.
		double total = obj.getDoubleValue("total");
		
		holder.nameView.setText(obj.getString("expense_name"));

		String amount = CommonUtils.formatAmount(total);
		
		holder.totalView.setText(amount);
	}
	
	private void bindViews(View view, ExpenseViewHolder holder)
	{
		holder.nameView = (TextView)view.findViewById(R.id.tv_expense_name);
		holder.totalView = (TextView)view.findViewById(R.id.tv_expense_total);
	}
	
	/**
	 * Replaces the rows rather than adding to them; null clears them, and every call notifies.
	 */
	public void setData(JSONArray data)
	{
		items.clear();
		if(data != null)
			items.addAll(data);
		
		notifyDataSetChanged();
	}
	
	public JSONObject getExpense(int position)
	{
		return (JSONObject)items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getExpense(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenseViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.li_fin_expense, parent, false);
			holder = new ExpenseViewHolder(convertView);
			this.bindViews(convertView, holder);
		} else {
			// Relies on the recycled view's tag being its ExpenseViewHolder.
			holder = (ExpenseViewHolder)convertView.getTag();
		}
		// 依次更新view
		this.bindRow(holder, position);
		
		return convertView;
	}

}
