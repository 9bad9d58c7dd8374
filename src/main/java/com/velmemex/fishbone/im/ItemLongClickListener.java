/*
 * Long-press listener for rows of a message's form list. It shows the delete dialog for the
 * message and returns true to mark the long press as consumed.
 */
package com.velmemex.fishbone.im;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MsgItemViewFactory adapter;
	final IMMessage message;

	ItemLongClickListener(MsgItemViewFactory adapter, IMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		adapter.showDeleteDialog(message);
		return true;
	}
}
