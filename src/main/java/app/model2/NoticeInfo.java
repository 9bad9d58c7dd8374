/*
 * Holds a notice's title, summary, update time and related person as plain fields. Each setter
 * stores the given reference as is, null included, and its getter returns it.
 */
package app.model2;

import com.velmemex.fishbone.contact.Person;

import java.util.Date;

public class NoticeInfo
{
	// ------------------------------------------------------------
	// Field members

	/** 标题 */
	private String title;
	/** 摘要 */
	private String summary;
	/** 更新时间 */
	private Date updateTime;
	/**
	 * Stored by reference, so changes made to the Person object show through getContact.
	 */
	private Person contact;

	// ------------------------------------------------------------
	// Property accessors

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setContact(Person contact) {
		this.contact = contact;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public Person getContact() {
		return contact;
	}
}
