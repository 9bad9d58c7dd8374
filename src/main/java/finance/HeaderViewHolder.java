/*
 * Caches the icon and title of a section header built by FinanceApproveAdapter.getHeaderView.
 */
package finance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class HeaderViewHolder extends ViewTagHolder {
	ImageView iconView;
	TextView titleView;

	public HeaderViewHolder(View view) {
		super(view);
	}
}
