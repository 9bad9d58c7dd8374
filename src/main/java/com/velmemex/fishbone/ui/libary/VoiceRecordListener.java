package com.velmemex.fishbone.ui.libary;

/**
 * Events of the hold-to-talk button.
 */
public interface VoiceRecordListener {
	void onStartRecord();

	void onFinishRecord();

	void onCancelRecord();

	/**
	 * true while the finger is on the button (the recording will be sent), false while it is
	 * dragged away (releasing cancels).
	 */
	void onRecordingChanged(boolean recording);
}
