/*
 * Caches the letter text view of one sticky section header for reuse.
 */
package app.register.adapter;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class SectionViewHolder extends ViewTagHolder {
	TextView letterView;

	public SectionViewHolder(View v) {
		super(v);
	}
}
