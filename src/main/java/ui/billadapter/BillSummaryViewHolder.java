/*
 * Holds the icon, name, amount and divider views of one summary row, so BillSummaryAdapter looks
 * them up once per inflated row.
 */
package ui.billadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class BillSummaryViewHolder extends ViewTagHolder {

    ImageView icon;
    TextView nameText;
    TextView amountText;
    View divider;

    public BillSummaryViewHolder(View view) {
        super(view);
    }
}
