/*
 * Long-press listener for a task message's text. It tags the pressed view with a marker string,
 * then shows the delete dialog for the message and consumes the event.
 */
package com.velmemex.fishbone.im;

import android.view.View;

class TagLongClickListener implements View.OnLongClickListener {
	final MsgItemViewFactory adapter;
	final IMMessage message;

	TagLongClickListener(MsgItemViewFactory adapter, IMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public boolean onLongClick(View view) {
		view.setTag("hasClicked");
		adapter.showDeleteDialog(message);
		return true;
	}
}
