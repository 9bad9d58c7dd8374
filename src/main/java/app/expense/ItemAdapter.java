/*
 * Supplies the cells of one category's grid, each showing a person's name and amount.
 * CategoryAdapter builds one per category with the activity constructor. That constructor creates
 * the inflater and the backing list that getView and setItems use.
 */
package app.expense;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
	
	private List items;
	private LayoutInflater mInflater;
	
	public ItemAdapter(){};
	public ItemAdapter(BaseActivity activity){
		mInflater = LayoutInflater.from(activity);
		items = new ArrayList();
	}
	
	private void bindViews(View convertView, ItemViewHolder holder) {
		holder.nameView = (TextView) convertView.findViewById(R.id.discuss_item_name);
	}

	public ExpenseItem getItemAt(int position){
		return (ExpenseItem) items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_discuss,parent, false);
			holder = new ItemViewHolder(convertView);
			bindViews(convertView,holder);
		}else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		ExpenseItem item =  getItemAt(position);
		
		//合计显示为0
		BigDecimal amount=new BigDecimal(item.getAmount().doubleValue()); 
		BigDecimal zero=new BigDecimal(0); 
		if(amount.compareTo(zero)==0)
		{
			holder.nameView.setText(item.getPersonName()+"："+0);
		}
		else
		{
			holder.nameView.setText(item.getPersonName()+"："+item.getAmount());
		}		
				
		return convertView;
	}
	
	/**
	 * Copies the given elements into this adapter's own list. A null list changes nothing and
	 * triggers no redraw.
	 */
	public void setItems(List items){
		if(items != null){
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

}
