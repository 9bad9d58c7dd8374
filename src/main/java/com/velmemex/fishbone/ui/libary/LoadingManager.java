package com.velmemex.fishbone.ui.libary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a message, shown while pictures are prepared.
 */
public class LoadingManager extends Dialog {
	private final MessageView messageView;

	public LoadingManager(Activity activity) {
		super(activity);
		messageView = new MessageView(activity);
		setContentView(messageView);
	}

	public MessageView getMessageView() {
		return messageView;
	}

	/**
	 * The message text; showSpinner puts a turning progress mark before it.
	 */
	public static class MessageView extends TextView {
		public MessageView(Context context) {
			super(context);
			setPadding(40, 40, 40, 40);
		}

		public void showSpinner() {
			ProgressBar bar = new ProgressBar(getContext());
			setCompoundDrawablesWithIntrinsicBounds(bar.getIndeterminateDrawable(), null, null, null);
		}
	}
}
