package com.velmemex.fishbone.contact;

import app.database.DatabaseManager;
import app.protocol.Gender;
import app.util.OrgOperation;
import app.util.TypeUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/************************************************************************************************
 * 组织内人员（通讯录联系人）：基本信息来自人员表，详情、入职日期和上下级关系在需要时从组织库读取
 ***************************************************************************************************/
public class Contact extends Person {
	/**
	 * Set from the person's status (0: activated). Only activated persons count as members of the
	 * organisation.
	 */
	private boolean statusActive;
	private Date birthday;
	private Date hireDate;
	/** The names of the person's departments, as last read from the database. */
	private ArrayList<String> departNames;

	public void setStatusActive(boolean statusActive) {
		this.statusActive = statusActive;
	}

	public boolean isInOrganization() {
		return statusActive;
	}

	public boolean isOnJob() {
		return isInOrganization();
	}

	public boolean isInGroup() {
		return isInOrganization();
	}

	public boolean isVisibleContact() {
		return isInOrganization();
	}

	public String getUserName() {
		return getName();
	}

	public String getNickName() {
		return getName();
	}

	public String getPinyin() {
		return getSearchName();
	}

	public void setIcon(String iconUrl) {
		setIconUrl(iconUrl);
	}

	/**
	 * This contact with its details reloaded from the organisation database.
	 */
	public Contact getContact() {
		reloadInfo();
		return this;
	}

	public Contact getDetail() {
		return getContact();
	}

	/**
	 * 1 when this contact manages the company, else 0.
	 */
	public int getAdminFlag() {
		return app.common.CommonUtils.hasCompManageRight(getUuid()) ? 1 : 0;
	}

	public Date getBirthday() {
		return birthday;
	}

	public Date getHireDate() {
		return hireDate;
	}

	public String getPhone() {
		return getWorkPhone();
	}

	public String getJobName() {
		return getPosition();
	}

	public String getBoundPhone() {
		return getMobilePhone();
	}

	public String getBoundEmail() {
		return getEmail();
	}

	/** The names of the person's departments, read from the database as it stands now. */
	public ArrayList<String> getDepartNames() {
		JSONObject param = new JSONObject();
		param.put("uuid", getUuid());
		setDepartNames(DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaGetPersonDetail, param));
		return departNames;
	}

	/** The names of the person's departments, joined with 、. */
	@Override
	public String getDepartment() {
		getDepartNames();
		return super.getDepartment();
	}

	private void setDepartNames(JSONObject detail) {
		departNames = new ArrayList<String>();
		JSONArray depts = detail == null ? null : detail.getJSONArray("list");
		if (depts != null) {
			for (int i = 0; i < depts.size(); i++) {
				departNames.add(depts.getString(i));
			}
		}
		setDepartment(StringUtils.join(departNames, "、"));
	}

	public boolean isSameAs(Person person) {
		return person != null && getUuid().equalsIgnoreCase(person.getUuid());
	}

	/**
	 * True when person is this contact's direct superior.
	 */
	public boolean isManagedBy(Person person) {
		Contact superior = getSuperior();
		return superior != null && superior.isSameAs(person);
	}

	/**
	 * True when contact is a direct subordinate of this contact.
	 */
	public boolean isRelatedTo(Contact contact) {
		return contact != null && contact.isManagedBy(this);
	}

	/**
	 * The direct superior from the person relations (the leader of this contact), or null.
	 */
	public Contact getSuperior() {
		List rels = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaPersonRel);
		for (int i = 0; i < rels.size(); i++) {
			JSONObject rel = (JSONObject) rels.get(i);
			if (getUuid().equals(rel.getString("user_rel_lower"))) {
				return ContactManager.getInstance().getUserPerson(rel.getString("user_rel_leader"));
			}
		}
		return null;
	}

	/**
	 * The direct subordinates: the persons whose leader this contact is.
	 */
	public ArrayList getSubordinates() {
		ArrayList subordinates = new ArrayList();
		List rels = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaPersonRel);
		for (int i = 0; i < rels.size(); i++) {
			JSONObject rel = (JSONObject) rels.get(i);
			if (getUuid().equals(rel.getString("user_rel_leader"))) {
				Contact lower = ContactManager.getInstance().getUserPerson(rel.getString("user_rel_lower"));
				if (lower != null && !subordinates.contains(lower)) {
					subordinates.add(lower);
				}
			}
		}
		return subordinates;
	}

	public ArrayList getPersons() {
		return getSubordinates();
	}

	/**
	 * Reloads this person from the organisation database: the basic row, then the contact details
	 * with the names of the person's departments, then the hire date. Without a row nothing
	 * changes.
	 */
	public void reloadInfo() {
		JSONObject param = new JSONObject();
		param.put("uuid", getUuid());
		JSONObject data = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaPerson, param);
		if (data == null || data.isEmpty()) {
			return;
		}
		setName(data.getString("name"));
		setSimpleId(data.getString("id"));
		setIconUrl(data.getString("ico"));
		setGender(TypeUtil.stringToInt(data.getString("user_sex")) == 1 ? Gender.FEMALE : Gender.MALE);
		setStatusActive(data.getIntValue("status") == 0);
		setActive(false);

		JSONObject detail = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaGetPersonDetail, param);
		if (detail != null && !detail.isEmpty()) {
			setMobilePhone(detail.getString("mobile"));
			setWorkPhone(detail.getString("tel"));
			setEmail(detail.getString("email"));
			setPosition(detail.getString("user_job"));
			setSignature(detail.getString("signature"));
			birthday = toDate(detail.getString("user_birth"));
			setDepartNames(detail);
		}

		JSONObject rel = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaCompUserRel, param);
		if (rel != null && !rel.isEmpty()) {
			hireDate = toDate(rel.getString("dept_mems_hire_date"));
		}
	}

	/**
	 * Milliseconds as the server sends them, also when the database gives them back as a real
	 * number ("6.31152E11"); null for no or unreadable value.
	 */
	private static Date toDate(String millis) {
		if (StringUtils.isBlank(millis)) {
			return null;
		}
		try {
			return new Date(new BigDecimal(millis.trim()).longValue());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
