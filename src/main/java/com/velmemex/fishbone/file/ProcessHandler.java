/*
 * Holds one server file record as a JSONObject; null input becomes an empty object, so getData
 * never returns null.
 */
package com.velmemex.fishbone.file;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器给出的一条文件数据（附件），原样保存，getData 交回
 */
public class ProcessHandler {
	private JSONObject data;

	public ProcessHandler() {
		this.data = new JSONObject();
	}

	public ProcessHandler(JSONObject jobj) {
		this.data = jobj == null ? new JSONObject() : jobj;
	}

	public JSONObject getData() {
		return data;
	}
}
