package com.velmemex.fishbone.ui.fragment.misc;

/** Reads the albums and pictures off the main thread; PictureHandlerCallback shows them. */
final class ScanThread extends Thread {
	private final PictureFragment fragment;

	ScanThread(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadBuckets();
	}
}
