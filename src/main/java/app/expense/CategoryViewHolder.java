/*
 * Caches the title, total and grid views of one category row; CategoryAdapter fills the fields
 * after construction.
 */
package app.expense;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class CategoryViewHolder extends ViewTagHolder{
	
	TextView titleView;
	TextView totalView;
	GridView gridView;
	
	
	public CategoryViewHolder(View view) {
		super(view);
	}

}
