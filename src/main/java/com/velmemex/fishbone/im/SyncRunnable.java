/*
 * Wraps IMSyncManager.sync in a Runnable so that it can be scheduled.
 */
package com.velmemex.fishbone.im;

class SyncRunnable implements Runnable {
	final IMSyncManager manager;
	SyncRunnable(IMSyncManager m){
		super();
		 manager = m;
	}
	
	@Override
	public void run() {
		manager.sync();
	}
}
