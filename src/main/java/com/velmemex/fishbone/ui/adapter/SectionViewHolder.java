/*
 * Plain holder for one ContactAdapter letter header: the owning adapter, set at construction, and
 * its text view.
 */
package com.velmemex.fishbone.ui.adapter;

import android.widget.TextView;

/**
 * The letter header of ContactAdapter.
 */
class SectionViewHolder {
    final ContactAdapter adapter;
    TextView sectionText;

    SectionViewHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
