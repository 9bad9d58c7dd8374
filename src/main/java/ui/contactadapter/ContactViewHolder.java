/*
 * Caches the child views of one contact row and records the ContactAdapter that created it, which
 * stores it as the row's view tag.
 */
package ui.contactadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.libary.CircleImageView;

class ContactViewHolder {

    CircleImageView avatar;
    TextView nameText;
    TextView departmentText;
    ImageView statusIcon;
    View divider;

    final ContactAdapter owner;

    ContactViewHolder(ContactAdapter adapter) {
        owner = adapter;
    }
}
