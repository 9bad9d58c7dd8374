/*
 * Keeps the views of one group row, so ApprovalGroupAdapter looks them up once and then toggles
 * the empty message, list and divider.
 */
package finance;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

/**
 * 分组列表项的视图持有者，对应li_fin_expense_group
 */
class GroupViewHolder extends ViewTagHolder {
	TextView amountView;
	TextView nickNameView;
	ListView listView;
	TextView emptyView;
	View dividerView;
	
	public GroupViewHolder(View v) {
		super(v);
	}
}
