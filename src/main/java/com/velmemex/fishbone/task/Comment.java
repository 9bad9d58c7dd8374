/*
 * Holds one comment of a task's thread: who wrote it, when, its text, the subject it belongs to
 * and its files. Setters fill it and CommentJsonBuilder reads it through the getters. Attachments
 * go into one list fixed at construction, so getAttachments hands back that same list, including
 * any later additions.
 */
package com.velmemex.fishbone.task;

import com.velmemex.fishbone.contact.Person;

import app.model2.FileRecord;

import java.util.ArrayList;
import java.util.Date;

/**
 * 任务评论 (one entry of a task's comment thread), filled by Task.parseComment.
 */
public class Comment {
	private String subjectId;
	private String uuid;
	private String content;
	private Date createDate;
	private Person creator;
	/**
	 * Final and created with the object, so getAttachments never returns null; an empty list just
	 * means no files.
	 */
	private final ArrayList<FileRecord> attachments = new ArrayList<FileRecord>();

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreator(Person creator) {
		this.creator = creator;
	}

	public Person getCreator() {
		return creator;
	}

	public void addAttachment(FileRecord record) {
		attachments.add(record);
	}

	public ArrayList<FileRecord> getAttachments() {
		return attachments;
	}
}
