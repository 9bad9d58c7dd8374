package com.velmemex.fishbone.contact;

import android.os.Handler;
import android.os.Looper;

class PersonFetchThread extends Thread {

	final ContactManager contactManager;
	final String uuid;
	
	PersonFetchThread(final ContactManager contactManager,String uuid){
		this.contactManager = contactManager;
		this.uuid = uuid;
	}
	
	@Override
	public void run() {
		super.run();
		// Gives this thread a Looper so the Handlers built in requestPerson deliver their replies
		// here. loop() blocks until PersonFetchDoneCallback quits the looper on the single reply.
		Looper.prepare();
		
		final PersonFetchDoneCallback doneCallback = new PersonFetchDoneCallback(this);
		final Handler handler = new Handler(doneCallback);
		contactManager.requestPerson(uuid, handler);
		
		Looper.loop();
	}

}
