package com.velmemex.fishbone.vit;

/**
 * IM会话管理：注销时清理IM桥中残留的应答。
 */
public class VitManager {
	private static volatile VitManager instance = null;

	private VitManager() {
	}

	public static VitManager getInstance() {
		if (instance == null) {
			synchronized (VitManager.class) {
				if (instance == null) {
					instance = new VitManager();
				}
			}
		}
		return instance;
	}

	/** Called at logout, after the callbacks were cleared: their pending answers go too. */
	public void clear() {
		VitWrapper.getInstance().clearResponses();
	}
}
