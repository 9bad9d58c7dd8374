/*
 * Holds the name and total TextViews of one expense row for reuse.
 */
package finance;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class ExpenseViewHolder extends ViewTagHolder {
	TextView nameView;
	TextView totalView;
	
	public ExpenseViewHolder(View v) {
		super(v);
	}

	
}
