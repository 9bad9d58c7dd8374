/*
 * Finishes one PersonFetchThread: it releases the uuid from pendingUuids, posts a change event
 * only on success, and quits the thread's looper.
 */
package com.velmemex.fishbone.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PersonFetchDoneCallback implements Handler.Callback {
	 final PersonFetchThread thread;

	 PersonFetchDoneCallback(final PersonFetchThread thread) {
		this.thread = thread;
	}

	@Override
	public boolean handleMessage(Message msg) {
	    synchronized (thread.contactManager.pendingUuids) {
                // Removed first so that a later fetch for the same uuid, even after a failure, can
                // start.
                thread.contactManager.pendingUuids.remove(thread.uuid);
            }
	    
		if(msg.what == 0){ //获取到数据
			thread.contactManager.postPersonInfoChanged(thread.uuid);
		}
		
		// Quitting the current Looper lets Looper.loop return in PersonFetchThread.run, which ends
		// the thread.
		Looper.myLooper().quit();
		return true;
	}

}
