package com.velmemex.fishbone.vit;

import java.util.concurrent.LinkedBlockingQueue;

import app.util.Logger;
import ramble.RambleEngine;

/**
 * 与IM引擎（Ramble）之间的桥接。
 *
 * Requests {cmd_id, req_type, msg_body} are queued by pushRequest and handed to the engine one at
 * a time on the bridge's own thread; the engine's answers and the server's pushes are queued for
 * popResponed, which blocks until one is there (ResponsePoller loops on it).
 */
public class VitWrapper {
	private static volatile VitWrapper instance = null;

	private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private final LinkedBlockingQueue<String> responses = new LinkedBlockingQueue<String>();
	private final RambleEngine engine;

	private VitWrapper() {
		engine = new RambleEngine(new RambleEngine.Sink() {
			@Override
			public void deliver(String response) {
				responses.offer(response);
			}
		});
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						engine.request(requests.take());
					} catch (InterruptedException e) {
						return;
					} catch (RuntimeException e) {
						Logger.getInstance().logException(e);
					}
				}
			}
		}, "vit-request");
		worker.setDaemon(true);
		worker.start();
	}

	public static VitWrapper getInstance() {
		if (instance == null) {
			synchronized (VitWrapper.class) {
				if (instance == null) {
					instance = new VitWrapper();
				}
			}
		}
		return instance;
	}

	public void pushRequest(String request) {
		requests.offer(request);
	}

	/** Blocks until the engine has an answer or a push. */
	public String popResponed() {
		while (true) {
			try {
				return responses.take();
			} catch (InterruptedException e) {
				// keep waiting: the poller has nothing else to do
			}
		}
	}

	/** Drops the answers not yet taken (their callbacks are gone with the session). */
	void clearResponses() {
		responses.clear();
	}
}
