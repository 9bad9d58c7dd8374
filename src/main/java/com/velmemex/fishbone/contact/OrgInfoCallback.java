/*
 * Handles the reply to requestOrgInfo. For each of the five org sections it compares the server's
 * hash with the stored one and rewrites only the changed sections, together with their new hash.
 * It then refreshes the requested uuids, reloads the in-memory persons from the database, and
 * tells GroupManager when department membership has changed.
 */
package com.velmemex.fishbone.contact;

import app.database.DatabaseManager;
import app.database.OrgDao;
import app.util.Logger;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.group.GroupManager;

import java.util.ArrayList;

class OrgInfoCallback implements Handler.Callback {

	final ArrayList uuids;
	final ContactManager contactManager;

	OrgInfoCallback(final ContactManager contactManager,
			final ArrayList uuids) {
		this.uuids = uuids;
		this.contactManager = contactManager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// a reply that comes after logout (ContactManager cleared) has no user to store it for
		if (contactManager.getCurrentUser() == null) {
			return true;
		}
		final JSONObject data = (JSONObject) msg.obj;
		final int result = data.getIntValue("result");
		if (result == 0) {
			final OrgDao orgDb = DatabaseManager.getInstance().getOrgDb();
			
			final JSONObject json = orgDb.load(OrgOperation.OrgOperaOrgMd5,
					null);

			String ourMd5 = "";
			String cmMd5 = "";
			String dsMd5 = "";
			String dsMmMd5 = "";
			String psMd5 = "";
			if (json != null && !json.isEmpty()) {
				ourMd5 = json.getString("user_rel_md5");
				cmMd5 = json.getString("comp_user_rel_md5");
				dsMd5 = json.getString("depts_md5");
				dsMmMd5 = json.getString("dept_user_rel_md5");
				psMd5 = json.getString("users_md5");
			}

			
			final String newOurMd5 = data.getString("user_rel_md5");
			final String newCmMd5 = data.getString("comp_user_rel_md5");
			final String newDsMd5 = data.getString("depts_md5");
			final String newDsMmMd5 = data.getString("dept_user_rel_md5");
			final String newPsMd5 = data.getString("users_md5");
			
			final JSONArray ouRelList = data.getJSONArray("user_rel");
			// A null stored hash or any difference saves the section. For example, a stored "x"
			// and a new "x" skip it, while a stored "x" and a new "y" replace the rows and store
			// "y".
			if (ourMd5 == null || !ourMd5.equals(newOurMd5)) {
				orgDb.saveAllWithKey(OrgOperation.OrgOperaPersonRel, ouRelList,
						newOurMd5);
			}
			
			final JSONArray puList = data.getJSONArray("users");
			if (psMd5 == null || !psMd5.equals(newPsMd5)) {
				orgDb.saveAllWithKey(OrgOperation.OrgOperaPerson, puList,
						newPsMd5);
			}

			final JSONArray dmRelList = data.getJSONArray("dept_mem_rel");
			boolean updateDeptGroup = false;
			// Only this section sets updateDeptGroup, because department groups follow membership.
			if (dsMmMd5 == null || !dsMmMd5.equals(newDsMmMd5)) {
				orgDb.saveAllWithKey(OrgOperation.OrgOperaDeptMem,
						dmRelList, newDsMmMd5);
				updateDeptGroup = true;
			}
			
			final JSONArray dpList = data.getJSONArray("depts");
			if (dsMd5 == null || !dsMd5.equals(newDsMd5)) {
				orgDb.saveAllWithKey(OrgOperation.OrgOperaDept, dpList,
						newDsMd5);
			}

			final JSONArray cuList = data.getJSONArray("comp_user_rels");
			if (cmMd5 == null || !cmMd5.equals(newCmMd5)) {
				orgDb.saveAllWithKey(OrgOperation.OrgOperaCompUserRel, cuList,
						newCmMd5);
			}

			// The per-uuid refresh runs before the full reload, so refreshPerson works on the
			// cache before refreshPersonsFromDb rewrites it.
			if (uuids != null) {
				final int size = uuids.size();
				for (int i = 0; i < size; i++) {
					final String uuid = (String) uuids.get(i);
					contactManager.refreshPerson(uuid);
				}
			}
			
			// Goes through the singleton rather than contactManager; the constructor is private,
			// so both are the same instance.
			ContactManager.getInstance().refreshPersonsFromDb();
			
			//是否更新部门群组
			if (updateDeptGroup) {
				GroupManager.getInstance().notifyDeptGroupsChanged();
			}
		} else {
			Logger.getInstance().error("get OrgInfo error"+data.getString("msg"));
		}
		
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a Handler built only from a callback.
		return false;
	}
}
