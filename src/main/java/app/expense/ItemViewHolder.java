/*
 * Holds the single text view of one grid cell, which ItemAdapter's bindViews fills in.
 */
package app.expense;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class ItemViewHolder extends ViewTagHolder{
	
	TextView nameView;
	public ItemViewHolder(View view) {
		super(view);
	}

}
