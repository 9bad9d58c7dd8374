/*
 * Keeps the recent-contact entry for one chat session: an IMMessage plus a message count,
 * persisted through the contact-recent database with OPERATE_RECENT_MULTI. Each database method
 * builds a JSONObject carrying the message target's uuid and the session_type. saveRecent inserts
 * or updates after an existence check, updateRecent only updates, and removeRecent deletes.
 * setSession must be called before these methods, since each reads the session.
 */
package com.velmemex.fishbone.im;

import com.alibaba.fastjson.JSONObject;

import app.database.DatabaseManager;
import app.util.ContactRecentOperaType;

/**
 * @description: 本地存储聊天最近联系人，保存到数据库
 */
public class RecentSessionRecord {
	private int msgNum = 0;
	private IMMessage session;

	/**
	 * 返回消息数量
	 */
	public int getMsgNum() {
		return msgNum;
	}

	/**
	 * 设置消息数量
	 */
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	/**
	 * 判断最近联系人表是否存在session_type和uuid
	 *
	 * @param jsonObject 存储由uuid和session_type
	 */
	public boolean existsInRecent(JSONObject jsonObject) {

		// The whole object goes to the query, so calls from saveRecent also carry time, msg_num
		// and version along with the key fields.
		return !DatabaseManager.getInstance().getContactRecentDb().query(ContactRecentOperaType.OPERATE_RECENT_MULTI, jsonObject).isEmpty();
	}

	/**
	 * 删除存在最近联系人的历史记录
	 */
	public boolean removeRecent() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uuid", this.session.getTarget().getUuid());
		jsonObject.put("session_type", this.getSession().getSessionType().getInt());
		return DatabaseManager.getInstance().getContactRecentDb().delete(ContactRecentOperaType.OPERATE_RECENT_MULTI, jsonObject);
	}


	public final IMMessage getSession() {
		return session;
	}

	/**
	 * 保存方法，已存在则更新，否则插入
	 */
	public void saveRecent() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("session_type", this.session.getSessionType().getInt());
		jsonObject.put("time", this.session.getDate().getTime());
		jsonObject.put("msg_num", this.msgNum);
		// version is always written as 0, and time is the session message date in epoch
		// milliseconds.
		jsonObject.put("version", 0);

		jsonObject.put("uuid", this.session.getTarget().getUuid());

		if (existsInRecent(jsonObject)) {
			DatabaseManager.getInstance().getContactRecentDb().update(ContactRecentOperaType.OPERATE_RECENT_MULTI, jsonObject);
		} else {
			DatabaseManager.getInstance().getContactRecentDb().insert(ContactRecentOperaType.OPERATE_RECENT_MULTI, jsonObject);
		}
	}

	/**
	 * Writes the same fields as saveRecent but goes straight to update, with no existence check.
	 */
	public void updateRecent() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("session_type", this.session.getSessionType().getInt());
		jsonObject.put("time", this.session.getDate().getTime());
		jsonObject.put("msg_num", this.msgNum);
		jsonObject.put("version", 0);

		jsonObject.put("uuid", this.session.getTarget().getUuid());

		DatabaseManager.getInstance().getContactRecentDb().update(ContactRecentOperaType.OPERATE_RECENT_MULTI, jsonObject);

	}

	public void setSession(IMMessage session) {
		this.session = session;
	}
}
