/*
 * Node of the organisation tree; the company row is read into the same type. One constructor maps
 * a row of the company or department table to fields, and the other gives an empty node for
 * callers to fill. Several getters are aliases over the same field.
 */
package com.velmemex.fishbone.organization;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseEntity;

/************************************************************************************************
 * 部门；公司是部门树的根
 ***************************************************************************************************/
public class Department extends BaseEntity {
	private String parentUuid;
	private String fullName;
	private String simpleId;
	private String icon;
	private String tel;
	private String fax;
	private String address;
	private String website;
	private String summary;

	public Department() {
		super();
	}

	/**
	 * From a row of the company or department table (lower-case keys).
	 */
	Department(JSONObject row) {
		// Any key missing from the row leaves its field null.
		super();
		setUuid(row.getString("uuid"));
		setName(row.getString("name"));
		parentUuid = row.getString("parent_uuid");
		fullName = row.getString("full_name");
		// Read from comp_simple_id; getCompanyId and getSimpleId both return it.
		simpleId = row.getString("comp_simple_id");
		// The row key for the icon is ico.
		icon = row.getString("ico");
		tel = row.getString("tel");
		fax = row.getString("fax");
		address = row.getString("address");
		website = row.getString("website");
		summary = row.getString("summary");
	}

	/**
	 * The department name and the company name are both the inherited name.
	 */
	public String getDeptName() {
		return getName();
	}

	public String getCompanyName() {
		return getName();
	}

	/** The company's number, by which a colleague asks to join it. */
	public String getCompanyId() {
		return simpleId;
	}

	public String getParentUuid() {
		return parentUuid;
	}

	/**
	 * Besides the inherited ones, setters exist only for parentUuid, fax, address, website and
	 * summary through setIntro.
	 */
	public void setParentUuid(String parentUuid) {
		this.parentUuid = parentUuid;
	}

	public String getFullName() {
		return fullName;
	}

	public String getSimpleId() {
		return simpleId;
	}

	public String getIcon() {
		return icon;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Intro and summary are one field; setIntro changes what getSummary returns.
	 */
	public String getIntro() {
		return summary;
	}

	public void setIntro(String intro) {
		this.summary = intro;
	}
}
