/*
 * Admin screen for one employee, whose uuid arrives in the fragment bundle. setData fills in the
 * name, gender and department from ContactManager and the org database, and keeps the manager id
 * and department id in fields. The name and department screens write back through updateName and
 * setDepartment. save sends everything currently held in one modifyUserInfo call that
 * RelSaveHandler answers. The reset-password and role rows only open other screens with the uuid.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.AccountManager;
import app.database.DatabaseManager;
import app.protocol.Gender;
import app.util.OrgOperation;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.List;

/**
 * 员工资料 (管理员): 姓名, 性别, 部门可改, 保存后提交; 另可重置密码, 设置角色.
 */
public class SettingPersonRelManageInfoFragment extends BaseFragment implements View.OnClickListener {

	Gender gender = Gender.MALE;

	private TextView mBack;
	private TextView mTitle;
	private TextView saveButton;
	private TextView nameText;
	private TextView genderText;
	private TextView deptText;
	private View nameRow;
	private View genderRow;
	private View deptRow;
	private View resetPwdRow;
	private View roleRow;
	private String userId;
	private String name;
	private String deptId;
	/**
	 * managerId is taken from the contact's superior, and nothing in this class changes it
	 * afterwards, so save sends it back as it was read.
	 */
	private String managerId;

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.fragment_back);
		mTitle = (TextView) view.findViewById(R.id.fragment_title);
		saveButton = (TextView) view.findViewById(R.id.fragment_next);
		nameRow = view.findViewById(R.id.rel_info_name_layout);
		genderRow = view.findViewById(R.id.rel_info_gender_layout);
		deptRow = view.findViewById(R.id.rel_info_dept_layout);
		resetPwdRow = view.findViewById(R.id.rel_info_reset_pwd_layout);
		roleRow = view.findViewById(R.id.rel_info_role_layout);
		nameText = (TextView) view.findViewById(R.id.rel_info_name);
		genderText = (TextView) view.findViewById(R.id.rel_info_gender);
		deptText = (TextView) view.findViewById(R.id.rel_info_dept);
		mTitle.setText(R.string.setting_person_rel_info);
	}

	/**
	 * Must run after initView, because it writes straight into the text views found there.
	 */
	private void setData() {
		Contact contact = ContactManager.getInstance().getUserPerson(userId).getContact();
		name = contact.getName();
		gender = contact.getGender();
		nameText.setText(name);
		deptText.setText(contact.getDepartment());
		updateGenderView();
		Contact superior = contact.getSuperior();
		managerId = superior == null ? "" : superior.getUuid();
		// Department choice, traced: for matching rows A (not main), B (main) and C (not main), A
		// is taken because deptId is still empty, B replaces it as a main row, and C is ignored,
		// so the result is B. With no main row the first match wins, and with several main rows
		// the last one wins. User ids are compared ignoring case.
		deptId = "";
		List rows = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaDeptMem);
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = (JSONObject) rows.get(i);
			if (userId.equalsIgnoreCase(row.getString("user_id"))
					&& (deptId.length() == 0 || row.getIntValue("dept_mem_rel_is_main") == 1)) {
				deptId = row.getString("dept_id");
			}
		}
	}

	/**
	 * Refreshes the gender label from the current gender field; setData calls it, and so can any
	 * code in the package after changing gender.
	 */
	final void updateGenderView() {
		genderText.setText(gender.getDisplayName());
	}

	/** SettingCenterEditFragment 改好的姓名 */
	public void updateName(String newName) {
		name = newName;
		nameText.setText(newName);
	}

	/** SettingDeptSelectFragment 选好的部门 */
	public void setDepartment(String id, String deptName) {
		deptId = id;
		deptText.setText(deptName);
	}

	/**
	 * Builds a two-item popup, male then female, anchored under the gender row; each item's
	 * listener receives both this fragment and the popup.
	 */
	private void showGenderPop() {
		OperateListPop pop = new OperateListPop(baseActivity);
		PopMenuItem male = new PopMenuItem(pop);
		male.setText(Gender.MALE.getDisplayName());
		male.setOnSelectListener(new RelGenderMaleListener(this, pop));
		PopMenuItem female = new PopMenuItem(pop);
		female.setText(Gender.FEMALE.getDisplayName());
		female.setOnSelectListener(new RelGenderFemaleListener(this, pop));
		java.util.ArrayList<PopMenuItem> items = new java.util.ArrayList<PopMenuItem>();
		items.add(male);
		items.add(female);
		pop.setItems(items);
		pop.showAsDropDown(genderRow);
	}

	/**
	 * Shows the loading indicator, then sends the userId, name, gender, managerId and deptId held
	 * now, so edits made after setData are included; the reply reaches RelSaveHandler on this
	 * thread's looper.
	 */
	private void save() {
		showLoadingOperate(R.string.comm_operating);
		AccountManager.getInstance().modifyUserInfo(userId, name, gender, managerId, deptId,
				new Handler(new RelSaveHandler(this)));
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is made on each click, and only the branches that open another screen
		// fill it.
		Bundle args = new Bundle();
		switch (v.getId()) {
		case R.id.fragment_back:
			popSelf();
			break;
		case R.id.fragment_next:
			save();
			break;
		case R.id.rel_info_name_layout:
			// The edit screen gets the name held now, which may already include an earlier edit
			// that has not been saved.
			args.putInt("type", 0);
			args.putString("name", name);
			baseActivity.addFragment(SettingCenterEditFragment.class, "SETTING_CENTER_EDIT", true, args);
			break;
		case R.id.rel_info_gender_layout:
			showGenderPop();
			break;
		case R.id.rel_info_dept_layout:
			args.putInt("type", 1);
			args.putString("uuid", deptId);
			// Besides the current department id, the picker gets this fragment's tag, in the same
			// way BindActionListener passes its tag to the check screen.
			args.putString("fragment_name", getTag());
			baseActivity.addFragment(SettingDeptSelectFragment.class, "SETTING_DEPT_SELECT", true, args);
			break;
		case R.id.rel_info_reset_pwd_layout:
			args.putString("uuid", userId);
			baseActivity.addFragment(SettingPersonRelResetPwdFragment.class, "SETTING_PERSON_REL_RESET_PWD", true, args);
			break;
		case R.id.rel_info_role_layout:
			args.putString("uuid", userId);
			baseActivity.addFragment(SettingUserRoleFragment.class, "SETTING_USER_ROLE", true, args);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId stays null when no bundle was supplied.
		if (bundle != null) {
			userId = bundle.getString("uuid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_person_rel_manage_info_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setData();
		// Listeners are set only after setData, so no click can reach save or the pickers before
		// the fields hold the contact's values.
		View[] views = { mBack, saveButton, nameRow, genderRow, deptRow, resetPwdRow, roleRow };
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
	}
}
