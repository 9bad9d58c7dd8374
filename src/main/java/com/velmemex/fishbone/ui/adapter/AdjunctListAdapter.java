package com.velmemex.fishbone.ui.adapter;

import android.content.Context;

/**
 * The pictures of a bill note: an AdjunctAdapter that starts empty, whose rows can be removed
 * one by one, and whose rows react to taps only while the bill can be edited.
 */
public class AdjunctListAdapter extends AdjunctAdapter {
	private boolean editable;

	public AdjunctListAdapter(Context context) {
		super(context, null);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return editable;
	}

	public void removeAdjunct(int position) {
		if (position >= 0 && position < getCount()) {
			getAdjuncts().remove(position);
			notifyDataSetChanged();
		}
	}

	public void clearAll() {
		getAdjuncts().clear();
		notifyDataSetChanged();
	}
}
