/*
 * Caches the icon and title views of one sticky header row, filled by the leave adapter.
 */
package app.expense;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class GroupViewHolder extends ViewTagHolder {

    public GroupViewHolder(View view) {
        super(view);
    }
    
    ImageView iconView;
    TextView titleView;
}
