/*
 * Caches the letter view of one sticky section header for ContactAdapter.
 */
package ui.contactadapter;

import android.widget.TextView;

class SectionLetterViewHolder {
    final ContactAdapter owner;
    TextView letterText;

    SectionLetterViewHolder(ContactAdapter adapter) {
        owner = adapter;
    }
}
