/*
 * Holds the text views and the check box of one customer row so an adapter can rebind a recycled
 * row without looking the views up again.
 */
package adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class CustomerViewHolder extends ViewTagHolder {
    TextView nameText;
    TextView phoneText;

    TextView emailText;
    TextView addressText;
    TextView jobText;
    TextView companyText;
    TextView remarkText;

    CheckBox checkBox;

    public CustomerViewHolder(View view) {
        super(view);
    }
}
