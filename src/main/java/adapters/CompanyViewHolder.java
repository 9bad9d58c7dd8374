/*
 * Holds the five text views of one company row so CompanyListAdapter can rebind a recycled row
 * without looking them up again.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class CompanyViewHolder extends ViewTagHolder {
    TextView nameText;
    TextView contactText;
    TextView tagText;
    TextView summaryText;
    TextView dateText;

    public CompanyViewHolder(View view) {
        super(view);
    }
}
