/*
 * Runnable that, when run, asks the ChatView given at construction to refresh its view.
 */
package com.velmemex.fishbone.im;

/**
 * 重新刷新数据
 */
class CallbackRunnable implements Runnable {
	final ChatView owner;

	CallbackRunnable(ChatView chatView) {
		this.owner = chatView;
	}

	@Override
	public void run() {

		this.owner.refreshView();
	}
}
