/*
 * When the media player finishes playback, it calls the adapter's stopVoicePlayback, so the
 * adapter's own stop path handles the end.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final MsgListAdapter2 listAdapter;

	PlaybackCompletionListener(MsgListAdapter2 adapter) {
		super();
		this.listAdapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		listAdapter.stopVoicePlayback();
	}
}
