/*
 * Keeps the name, status icon and company views of one contact row so ContactListAdapter can
 * rebind recycled rows without repeated lookups.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class ContactViewHolder extends ViewTagHolder {
    public TextView nameText;
    public ImageView statusIcon;
    public TextView companyText;
    public ContactViewHolder(View view) {
        super(view);
    }
}
