/*
 * Caches the name, amount and plus-icon views of one total row, reused when it is recycled.
 */
package finance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class TotalViewHolder extends ViewTagHolder {

    public TotalViewHolder(View view) {
        super(view);
    }
    
    TextView nameView;
    TextView amountView;
    ImageView iconView;

}
