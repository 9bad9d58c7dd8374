package app.model2;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of the file records: keeps the server's JSON of the file (uuid, name, size, url ...) as
 * it came.
 */
public class ProcessHandler {
	protected JSONObject data;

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
