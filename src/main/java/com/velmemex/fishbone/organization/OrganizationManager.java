package com.velmemex.fishbone.organization;

import api.ApiUrls;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.OrgOperation;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;
import java.util.List;

/**********************************************************************************************
 * 组织管理器：公司（部门树的根）和部门，数据来自本地组织库
 ***********************************************************************************************/
public class OrganizationManager {
	private static volatile OrganizationManager instance = null;

	/** The company row, read once from the org database; cleared on logout and company sync. */
	private Department company;

	private OrganizationManager() {
	}

	public static OrganizationManager getInstance() {
		if (instance == null) {
			synchronized (OrganizationManager.class) {
				if (instance == null) {
					instance = new OrganizationManager();
				}
			}
		}
		return instance;
	}

	public Contact getCurrentUser() {
		return ContactManager.getInstance().getCurrentUser();
	}

	/************************************************************************
	 * 同步组织：先取公司，再按md5拉取组织架构和应用实体
	 ***********************************************************************/
	public void requestOrgSync() {
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_GET_COMPANY_LIST_REQ, new JSONObject(),
				new Handler(new CompanyListCallback(this)));
	}

	/**
	 * Stores the companies of a company-list reply and drops the cached one.
	 */
	final void saveCompanies(JSONArray list) {
		DatabaseManager.getInstance().getOrgDb().saveAll(OrgOperation.OrgOperaComp, list);
		synchronized (this) {
			company = null;
		}
	}

	/**
	 * The company as the root of the department tree. Before the company is stored it is a node
	 * with the session's company id and no name.
	 */
	public synchronized Department getRootDepartment() {
		if (company == null) {
			List rows = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaComp);
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = (JSONObject) rows.get(i);
				if (ApiUrls.companyId == null || ApiUrls.companyId.equals(row.getString("uuid"))) {
					company = new Department(row);
					break;
				}
			}
			if (company == null) {
				Department empty = new Department();
				empty.setUuid(ApiUrls.companyId == null ? "" : ApiUrls.companyId);
				empty.setName("");
				return empty;
			}
		}
		return company;
	}

	public Department getRootOrganization() {
		return getRootDepartment();
	}

	public Department getCurrentOrganization() {
		return getRootDepartment();
	}

	public Department getCurrentOrg() {
		return getRootDepartment();
	}

	public Department getOrganization() {
		return getRootDepartment();
	}

	public Department getCompany() {
		return getRootDepartment();
	}

	/**
	 * The signed-in user's own department; the company for a user in none.
	 */
	public Department getCurrentDepartment() {
		Department dept = getDepartmentOf(getCurrentUser().getUuid());
		return dept == null ? getRootDepartment() : dept;
	}

	/**
	 * A department by uuid, or the company itself; null when unknown.
	 */
	public Department getDepartment(String uuid) {
		if (uuid == null || uuid.isEmpty()) {
			return null;
		}
		Department root = getRootDepartment();
		if (uuid.equals(root.getUuid())) {
			return root;
		}
		JSONObject param = new JSONObject();
		param.put("uuid", uuid);
		JSONObject row = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaDept, param);
		if (row == null || row.isEmpty()) {
			return null;
		}
		return new Department(row);
	}

	public Department findDepartment(String uuid) {
		return getDepartment(uuid);
	}

	/**
	 * Every department of the company, the company itself not included.
	 */
	public ArrayList<Department> getDepartments() {
		ArrayList<Department> depts = new ArrayList<Department>();
		List rows = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaDept);
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = (JSONObject) rows.get(i);
			if (row.getIntValue("is_delete") == 0) {
				depts.add(new Department(row));
			}
		}
		return depts;
	}

	/**
	 * The departments that a department or a person may be placed in: all but exceptUuid and the
	 * departments under it (all of them for an empty exceptUuid).
	 */
	public ArrayList<Department> getDepartments(String exceptUuid) {
		ArrayList<Department> depts = getDepartments();
		ArrayList<String> excluded = new ArrayList<String>();
		excluded.add(exceptUuid);
		for (int i = 0; i < depts.size(); i++) {
			Department dept = depts.get(i);
			if (excluded.contains(dept.getUuid())) {
				depts.remove(i);
				i = -1;
			} else if (excluded.contains(dept.getParentUuid())) {
				excluded.add(dept.getUuid());
				i = -1;
			}
		}
		return depts;
	}

	public boolean hasSubDepartments(String uuid) {
		ArrayList<Department> depts = getDepartments();
		for (int i = 0; i < depts.size(); i++) {
			if (uuid.equals(depts.get(i).getParentUuid())) {
				return true;
			}
		}
		return false;
	}

	public boolean hasMembers(String uuid) {
		return !memberIds(uuid).isEmpty();
	}

	/**
	 * The persons of a department, from its member rows.
	 */
	public List getDepartmentMembers(String uuid) {
		List members = new ArrayList();
		List ids = memberIds(uuid);
		for (int i = 0; i < ids.size(); i++) {
			members.add(ContactManager.getInstance().getOrCreatePerson((String) ids.get(i)));
		}
		return members;
	}

	public List<Contact> getDeptContacts(String uuid) {
		List<Contact> contacts = new ArrayList<Contact>();
		List members = getDepartmentMembers(uuid);
		for (int i = 0; i < members.size(); i++) {
			Person person = (Person) members.get(i);
			if (person instanceof Contact) {
				contacts.add((Contact) person);
			}
		}
		return contacts;
	}

	private List memberIds(String deptUuid) {
		List ids = new ArrayList();
		JSONObject param = new JSONObject();
		param.put("uuid", deptUuid);
		JSONObject data = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaDeptMem, param);
		JSONArray users = data == null ? null : data.getJSONArray("list");
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				String userId = users.getJSONObject(i).getString("user_id");
				if (userId != null && !ids.contains(userId)) {
					ids.add(userId);
				}
			}
		}
		return ids;
	}

	/**
	 * The first department (company itself not included) that lists the user as a member; null
	 * when none does.
	 */
	public Department getDepartmentOf(String userUuid) {
		ArrayList<Department> depts = getDepartments();
		for (int i = 0; i < depts.size(); i++) {
			if (memberIds(depts.get(i).getUuid()).contains(userUuid)) {
				return depts.get(i);
			}
		}
		return null;
	}

	public synchronized void clear() {
		company = null;
	}
}
