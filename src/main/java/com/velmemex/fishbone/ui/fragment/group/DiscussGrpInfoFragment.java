/*
 * Shows a group's settings screen: a grid of members, the group name, a mute switch, and buttons
 * to clear messages and to exit or dissolve the group. onViewCreated binds the views, reads the
 * group id and chat type from the arguments, then setData loads the group and builds a
 * GroupMemberAdapter whose mode depends on whether the current user is the creator or a manager.
 * Member, name and membership actions go to GroupManager with a Handler wrapping a result
 * callback, while a loading indicator is shown. EventBus group change events re-run setData,
 * update the name or close the screen; the fragment registers in onViewCreated and unregisters in
 * onDestroy.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.util.ToastUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupInfoChangeEvent;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.group.GroupState;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.libary.FBGridView;

import app.database.DatabaseManager;
import app.protocol.ChatTargetType;
import app.protocol.GroupRole;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.OrgOperation;

import callback.SelectUserCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscussGrpInfoFragment extends BaseFragment implements
		SelectUserCallback {
	/**
	 * Input box of the rename dialog, assigned only in operateModifyGrpName; showKeyBoard,
	 * setHiddenKey and ModifyNameConfirmCallback all read it, so they must not run before that
	 * dialog has been built.
	 */
	EditText et;

	/**
	 * Item type codes passed to GroupMemberItem. GroupMemberAdapter.bindItem switches on the same
	 * values 1 to 4, and the adapter creates the plus (2) and minus (3) cells itself.
	 */
	private final int USER = 1;
	private final int PLUS = 2;
	private final int MINUS = 3;
	private final int CURRENT_USER = 4;
	/**
	 * True when setGroupMemberView found the current user as creator or manager.
	 * delAndExitBtnClick reads it to offer dissolving instead of exiting. It stays false for
	 * department groups, which never run that method.
	 */
	boolean mMeIsCreator = false;
	/**
	 * Default when there are no arguments or no "type" key; initData replaces it.
	 */
	ChatTargetType mSessionType = ChatTargetType.GROUP_NORMAL;

	/**
	 * SelectUserCallback entry point. A null or empty selection is ignored; otherwise the users go
	 * to handleAddMembers. The flag and bundle are not read.
	 */
	public void HandleSelectedUser(ArrayList list, Boolean flag, Bundle bundle) {

		if (list != null && !list.isEmpty()) {
			handleAddMembers(list);
		}
	}

	private FBGridView mGridView;
	private GroupMemberAdapter mAdapter;
	private TextView mTitle_tv;
	private LinearLayout mGroupName_layout;
	private TextView mGroupName_tv;
	private Button mDeleteBtn;
	private TextView mDeleteRecord_tv;
	private TextView mBack_tv;
	private TextView mFinish_tv;
	private LinearLayout mDisturb_layout;
	private Switch mSwitch;

	/**
	 * Group id taken from the "uuid" argument. It is an empty string if the key is missing, and it
	 * stays null if the fragment has no arguments at all.
	 */
	String mContactId;
	/**
	 * Delete-mode flag shared with GroupMemberAdapter, which toggles it. While it is true, member
	 * cells show the delete icon and a tap removes the member instead of opening the profile.
	 */
	boolean mIsDeleteVisible = false;

	private ScrollView mScrollView;

	/**
	 * Asks for confirmation before leaving the group. For a creator or manager, both the message
	 * and the right button switch to the dissolve texts. The dialog is made non-cancelable, so one
	 * of its two buttons has to close it.
	 */
	final void delAndExitBtnClick() {
		hideKey();
		int msgToast = R.string.exit_grp_msg;
		int btnText = R.string.exit;
		if (mMeIsCreator) {
			msgToast = R.string.dissolve_msg;
			btnText = R.string.dis_group_info_diss_grp;
		}
		ConfirmDialog confirmDialog = new ConfirmDialog(baseActivity,
				btnText, DialogButton.BUTTON_TWO);
		confirmDialog
				.setListener(new DissolveDialogCancelListener(this, confirmDialog));
		confirmDialog
				.setListener(new DissolveDialogConfirmListener(this, confirmDialog));
		confirmDialog.setLeft(R.string.cancel);
		confirmDialog.setRight(btnText);
		confirmDialog.setCancelable(false);
		confirmDialog.setMessage(msgToast);
		confirmDialog.show();
	}

	private String getDeleteBtnText() {
		return mDeleteBtn.getText().toString();
	}

	private String getGroupName() {
		return mGroupName_tv.getText().toString();
	}

	/**
	 * Shows the loading state, then asks GroupManager to add the users. AddMembersResultHandler is
	 * given the same list, so the reply can be matched to the users that were sent.
	 */
	private void handleAddMembers(final List l) {
		showLoadingOperate(R.string.do_earger);
		GroupManager.getInstance().addGroupMembers(mSessionType, mContactId, l, new Handler(new AddMembersResultHandler(this, l)));
	}

	/**
	 * Reads "uuid" and "type" from the arguments. It must run before setData, which looks up the
	 * group by both values.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mContactId = bundle.getString("uuid", "");
			mSessionType = ChatTargetType.fromValue(bundle.getInt(
					"type", ChatTargetType.GROUP_NORMAL.getInt()));
		}
	}

	private void initView(View view) {
		mBack_tv = (TextView) view.findViewById(R.id.fixed_head_back);
		mFinish_tv = (TextView) view.findViewById(R.id.fixed_head_finish);
		mTitle_tv = (TextView) view.findViewById(R.id.fixed_head_title);
		mGroupName_tv = (TextView) view
				.findViewById(R.id.dis_grp_info_group_name);
		mDeleteBtn = (Button) view.findViewById(R.id.dis_grp_info_delete_btn);
		mDeleteRecord_tv = (TextView) view
				.findViewById(R.id.dis_grp_in_delete_text);
		mGridView = (FBGridView) view
				.findViewById(R.id.dis_grp_info_grid_view);
		mDisturb_layout = (LinearLayout) view
				.findViewById(R.id.dis_grp_info_disturb_layout);
		mSwitch = (Switch) view.findViewById(R.id.dis_grp_info_switch);
		mScrollView = (ScrollView) view.findViewById(R.id.dis_grp_info_scroll);
		mGroupName_layout = (LinearLayout) view.findViewById(R.id.dis_grp_info_name_layout);
		setTitle();
		setHeadViewFinish();
		// Sets the grid's column count from setGridViewNumColumns before any adapter is attached.
		mGridView.setNumColumns(setGridViewNumColumns());

	}

	/**
	 * Non-cancelable confirmation for clearing the chat's messages. The work is left to
	 * ExitDialogConfirmListener, which receives this fragment and the dialog.
	 */
	final void operateDelRecord() {
		hideKey();
		ConfirmDialog confirmDialog = new ConfirmDialog(baseActivity,
				R.string.clear_msgs, DialogButton.BUTTON_TWO);
		confirmDialog.setListener(new ExitDialogCancelListener(this, confirmDialog));
		confirmDialog.setListener(new ExitDialogConfirmListener(this, confirmDialog));
		confirmDialog.setLeft(R.string.cancel);
		confirmDialog.setRight(R.string.clear_msgs);
		confirmDialog.setCancelable(false);
		confirmDialog.setMessage(R.string.clear_msgs_info);
		confirmDialog.show();
	}

	/**
	 * Shows the loading state and sends the dissolve request. DissolveResultHandler receives this
	 * fragment to act on the reply.
	 */
	final void operateDisSolveGroup() {
		showLoadingOperate(R.string.do_earger);
		GroupManager.getInstance().dissolveGroup(mContactId, new Handler(new DissolveResultHandler(this)));
	}

	/**
	 * Same pattern as dissolving, but for leaving the group. The reply goes to ExitResultHandler.
	 */
	final void operateExitGroup() {
		showLoadingOperate(R.string.do_earger);
		GroupManager.getInstance().exitGroup(mContactId, new Handler(new ExitResultHandler(this)));

	}

	private GroupMemberItem personToDiscussUserInfo(Person p) {
		return new GroupMemberItem(this, p, USER);
	}

	/**
	 * Loads the group and rebuilds the member grid. It runs once at start and again on each
	 * MEMBERS event.
	 */
	final void setData() {
		Logger.getInstance().info("setData=" + this.mContactId);
		showLoadingOnImageView(R.id.loadingImg_fixed_head);
		GroupBase groupBase = GroupManager.getInstance().getGroup(
				this.mContactId, this.mSessionType);
		// For a group not found locally, the loading icon is left showing. A department group is
		// handed to PopSelfTask with a 400 ms delay. Any other group is fetched from the server,
		// and InfoRefreshHandler takes over from there.
		if (groupBase == null) {
			if (this.mSessionType == ChatTargetType.GROUP_DEPT) {
				new PopSelfTask(this, 400L);
				return;
			} else {
				GroupManager.getInstance().fetchGroupFromServer(
						mContactId,
						new Handler(new InfoRefreshHandler(this)));
				return;
			}
		}

		// A group that is known but not in STATE_EXIST shows a toast and closes the screen.
		if (groupBase.getState() != GroupState.STATE_EXIST) {
			ToastUtil.showShortToast(R.string.toast_group_had_deleted);
			popSelf();
			return;
		}
		setGroupName(groupBase.getName());
		// Department groups take members from the organisation and hide the mute switch. Other
		// groups read members from the database and show the switch with the stored muted state.
		if (this.mSessionType == ChatTargetType.GROUP_DEPT) {
			setDeptGroupMemberView();
			showDisturbView(false);
		} else {
			showDisturbView(true);
			setGroupMemberView();
			mSwitch.setChecked(groupBase.isMuted());
		}

		closeLoadingOnImageView(R.id.loadingImg_fixed_head);
		// Each call attaches a freshly built adapter, so the grid is replaced, not merged.
		mGridView.setAdapter(mAdapter);
	}

	private void setDeleteBtnText(int n) {
		mDeleteBtn.setText(n);
	}

	/**
	 * When the id equals the current organisation's id, all active persons are listed; otherwise
	 * the department's contacts are. Contacts not in the group are skipped, the delete button is
	 * hidden, and mode 2 adds no plus or minus cells.
	 */
	private void setDeptGroupMemberView() {
		LinkedList<GroupMemberItem> memberList = new LinkedList<GroupMemberItem>();

		String currentOrgId = OrganizationManager.getInstance()
				.getCurrentOrg().getId();
		List<Contact> orgMember = null;
		if (mContactId.equals(currentOrgId))
			orgMember = ContactManager.getInstance().getActivePersonsSorted();
		else
			orgMember = OrganizationManager.getInstance().getDeptContacts(
					mContactId);
		for (int i = 0; i < orgMember.size(); i++) {
			Contact c = orgMember.get(i);
			if (!c.isInGroup()) {
				continue;
			}
			GroupMemberItem item = new GroupMemberItem(this, c, USER);
			memberList.add(item);
		}
		mDeleteBtn.setVisibility(View.GONE);
		mAdapter = new GroupMemberAdapter(this, this.baseActivity, 2);
		mAdapter.addItems(memberList);
	}

	/**
	 * Whole number of 80dp cells that fit the screen width. For example, if dip2px(80) gives 240
	 * on a 1080px-wide screen, the grid gets 1080 / 240 = 4 columns.
	 */
	private int setGridViewNumColumns() {
		int screenWidth = DisplayUtil.getScreenWidth();
		int childWidth = DisplayUtil.dip2px(80f);
		return screenWidth / childWidth;
	}

	/**
	 * Queries the org database for the group's members. The current user, when creator or manager,
	 * becomes a type-4 cell. Other contacts become type 1 and are split by whether they are still
	 * in the group.
	 */
	private void setGroupMemberView() {
		JSONObject param = new JSONObject();
		param.put("group_id", this.mContactId);
		JSONObject ret = DatabaseManager.getInstance()
				.getOrgDb()
				.execute(OrgOperation.OrgOperaGroupMember, param);
		JSONArray infoList = ret.getJSONArray("list");

		LinkedList<GroupMemberItem> memberList = new LinkedList<GroupMemberItem>(), invisibleMemberList = new LinkedList<GroupMemberItem>();

		// Reset before the scan, so a rebuild after a role change does not keep an old creator
		// flag.
		mMeIsCreator = false;
		Logger.getInstance().info(infoList.toJSONString());

		String meId = ContactManager.getInstance()
				.getCurrentUser().getId();
		int listSize = infoList.size();
		for (int i = 0; i < listSize; i++) {
			JSONObject jsonObject = infoList
					.getJSONObject(i);
			String userId = jsonObject.getString("user_id");
			GroupRole gRole = GroupRole.fromValue(jsonObject
					.getIntValue("role"));
			Person person = ContactManager.getInstance()
					.getOrCreatePerson(userId);
			// 自己是创建者或管理员时以当前用户显示
			if ((gRole == GroupRole.ROLE_CREATER
					|| gRole == GroupRole.ROLE_MANAGER)
					&& userId.equals(meId)) {
				GroupMemberItem item = new GroupMemberItem(this, person, CURRENT_USER);
				mMeIsCreator = true;
				memberList.add(item);
			} else {
				// Persons that are not Contacts are left out of the grid entirely.
				if (!(person instanceof Contact))
					continue;
				GroupMemberItem item = new GroupMemberItem(this, person, USER);
				if (((Contact) person).isInGroup()) {
					memberList.add(item);
				} else {
					invisibleMemberList.add(item);
				}
			}

		}

		// Both lists are sorted by name, and former members are appended after current ones. For
		// example, A (in), B (left) and C (in) are shown as A, C, B.
		MemberNameComparator c = new MemberNameComparator(this);
		Collections.sort(memberList, c);
		Collections.sort(invisibleMemberList, c);
		memberList.addAll(invisibleMemberList);

		// Mode 0 adds plus and minus cells and relabels the delete button to dissolve. Mode 1 adds
		// only the plus cell.
		int adapterMode;
		if (mMeIsCreator) {
			setDeleteBtnText(R.string.dis_group_info_diss_grp);
			adapterMode = 0;
		} else {
			adapterMode = 1;
		}
		mAdapter = new GroupMemberAdapter(this, baseActivity, adapterMode);
		mAdapter.addItems(memberList);
	}

	final void setGroupName(String name) {
		mGroupName_tv.setText(name);
	}

	private void setHeadViewFinish() {
		mFinish_tv.setVisibility(View.GONE);
	}

	/**
	 * Hides the soft keyboard using the rename input's window token, so et must already be set.
	 */
	final void setHiddenKey() {
		InputMethodManager manager = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		manager.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * One InfoClickListener serves the back, delete, clear-messages and group-name views. Touching
	 * the scroll view hides the keyboard.
	 */
	private void setListener() {
		InfoClickListener listener = new InfoClickListener(this);
		mBack_tv.setOnClickListener(listener);
		mDeleteBtn.setOnClickListener(listener);
		mDeleteRecord_tv.setOnClickListener(listener);
		mGroupName_layout.setOnClickListener(listener);
		mSwitch.setOnCheckedChangeListener(new DisturbSwitchListener(this));
		mScrollView.setOnTouchListener(new DiscussGrpInfoTouchListener(this));
	}

	private void setTitle() {
		mTitle_tv.setText(R.string.title_main);
	}

	final void showDisturbView(boolean showLayout) {
		mDisturb_layout.setVisibility(showLayout ? View.VISIBLE : View.GONE);
	}

	/**
	 * Focuses the rename input and asks the input method to show the keyboard. It is called right
	 * after the dialog is shown and again from the dialog's show listener.
	 */
	final void showKeyBoard() {
		et.requestFocus();
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	/**
	 * Adds each person as a type-1 cell through mAdapter.addItem, which keeps new cells before the
	 * plus and minus cells. Each element must be a Person, and mAdapter must already exist.
	 */
	public void addNewMembersToGView(List personList) {
		int size = personList.size();
		for (int i = 0; i < size; i++) {
			GroupMemberItem groupMemberItem = new GroupMemberItem(this, (Person) personList.get(i), USER);
			this.mAdapter.addItem(groupMemberItem);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fb_discuss_group_info, container, false);
	}

	@Override
	public void onDestroy() {
		// Balances the registration made in onViewCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers this on the main thread. Events for other groups are ignored; ids are
	 * compared without regard to case.
	 */
	public void onEventMainThread(GroupInfoChangeEvent gi_event) {
		Logger.getInstance().debug("group info change event " + gi_event.getChangeType() + gi_event.getGroupId());
		if (!this.mContactId.equalsIgnoreCase(gi_event.getGroupId())) {
			return;
		}

		switch (gi_event.getChangeType()) {
		case MEMBERS://群更新，重新渲染主页面页面
			setData();
			break;
		case NAME://群名修改
			// The new name is read from GroupManager rather than from the event; a null group
			// leaves the name unchanged.
			GroupBase groupBase = GroupManager.getInstance().getGroup(gi_event.getGroupId(), this.mSessionType);
			if (groupBase != null) {
				setGroupName(groupBase.getName());
			}
			break;
		case DEPT_GROUP_CHANGE: //部门群组变更
			// A department group no longer in STATE_EXIST closes the screen; otherwise only its
			// name is refreshed. A null group is ignored.
			GroupBase gb = GroupManager.getInstance().getGroup(this.mContactId, this.mSessionType);
			if (gb != null) {
				if (gb.getState() != GroupState.STATE_EXIST) {
					popSelf();
				} else {
					setGroupName(gb.getName());
				}
			}
			break;
		case PUSH_DELETE:
		case DELETE:
			// Both removal kinds toast the name still shown on screen, then close.
			ToastUtil.showLongToast("您已离开群组" + getGroupName());
			popSelf();
			break;
		case PUSH_DISSOLVE:
			ToastUtil.showLongToast("群组" + getGroupName() + "解散啦！");
			popSelf();
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
		initData();
		setData();
		// The check prevents a second registration if the view is created again while the fragment
		// is alive.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Opens a non-cancelable rename dialog prefilled with the current name. Department groups
	 * cannot be renamed, so nothing happens for them.
	 */
	protected void operateModifyGrpName() {
		if (mSessionType != ChatTargetType.GROUP_DEPT) {
			String grpName = getGroupName();
			ConfirmDialog confirmDialog = new ConfirmDialog(baseActivity,
					R.string.modify_name, DialogButton.BUTTON_TWO);
			confirmDialog.setListener(new ModifyNameCancelCallback(this, confirmDialog));
			confirmDialog.setListener(new ModifyNameConfirmCallback(this, confirmDialog));

			// The show and dismiss listeners are set on the underlying Dialog, so the keyboard is
			// requested again once the dialog is actually displayed.
			Dialog dialog = confirmDialog.getDialog();
			dialog.setOnShowListener(new KeyboardShowListener(this));
			dialog.setOnDismissListener(new InfoDismissListener(this));

			confirmDialog.setPadding(0, 0);
			confirmDialog.setInputText(grpName);
			// 获取dialog对象的输入框container，并且得到edittext对象
			et = (EditText) confirmDialog.getInputContainer().getChildAt(0);
			et.setFocusable(true);

			confirmDialog.setLeft(R.string.cancel);
			confirmDialog.setRight(R.string.modify);
			confirmDialog.setCancelable(false);
			confirmDialog.show();

			showKeyBoard();
		}
	}

}
