package com.velmemex.fishbone.task;

import com.alibaba.fastjson.JSONObject;

import app.model2.FileRecord;

/**
 * 任务附件: one entry of rel.tk_attach, kept with the uuid of its task.
 */
public class TaskAttachment extends FileRecord {
	private String taskId;

	public TaskAttachment(JSONObject attach) {
		super(attach);
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}
}
