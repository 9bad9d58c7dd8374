/*
 * Lets one employee's roles be edited. The list holds every company role as a check item plus a
 * final file-manager item. The save button sends the checked roles and, when it changed, the
 * file-manager state. Each step sends a request through ProtocolUpLayer with a Handler wrapping a
 * callback object that holds this fragment, and the package-visible methods here are where those
 * callbacks continue the chain. The adapter and loadedRoleIds are the shared state: setRoles
 * appends the file-manager entry last, and the role loops stop one short of it.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.UserRoleAdapter;
import com.velmemex.fishbone.ui.adapter.UserRoleItem;
import com.velmemex.fishbone.userauthority.UserAuthorithChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工的角色: 公司的角色列表里勾选该员工的角色, 最后一项是文档中心的文件管理员.
 * Loading: company roles, then the user's roles, then the file-manager flag. Saving: the
 * only-admin check, the roles, then the flag when it changed.
 */
public class SettingUserRoleFragment extends BaseFragment implements View.OnClickListener {

	UserRoleAdapter roleAdapter;
	View roleContentView;
	/**
	 * The server's file-manager state for this employee. needSaveFlag compares the last item's
	 * check against it to tell whether the flag changed.
	 */
	boolean hasFileManagerRole;

	private TextView mBack;
	private TextView mTitle;
	private TextView saveButton;
	private ListView roleListView;
	private View loadFailedView;
	/**
	 * Employee being edited, read from the "uuid" argument in onCreate and sent as user_id in each
	 * per-user request.
	 */
	private String userId;
	/** the user's roles as loaded, to put back when the only-admin check refuses the change */
	private List<String> loadedRoleIds = new ArrayList<String>();

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.fragment_back);
		mTitle = (TextView) view.findViewById(R.id.fragment_title);
		saveButton = (TextView) view.findViewById(R.id.fragment_next);
		roleListView = (ListView) view.findViewById(R.id.user_role_list);
		roleContentView = view.findViewById(R.id.user_role_content);
		loadFailedView = view.findViewById(R.id.user_role_load_failed);
		mTitle.setText(R.string.setting_user_role);
		roleAdapter = new UserRoleAdapter(baseActivity);
		roleListView.setAdapter(roleAdapter);
		// Content, save button and failure view start hidden while the first requests run.
		roleContentView.setVisibility(View.GONE);
		showActionButtons(false);
		setLoadFailed(false);
	}

	final void setLoadFailed(boolean failed) {
		loadFailedView.setVisibility(failed ? View.VISIBLE : View.GONE);
	}

	final void showActionButtons(boolean show) {
		saveButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void loadRoles() {
		// Hides the failure view first, so a retry started by tapping it clears it before the
		// spinner shows.
		setLoadFailed(false);
		showLoadingOnImageView(R.id.user_role_loading_image);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_COMP_ROLE_LIST_GET_REQ, new JSONObject(),
				new Handler(new UserRoleInfoHandler(this)));
	}

	/** 公司的全部角色, 加上文件管理员一项; 然后取该员工的角色 */
	final void setRoles(JSONArray roles) {
		List<UserRoleItem> items = new ArrayList<UserRoleItem>();
		// A null role array adds no company roles, leaving only the file-manager item.
		for (int i = 0; roles != null && i < roles.size(); i++) {
			JSONObject role = roles.getJSONObject(i);
			items.add(new UserRoleItem(role.getString("uuid"), role.getString("name")));
		}
		// This item has an empty uuid and is added last. resetRoleChecks and saveRoles skip it by
		// index, and isFileManagerChecked reads it by index. Example: three company roles make
		// four items, with indexes 0 to 2 for roles and 3 for the file manager.
		items.add(new UserRoleItem("", getString(R.string.user_role_file_manager)));
		roleAdapter.setRoles(items);
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_USER_ROLE_LIST_REQ, body,
				new Handler(new UserRoleListHandler(this)));
	}

	final void setUserRoles(JSONArray userRoles) {
		// Cleared first so that a reload replaces the loaded set rather than adding to it.
		loadedRoleIds.clear();
		for (int i = 0; userRoles != null && i < userRoles.size(); i++) {
			loadedRoleIds.add(userRoles.getJSONObject(i).getString("uuid"));
		}
		resetRoleChecks();
	}

	final void requestRoleFlag() {
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IS_DOC_CENTER_ADMIN_REQ, body,
				new Handler(new UserRoleFlagHandler(this)));
	}

	/** 角色勾选恢复成加载时的样子 (文件管理员一项不变) */
	final void resetRoleChecks() {
		// Checks each company role whose uuid is in loadedRoleIds and clears the rest; with an
		// empty list every role ends unchecked.
		int count = roleAdapter.getCount() - 1;
		for (int i = 0; i < count; i++) {
			UserRoleItem role = roleAdapter.getRole(i);
			role.setChecked(loadedRoleIds.contains(role.getUuid()));
		}
		roleAdapter.notifyDataSetChanged();
	}

	private void checkOnlyAdmin() {
		showLoadingOperate(R.string.comm_operating);
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_USER_CHECK_ONLY_ADMIN_REQ, body,
				new Handler(new UserRoleCheckHandler(this)));
	}

	final void saveRoles() {
		// Only checked company roles are sent. With roles A, B and C and only A and C checked,
		// user_roles is ["A","C"]; with none checked it is an empty array.
		JSONArray roleIds = new JSONArray();
		int count = roleAdapter.getCount() - 1;
		for (int i = 0; i < count; i++) {
			UserRoleItem role = roleAdapter.getRole(i);
			if (role.isChecked()) {
				roleIds.add(role.getUuid());
			}
		}
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		body.put("user_roles", roleIds);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_ADMIN_MODIFY_USER_ROLE_REQ, body,
				new Handler(new UserRoleSaveHandler(this)));
	}

	private boolean isFileManagerChecked() {
		// Reads the last adapter item, which setRoles appends, so this needs setRoles to have run.
		return roleAdapter.getRole(roleAdapter.getCount() - 1).isChecked();
	}

	final boolean needSaveFlag() {
		return isFileManagerChecked() != hasFileManagerRole;
	}

	/** 设置或取消文件管理员 */
	final void saveFlag(boolean reloadOnFailure) {
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		// A checked item sends the add request and an unchecked one sends the delete request.
		// reloadOnFailure is passed to the reply handler unchanged.
		ActionCode code = isFileManagerChecked() ? ActionCode.ACT_DOC_CENTER_ADMIN_ADD_REQ
				: ActionCode.ACT_DOC_CENTER_ADMIN_DELETE_REQ;
		ProtocolUpLayer.getInstance().sendRequest(code, body,
				new Handler(new UserRoleOperateHandler(this, reloadOnFailure)));
	}

	final void notifyRolesChanged() {
		// Posted on the default EventBus, so each subscriber of UserAuthorithChangeEvent is told
		// the roles changed.
		EventBus.getDefault().post(new UserAuthorithChangeEvent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_back:
			popSelf();
			break;
		// fragment_next is the save button. Saving starts with the only-admin check, which first
		// shows the operating indicator.
		case R.id.fragment_next:
			checkOnlyAdmin();
			break;
		case R.id.user_role_load_failed:
			loadRoles();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a bundle, userId stays null.
		if (bundle != null) {
			userId = bundle.getString("uuid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_user_role_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		mBack.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		loadFailedView.setOnClickListener(this);
		loadRoles();
	}
}
