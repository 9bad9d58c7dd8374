/*
 * Caches the child views of one leave list row, looked up once by LeaveAdapter.bindViews and
 * reused whenever the row is recycled.
 */
package app.expense;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;
import com.velmemex.fishbone.ui.libary.CircleImageView;

class LeaveViewHolder extends ViewTagHolder {

    public LeaveViewHolder(View cv) {
        super(cv);
    }

    TextView dateView;
    CircleImageView avatarView;
    TextView statusView;
    TextView urgentView;
    TextView nameView;
    TextView remarkView;
    TextView emptyView;
    View dividerView;
}
