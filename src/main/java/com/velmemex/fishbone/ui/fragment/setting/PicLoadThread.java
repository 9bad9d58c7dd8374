/*
 * Calls the fragment's setData on its own thread once the thread is started.
 */
package com.velmemex.fishbone.ui.fragment.setting;

/**
 * 
 * @描述：图片加载线程
 */
class PicLoadThread extends Thread {

	final SettingPicFragment fragment;

	PicLoadThread(SettingPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setData();
		super.run();
	}
}
