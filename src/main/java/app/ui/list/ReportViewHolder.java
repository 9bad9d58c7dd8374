/*
 * Holds the four row views of a report list item, which ReportAdapter.initViews fills after the
 * row is inflated.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class ReportViewHolder extends ViewTagHolder {

    ImageView iconView;
    TextView periodView;
    TextView titleView;
    TextView rangeView;

    public ReportViewHolder(View view) {
        super(view);
    }
}
