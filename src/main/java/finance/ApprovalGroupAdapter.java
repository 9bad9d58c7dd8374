/*
 * Backs a list of groups, each a JSON object with a "nick_name" and a "list" of expense entries,
 * where each row shows the group name, its summed amount and a nested ExpenseListAdapter of its
 * entries. setData replaces the groups and appendData adds to them. For a null type or one of the
 * five listed apply types, both build one nested adapter and one total per group, in group order.
 * bindItem reads items, nestedAdapters and totals at the same position. The stored apply type also
 * decides which of the empty message, nested list and divider are visible.
 */
package finance;

import app.common.CommonUtils;
import app.protocol.ApplyType;
import app.util.DisplayUtil;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalGroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray items;
	/**
	 * One ExpenseListAdapter per group, in the same order as items; nothing is added when the
	 * apply type is neither null nor one of the listed types.
	 */
	private List nestedAdapters;
	/**
	 * Holds Double sums appended by collectExpenses or collectNonZeroExpenses, read by index in
	 * bindItem and isZeroTotal and added up by getTotal.
	 */
	private List totals = new ArrayList(); // 每个项的总额
	private BaseActivity activity;
	/**
	 * Last type given to setData or appendData; null selects the unfiltered build and makes
	 * bindItem always show the nested list.
	 */
	private ApplyType approvalType = null;
	
	public ApprovalGroupAdapter(BaseActivity activity) {
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		items = new JSONArray();
		nestedAdapters = new ArrayList();
	}
	
	/**
	 * Used when no apply type is set, so the list and divider show even for a zero total.
	 */
	private void showList(GroupViewHolder holder)
	{
		holder.emptyView.setVisibility(View.GONE);
		holder.listView.setVisibility(View.VISIBLE);
		holder.dividerView.setVisibility(View.VISIBLE);
	}
	
	private void bindItem(GroupViewHolder holder, int position)
	{
		JSONObject obj = this.getItemAt(position);
		if(obj == null || obj.isEmpty())
			return;
		
		holder.nickNameView.setText(obj.getString("nick_name"));

		double amount = 0.0;
		// Totals is empty when no adapters were built for the type; in that case, and for a zero
		// total, the row shows 0.0 formatted by CommonUtils.
		if(!totals.isEmpty() && (Double)totals.get(position) != 0) {
			amount = (Double)totals.get(position);
			
		}
		SpannableString amountStr = CommonUtils.formatAmountSpannable(amount);
		holder.amountView.setText(amountStr);
		
		if(!nestedAdapters.isEmpty()) {
			// 根据子列表项个数动态控制列表高度，子项高度为30dp
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.listView.getLayoutParams();
			// For example, 3 entries give a height of 3 × dip2px(30) pixels, and an empty group
			// gets height 0.
			params.height = ((ExpenseListAdapter) nestedAdapters.get(position)).getCount() * DisplayUtil.dip2px(30f);
			holder.listView.setLayoutParams(params);
			// The adapter is set on every bind because a recycled row view may still hold another
			// group's adapter.
			holder.listView.setAdapter((ListAdapter) nestedAdapters.get(position));
		}		
		
		if(approvalType == null) {
			this.showList(holder);
		} else {
			switch (approvalType) {
			case TYPE_TRAVEL_APPLY:
			case TYPE_PURCHASE_APPLY:
			case TYPE_PAYMENT_APPLY:
			case TYPE_DAILY_APPLY:
				bindApplyRow(holder, position);
				break;
			case TYPE_LOAN_APPLY:
				bindLoanRow(holder, position);
				break;

			default:
				break;
			}
		}
		
	}
	
	private void bindViews(View view, GroupViewHolder holder) {
		holder.amountView = (TextView) view.findViewById(R.id.tv_group_total);
		holder.nickNameView = (TextView)view.findViewById(R.id.tv_group_name);
		holder.listView = (ListView) view.findViewById(R.id.lv_expense);
		holder.emptyView = (TextView) view.findViewById(R.id.tv_empty_msg);
		holder.dividerView = view.findViewById(R.id.v_divider);
	}
	
	/**
	 * Keeps every entry, zero ones included; collectExpenses appends the group's total as it runs,
	 * so totals grows in step with nestedAdapters.
	 */
	private void buildNestedAdapters(final JSONArray data){
		int len = data.size();
		for(int i = 0; i < len; i++)
		{
			ExpenseListAdapter listAdapter = new ExpenseListAdapter(this.activity);
			final JSONObject grpObj = data.getJSONObject(i);			
			JSONArray listObj = this.collectExpenses(grpObj);
			
			listAdapter.setData(listObj);
			
			nestedAdapters.add(listAdapter);
		}
	}
	
	/**
	 * Same per-group pairing as buildNestedAdapters, but each adapter holds only the entries that
	 * pass hasNonZeroTotal.
	 */
	private void buildFilteredAdapters(final JSONArray data) {
		int len = data.size();
		for (int i = 0; i < len; i++) {
			JSONObject grpObj = data.getJSONObject(i);
			// 过滤出非0条目。总额为0的项不显示。
			JSONArray listFiltered = this.collectNonZeroExpenses(grpObj);
			ExpenseListAdapter listAdapter = new ExpenseListAdapter(this.activity);
			listAdapter.setData(listFiltered);
			nestedAdapters.add(listAdapter);			
		}
	}
	
	/**
	 * 对报销类、采购申请类列表绑定resource，
	 * <br/>若子项目总额为0,则显示“无数据信息”
	 * <br/>调用方法 {@link #isZeroTotal(int)}
	 * @param holder
	 * @param position
	 */
	private void bindApplyRow(GroupViewHolder holder, int position) {		
		if(isZeroTotal(position)) {
			holder.emptyView.setVisibility(View.VISIBLE); 
			holder.listView.setVisibility(View.GONE);
		} else {
			holder.emptyView.setVisibility(View.GONE);
			holder.listView.setVisibility(View.VISIBLE);
		}
		holder.dividerView.setVisibility(View.VISIBLE);
	}

	/** 项目总额为0，则返回true */ 		
	private boolean isZeroTotal(int position) {
		// Needs a totals entry at position, which exists only after a listed apply type built the
		// adapters; the unboxed Double must be exactly 0.
		return (Double) totals.get(position) == 0;
	}
	
	private void bindLoanRow(GroupViewHolder holder, int position){
		/** 
		 * 借款类列表，若子项目总额为0，则不予显示该项，包括emptyView、listView、dividerView，
		 * <br/>若不为0，则全部显示
		 * <br/> 调用方法 {@link #isZeroTotal(int)}
		 */ 	
		if(this.isZeroTotal(position)) {
			// Unlike bindApplyRow, a zero total also hides the empty message, leaving only the
			// name and amount.
			holder.emptyView.setVisibility(View.GONE); 
			holder.listView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.listView.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}
	
	private JSONArray collectExpenses(final JSONObject grpObj)
	{
		JSONArray listArray = grpObj.getJSONArray("list");
		JSONArray listObj = new JSONArray();
		int len = 0;
		JSONObject item;
		double subTotal;
		Double sum = new Double(0);
		// A missing or empty "list" gives an empty array and a total of 0.
		if(listArray != null && !listArray.isEmpty()) {
			len = listArray.size();
			for(int j = 0; j < len; j++) {
				item = listArray.getJSONObject(j);
				JSONObject obj = new JSONObject();
				// A null or empty entry still yields a row with total 0.0 and no expense_name, so
				// the row count matches the source list.
				if (item == null || item.isEmpty()) {
					obj.put("total", 0.0);
				} else {
					// Copies process_name into expense_name, the key ExpenseListAdapter displays.
					obj.put("expense_name", item.getString("process_name"));
					subTotal = item.getDoubleValue("total");
					// Entries of 12.5 and 7.5 give a group total of 20.0.
					sum += subTotal;
					obj.put("total", subTotal);
				}			
				listObj.add(obj);
			}
		}
		
		// Appended even for an empty group, so there is one total per group.
		totals.add(sum);
		return listObj;
	}
	
	private JSONArray collectNonZeroExpenses(final JSONObject grpObj) {
		JSONArray listArray = grpObj.getJSONArray("list");
		JSONArray listFiltered = new JSONArray();
		int len = 0;
		JSONObject item;
		Double sum = new Double(0);
		if (listArray != null && !listArray.isEmpty()) {
			len = listArray.size();
			for (int j = 0; j < len; j++) {
				item = listArray.getJSONObject(j);
				if(this.hasNonZeroTotal(item)) {
					sum += item.getDoubleValue("total");
					// Keeps the source entry object as it is.
					listFiltered.add(listArray.getJSONObject(j));					
				}
			}
		}
		totals.add(sum);
		return listFiltered;
	}
	
	/**
	 * fastjson's getDoubleValue returns 0 for a missing total, so such entries are dropped like
	 * zero entries.
	 */
	private boolean hasNonZeroTotal(final JSONObject item) {
			return !(item == null || item.isEmpty()) 
					&& item.getDoubleValue("total") != 0.0;
	}
	
	/**
	 * Clears all three lists first so indexes restart at 0; null or empty data leaves the adapter
	 * empty but still notifies.
	 */
	public void setData(JSONArray data, ApplyType type) {
		items.clear();
		totals.clear();
		nestedAdapters.clear();
		if(data != null && !data.isEmpty()) {
			items.addAll(data);
			// Set only when data is present, so an empty call keeps the earlier type.
			approvalType = type;
			if(type == null) {
				this.buildNestedAdapters(data);
			} else {
				switch (type) {
				case TYPE_TRAVEL_APPLY:
				case TYPE_PURCHASE_APPLY:
				case TYPE_PAYMENT_APPLY:
				case TYPE_DAILY_APPLY:
				case TYPE_LOAN_APPLY:
					this.buildFilteredAdapters(data);
					break;

				default:
					break;
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Adds groups after the existing ones without clearing, appending their adapters and totals in
	 * the same order; the new type replaces the stored one for every row.
	 */
	public void appendData(JSONArray data, ApplyType type) {
		if(data != null && !data.isEmpty()) {
			int cnt = data.size();
			JSONArray kept = new JSONArray();
			for(int i = 0; i < cnt; i++) {
				JSONObject item = data.getJSONObject(i);
				// Only groups with a non-empty "list" go into items. The builders below add
				// an adapter and a total for each of those kept groups only.
				if(!item.getJSONArray("list").isEmpty()) {
					items.add(item);
					kept.add(item);
				}
			}
			data = kept;
			approvalType = type;
			if(type == null) {
				this.buildNestedAdapters(data);
			} else {
				switch (type) {
				case TYPE_TRAVEL_APPLY:
				case TYPE_PURCHASE_APPLY:
				case TYPE_PAYMENT_APPLY:
				case TYPE_DAILY_APPLY:
				case TYPE_LOAN_APPLY:
					this.buildFilteredAdapters(data);					
					break;

				default:
					break;
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	public JSONObject getItemAt(int position)
	{
		return (JSONObject)items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 返回所有费用总和
	 */
	public double getTotal() {
		// Returns 0 when nothing is loaded; with the filtered build, zero entries never reach
		// totals.
		double total = 0;
		if (!totals.isEmpty()) {
			int cnt = totals.size();
			for (int i = 0; i < cnt; i++) {
				total += (Double) totals.get(i);
			}
		}
		return total;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A new row is inflated without attaching to the parent, and its child views are looked up
		// once; a recycled row must carry its GroupViewHolder as the view tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.li_fin_expense_group, parent, false);
			holder = new GroupViewHolder(convertView);
			this.bindViews(convertView, holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		// 依次更新view
		this.bindItem(holder, position);
		
		return convertView;
	}

}
