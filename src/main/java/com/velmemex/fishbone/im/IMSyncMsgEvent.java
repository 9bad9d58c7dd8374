/*
 * Immutable result of one sync pass. It carries the sync kind, the message sync kind and the ids
 * that were stored. A listener can tell from the two kinds which list needs reloading.
 */
package com.velmemex.fishbone.im;

import java.util.ArrayList;

import app.protocol.SyncMessageType;
import app.protocol.SyncType;

/**
 * 一次同步的结果：同步种类和存入本地的消息 (或会话) id
 */
public class IMSyncMsgEvent {
	private final SyncType syncType;
	private final SyncMessageType syncMessageType;
	/**
	 * A raw list that is kept by reference, so a later change made by the poster shows through
	 * getIdList.
	 */
	private final ArrayList idList;

	public IMSyncMsgEvent(SyncType syncType, SyncMessageType syncMessageType, ArrayList idList) {
		this.syncType = syncType;
		this.syncMessageType = syncMessageType;
		this.idList = idList;
	}

	public SyncType getSyncType() {
		return syncType;
	}

	public SyncMessageType getSyncMessageType() {
		return syncMessageType;
	}

	public ArrayList getIdList() {
		return idList;
	}
}
