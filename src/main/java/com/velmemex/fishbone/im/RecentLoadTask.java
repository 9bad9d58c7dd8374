package com.velmemex.fishbone.im;

import app.util.DelayedTask;

/**
 * The recent sessions were asked for before they were loaded: load them now.
 */
class RecentLoadTask extends DelayedTask {
	final ChatMessageManager manager;

	RecentLoadTask(ChatMessageManager manager, long delayMillis) {
		super(delayMillis);
		this.manager = manager;
	}

	@Override
	public void execute() {
		ChatMessageManager.pendingTasks.remove(this);
		manager.startSync();
	}
}
