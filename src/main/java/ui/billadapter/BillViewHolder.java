/*
 * Caches the child views of one bill row, including the selection checkbox, so BillListAdapter
 * looks them up once and reuses them when the row is recycled.
 */
package ui.billadapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class BillViewHolder extends ViewTagHolder {

    ImageView icon;
    TextView dateText;
    TextView weekText;
    TextView titleText;
    TextView amountText;
    TextView remarkText;
    CheckBox checkBox;

    public BillViewHolder(View view) {
        super(view);
    }
}
