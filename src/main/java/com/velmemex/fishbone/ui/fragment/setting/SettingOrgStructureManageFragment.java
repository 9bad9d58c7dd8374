/*
 * Manages departments. It lists each department from OrganizationManager by name in a
 * GroupListAdapter, shows a "no departments" label when the list is empty, and lets the user add
 * or delete one. onViewCreated binds the views, attaches the back and add-department clicks, fills
 * the list, and then subscribes to OrgUpdateEvent, which rebuilds the list. The public
 * deleteDepartment refuses any department that still has members or sub-departments. Otherwise it
 * asks for confirmation in a two-button dialog, and the dialog's action listener receives the
 * department uuid.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ToastUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrgUpdateEvent;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.GroupEntry;
import com.velmemex.fishbone.ui.adapter.GroupListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-组织架构管理
 */
public class SettingOrgStructureManageFragment extends BaseFragment implements View.OnClickListener {

	private TextView mBack;

	private TextView mTitle;

	private TextView addDeptButton;

	private TextView mNoData;

	private ListView listView;

	/**
	 * Created once in initView and then reused; setData replaces its items on every refresh.
	 */
	private GroupListAdapter adapter;

	private void setNoDataVisible(boolean isvisible) {
		mNoData.setVisibility(isvisible ? View.VISIBLE : View.GONE);
	}

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.title_back);
		mTitle = (TextView) view.findViewById(R.id.title_text);
		addDeptButton  = (TextView)view.findViewById(R.id.addDeptButton);

		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.setting_orga_structure_manage);

		listView =(ListView)view.findViewById(R.id.gridview);
		adapter = new GroupListAdapter(baseActivity);
		listView.setAdapter(adapter);

		mNoData = (TextView) view.findViewById(R.id.no_data);
		mNoData.setText("暂无部门");
	}

	private void setData() {
		// Builds a fresh entry list each time, so an update never duplicates rows. Each entry
		// receives the adapter and carries the department's name and uuid.
		List<GroupEntry> entryList = new ArrayList<>();
		ArrayList<Department> depts = OrganizationManager.getInstance().getDepartments();
		for (int i = 0; i < depts.size(); i++) {
			GroupEntry entry = new GroupEntry(adapter);
			Department dept = depts.get(i);
			entry.setName(dept.getName());
			entry.setUuid(dept.getUuid());
			entryList.add(entry);
		}

		adapter.setItems(entryList);

		// With zero departments getCount() is 0 and the label appears; with one or more
		// departments it is hidden.
		if(adapter.getCount()<=0){
			setNoDataVisible(true);
		}
		else{
			setNoDataVisible(false);
		}
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		addDeptButton.setOnClickListener(this);
	}

	private void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	public void deleteDepartment(final  String deptUuid, String deptName) {
		//如果部门下还有成员，提示先移动或删除部门下的用户，否则不能删除该部门
		if (OrganizationManager.getInstance().hasMembers(deptUuid)) {
			ToastUtil.showShortToast("部门下还有人员，清空后才能删除本部门");
			return;
		}
		//如果部门还有子部门，提示先删除子部门，否则不能删除该部门
		if (OrganizationManager.getInstance().hasSubDepartments(deptUuid)) {
			ToastUtil.showShortToast("部门下还有下级部门，清空后才能删除本部门");
			return;
		}

		ConfirmDialog dialog = new ConfirmDialog(baseActivity,R.string.notification, DialogButton.BUTTON_TWO);
		dialog.setClickListener(new OrgDeleteConfirmListener(this,dialog));
		dialog.setClickListener(new OrgDeleteActionListener(this,dialog,deptUuid));
		// A department named Sales produces 确认删除Sales？.
		String message = String.format("确认删除%s？",deptName);
		dialog.setMessage(message);

		dialog.setLeft(R.string.cancel);
		dialog.setRight(R.string.ok);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.org_structure_manage, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		setListener();
		setData();

		// Registration follows setData, so an OrgUpdateEvent always finds the adapter and views
		// ready. It is undone in onDestroyView.
		registerEventBus();
	}

	@Override
	public void onClick(View v) {
		// Any id other than back and add-department is ignored.
		switch (v.getId()) {
			case R.id.title_back:
				popSelf();
				break;
			case R.id.addDeptButton:
				// Opens SettingDeptInfoFragment with no arguments to add a department. The list
				// picks up the new department on an OrgUpdateEvent or when this view is recreated.
				baseActivity.showFragment(SettingDeptInfoFragment.class,"SETTING_DEPTI_NFO",true,null);
				break;

		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(OrgUpdateEvent event){
		// A null event leaves the list unchanged.
		if (event == null){
			return;
		}

		setData();
	}
}
