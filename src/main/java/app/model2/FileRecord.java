/*
 * Adds a title to ProcessHandler. The JSON constructor passes its object on to the superclass, and
 * the title is set separately.
 */
package app.model2;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.file.ProcessHandler;

/**
 * 文件记录
 */
public class FileRecord extends ProcessHandler
{
	// ------------------------------------------------------------
	// Field members

	private String title;

	// ------------------------------------------------------------
	// Constructors

	public FileRecord() {
		super();
	}

	public FileRecord(JSONObject jobj) {
		super(jobj);
	}

	// ------------------------------------------------------------
	// Ultility methods

	public void setTitle(String title) {
		this.title = title;
	}
}
