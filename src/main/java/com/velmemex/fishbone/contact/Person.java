/*
 * Holds a person's profile, plus the active flag that ContactManager uses to mark a cached
 * placeholder still waiting for server data. Setting the name also recomputes the search key used
 * by ContactManager's search methods.
 */
package com.velmemex.fishbone.contact;

import java.util.Date;

import app.common.CommonUtils;
import app.protocol.Gender;

import com.velmemex.fishbone.BaseEntity;

import org.apache.commons.lang.StringUtils;

/************************************************************************************************
 * 人员信息
 ***************************************************************************************************/
public class Person extends BaseEntity {
	private boolean active;
	private Gender gender;
	private String iconUrl;
	private String searchName;
	private String simpleId;
	private String workPhone;
	private String mobilePhone;
	private String position;
	private String department;
	private String company;
	private String remark;
	private String email;
	private String signature; // 电子签名
	private Date lastModified; // 最后一次更新时间
	private String mAddress;

	/**
	 * A new Person starts with an empty uuid and name, MALE gender, an empty icon URL and active
	 * false, so a plain Person is never treated as pending.
	 */
	public Person() {
		super();
		setUuid("");
		setName("");
		gender = Gender.MALE;
		this.iconUrl = "";
		this.active = false;

	}

	/************************************************************************
	 * get 方法
	 *************************************************************************/
	public String getWorkPhone() {
		return workPhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getSignature() {
		return signature;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The id the server's user parameters take, which is the uuid.
	 */
	public String getUserId() {
		return getUuid();
	}

	public String getSimpleId() {
		return simpleId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPosition() {
		return position;
	}

	public String getDepartment() {
		return department;
	}

	public String getSearchName() {
		// A null or empty key becomes a single space and is stored, so searches never get null. An
		// empty search string still matches it.
		if (StringUtils.isEmpty(searchName)) {
			searchName = " ";
		}
		return this.searchName;
	}

	public Gender getGender() {
		return gender;
	}

	public boolean isActive() {
		return active;
	}

	public Date getLastModified() {
		return lastModified;
	}

	/************************************************************************
	 * set方法
	 *************************************************************************/
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSimpleId(String simpleId) {
		this.simpleId = simpleId;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Takes milliseconds since the epoch, as the java.util.Date constructor does.
	 */
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModified = new Date(lastModifiedTime);
	}

	/**
	 * Sets the name and derives the search key from it with CommonUtils.toSearchKey; calling
	 * setSearchName afterwards overrides that key.
	 */
	public void setName(String name) {
		super.setName(name);
		setSearchName(CommonUtils.toSearchKey(name));
	}

	/**
	 * A nickname overwrites the name and the search key; there is no separate nickname field.
	 */
	public void setNickName(String name) {
		setName(name);
	}

	/**
	 * ContactManager sets this true on new placeholders, and PersonFetchCallback and
	 * refreshPersonsFromDb set it false once data is filled in.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	/**
	 * Prints only identity, name, icon and gender; contact details are left out.
	 */
	public String toString() {
		return "Person [mUuid=" + getUuid() + ", mSimpleId=" + simpleId
				+ ", mName=" + getName() + ", mUserIconUrl=" + iconUrl
				+ ", mGender=" + gender + "]";
	}

}
