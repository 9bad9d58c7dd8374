package com.velmemex.fishbone.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * Shown while a voice message is recorded: says whether releasing sends or cancels.
 */
public class VoiceRecordPopup extends Dialog {
	private final TextView text;

	public VoiceRecordPopup(Context context) {
		super(context);
		text = new TextView(context);
		text.setPadding(40, 40, 40, 40);
		setContentView(text);
	}

	public void showRecording(boolean recording) {
		text.setText(recording ? R.string.voice_release_to_send : R.string.voice_release_to_cancel);
		if (!isShowing()) {
			show();
		}
	}
}
