/*
 * Lists expense categories, each row showing a name, a total and a grid of per-person amounts.
 * setCategories copies the groups and builds one ItemAdapter per group in a parallel list, so
 * index i of itemAdapters serves category i. getView hands that adapter to the row's grid, and
 * rows are recycled through a CategoryViewHolder.
 */
package app.expense;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private BaseActivity activity;
	private LayoutInflater mInflater;
	private List categories;
	/**
	 * setCategories keeps this in step with categories, and bindGroup indexes it by the same
	 * position.
	 */
	private List itemAdapters;
	
	public CategoryAdapter(BaseActivity activity){
        mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		categories = new ArrayList();
		itemAdapters =new ArrayList();
	}
	
	private void bindGroup(int position, CategoryViewHolder holder) {
		CategoryGroup category = getCategory(position);
		holder.titleView.setText(category.getName());
		
		// The grid adapter is set on every bind, because a recycled row may still hold another
		// category's adapter.
		holder.gridView.setAdapter((ListAdapter)itemAdapters.get(position));
		
		//合计显示为0
		BigDecimal total=new BigDecimal(category.getTotal().doubleValue()); 
		BigDecimal zero=new BigDecimal(0); 
		if(total.compareTo(zero)==0)
		{
			holder.totalView.setText("合计：0");			
		}
		else
		{
			holder.totalView.setText("合计："+category.getTotal());
		}
		
		
	}
	
	private void bindViews(View convertView, CategoryViewHolder holder) {
		holder.titleView = (TextView) convertView.findViewById(R.id.discuss_item_title);
		holder.totalView = (TextView) convertView.findViewById(R.id.discuss_item_total);
		holder.gridView = (GridView) convertView.findViewById(R.id.gridView_grid);		
	}

	public CategoryGroup getCategory(int position){
		return (CategoryGroup) categories.get(position);
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_discuss_category,parent, false);
			holder = new CategoryViewHolder(convertView);
			bindViews(convertView,holder);
		}else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		bindGroup(position, holder);
		return convertView;
	}
	
	/**
	 * Null input is ignored entirely, with no redraw. Each ItemAdapter copies the group's items at
	 * this point, so later changes to a group's list do not show until this method is called
	 * again.
	 */
	public void setCategories(List categories){
		if(categories != null){
			this.categories.clear();
			this.categories.addAll(categories);
			
			//在categories值加载的同时 加载itemAdapters的值
			int count= categories.size();

			itemAdapters.clear();
			
			for (int i = 0; i < count; i++) {				
				itemAdapters.add(i, new ItemAdapter(this.activity));
				((ItemAdapter)itemAdapters.get(i)).setItems(((CategoryGroup)categories.get(i)).getItems());
			}

			notifyDataSetChanged();
		}
	}
	
	
	

}
