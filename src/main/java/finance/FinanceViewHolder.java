/*
 * Caches the child views of one finance list row, filled by FinanceAdapter.bindViews after
 * inflation and reused whenever the row is recycled.
 */
package finance;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;
import com.velmemex.fishbone.ui.libary.CircleImageView;

class FinanceViewHolder extends ViewTagHolder {

    public FinanceViewHolder(View cv) {
        super(cv);
    }

    TextView dateView;
    CircleImageView avatarView;
    TextView statusView;
    TextView urgentView;
    TextView nameView;
    TextView amountView;
    TextView titleView;
    View dividerView;
    

}
