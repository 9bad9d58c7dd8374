package com.velmemex.fishbone.task;

import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;

/**
 * A task's detail as loaded from the server: its detail text, attachments, partners and the
 * comments loaded so far (total = how many the server holds).
 */
public class TaskCommentList {
	private String taskId;
	private String detail;
	private int total;
	private final ArrayList comments = new ArrayList();
	private final ArrayList attachments = new ArrayList();
	private final ArrayList partners = new ArrayList();

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public int getTotalCount() {
		return total;
	}

	public int getLoadedCount() {
		return comments.size();
	}

	/**
	 * A null comment (an empty reply entry) is skipped.
	 */
	public void addComment(Comment comment) {
		if (comment != null) {
			comments.add(comment);
		}
	}

	public void clearComments() {
		comments.clear();
	}

	public ArrayList getComments() {
		return comments;
	}

	public void addAttachment(TaskAttachment attachment) {
		attachments.add(attachment);
	}

	public void clearAttachments() {
		attachments.clear();
	}

	public ArrayList getAttachments() {
		return attachments;
	}

	public void addPartner(Person person) {
		partners.add(person);
	}

	public void clearPartners() {
		partners.clear();
	}

	public ArrayList getPartners() {
		return partners;
	}

	public void notifyChanged() {
		de.greenrobot.event.EventBus.getDefault().post(new TaskDetailChangeEvent(taskId));
	}
}
