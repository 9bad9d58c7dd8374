/*
 * Runnable that hides the owning ChatView's progress indicator when run.
 */
package com.velmemex.fishbone.im;

class DismissTask implements Runnable {
	final ChatView owner;

	DismissTask(ChatView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hideProgress();
	}
}
