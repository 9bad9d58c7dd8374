/*
 * Long-press listener for a message card's body and header. It shows the delete dialog for its
 * message and consumes the event.
 */
package com.velmemex.fishbone.im;

import android.view.View;

class ViewLongClickListener implements View.OnLongClickListener {
	final MsgItemViewFactory adapter;
	final IMMessage message;

	ViewLongClickListener(MsgItemViewFactory adapter, IMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.showDeleteDialog(message);
		return true;
	}
}
