/*
 * A fragment that shows one group's name, member grid, mute switch and action button, and offers
 * leave, dissolve and rename dialogs. onViewCreated binds the views and listeners before it reads
 * the group uuid argument and calls loadGroupInfo, because that method writes into those views.
 * Listener and callback objects get this fragment and call back into its package-private methods,
 * and they share groupUuid, isCreator, memberAdapter and inputEdit. The fragment stays registered
 * on EventBus until onDestroy, and changes to the same group update the name, reload the members
 * or close the screen.
 */
package com.velmemex.fishbone.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.config.protocol.GroupRole;
import com.velmemex.fishbone.data.ApiClient;
import com.velmemex.fishbone.group.GroupChangeEvent;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.group.GroupState;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.libary.GrpInfoGridview;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.ApiAction;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

public class DiscusGrpInfoFragment extends BaseFragment {

	/**
	 * INVISIBLE keeps the mute switch's layout space while the spinner runs, and GONE removes the
	 * spinner's space once loading ends.
	 */
	final void showLoading(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
			muteSwitch.setVisibility(View.INVISIBLE);
			loadingView.startAnimation(loadingAnim);
		} else {
			loadingView.setVisibility(View.GONE);
			muteSwitch.setVisibility(View.VISIBLE);
			loadingView.clearAnimation();
		}
	}

	private void setActionText(int resId) {
		actionButton.setText(resId);
	}

	private final int actionFirst = 1;
	private final int actionSecond = 2;
	private final int actionThird = 3;
	private final int actionFourth = 4;

	private final static String UUID_KEY = "uuid";

	public DiscusGrpInfoFragment() {

	}

	String groupUuid;

	private TextView nameView;
	private TextView hintView;
	private TextView labelView;
	private TextView groupNameView;
	private TextView editView;
	private Button actionButton;
	private Switch muteSwitch;
	private GrpInfoGridview memberGrid;
	private ScrollView scrollView;
	private LinearLayout inviteLayout;
	private ImageView loadingView;
	private Animation loadingAnim;
	MemberAdapter memberAdapter;

	boolean pending = false;

	/**
	 * Runs first in onViewCreated because every later step uses these fields, and updateColumns
	 * needs memberGrid to be set.
	 */
	private void bindViews(View root) {
		nameView = (TextView) root.findViewById(R.id.name);
		hintView = (TextView) root.findViewById(R.id.hint);
		labelView = (TextView) root.findViewById(R.id.group_label);
		groupNameView = (TextView) root.findViewById(R.id.group_name);
		actionButton = (Button) root.findViewById(R.id.action_button);
		editView = (TextView) root.findViewById(R.id.edit_name);
		memberGrid = (GrpInfoGridview) root.findViewById(R.id.group_grid);
		muteSwitch = (Switch) root.findViewById(R.id.mute_switch);
		scrollView = (ScrollView) root.findViewById(R.id.info_scroll);
		inviteLayout = (LinearLayout) root.findViewById(R.id.invite_layout);
		loadingView = (ImageView) root.findViewById(R.id.loading_icon);
		loadingAnim = AnimationUtils.loadAnimation(context,
				R.anim.refresh_animation);
		setLabelText();
		hideHint();
		updateColumns();
	}

	private void bindListeners() {
		ActionClickListener listener = new ActionClickListener(this);
		nameView.setOnClickListener(listener);
		actionButton.setOnClickListener(listener);
		editView.setOnClickListener(listener);
		inviteLayout.setOnClickListener(listener);
		muteSwitch.setOnCheckedChangeListener(new MuteChangeListener(this));
		memberGrid.setTouchListener(new MemberClickListener(this));
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
	}

	/**
	 * In the cached-existing case the member list comes from a synchronous ApiClient request made
	 * on the calling thread. If the group is not cached, the request is handed to GroupManager
	 * with a callback and the spinner stays on, because showLoading(false) is only called on the
	 * cached-existing path here.
	 */
	final void loadGroupInfo() {
		Logger.getInstance().i("setData=" + groupUuid);
		showLoading(true);
		GroupContact group = GroupManager.getInstance().getGroup(groupUuid);
		if (group == null) {
			GroupManager.getInstance().requestGroupInfo(groupUuid,
					new GroupInfoCallback(this));
		} else {
			if (group.getState() == GroupState.STATE_EXIST) {
				setGroupName(group.getName());
				muteSwitch.setChecked(isMuted());
				JSONObject object = new JSONObject();
				object.put("group_id", groupUuid);
				JSONArray userInfoArray = ApiClient.getInstance()
						.getApi()
						.request(ApiAction.OrgOperaGroupMember, object)
						.getJSONArray("list");
				LinkedList<MemberItem> userInfos = new LinkedList<MemberItem>();
				Logger.getInstance().i(userInfoArray.toJSONString());
				String userUuid = UserManager.getInstance()
						.getCurrentUser()
						.getUuid();
				// Cleared before the loop so that a reload after a MEMBERS event cannot keep the
				// flag from an earlier member list.
				isCreator = false;
				for (int i = 0; i < userInfoArray.size(); i++) {
					JSONObject userInfo = userInfoArray.getJSONObject(i);
					String uuid = userInfo.getString("user_id");
					GroupRole role = GroupRole
							.fromValue(userInfo.getIntValue("role"));
					User user = UserManager.getInstance()
							.getUser(uuid);
					// Only the current user's own entry can set isCreator. A creator or manager
					// who is someone else falls through to the branch below like any other member.
					if ((role == GroupRole.ROLE_CREATER || role == GroupRole.ROLE_MANAGER)
							&& uuid.equals(userUuid)) {
						isCreator = true;
						MemberItem item = new MemberItem(this, user, 4);
						userInfos.add(item);
					} else {
						// SystemContact members appear only when active. Any other user, including
						// a null returned by getUser, is added with 1.
						if (user instanceof SystemContact) {
							SystemContact systemUserInfo = (SystemContact) user;
							if (systemUserInfo != null
									&& systemUserInfo.isActive()) {
								MemberItem item = new MemberItem(this, user, 1);
								userInfos.add(item);
							}
						} else {
							MemberItem item = new MemberItem(this, user, 1);
							userInfos.add(item);
						}
					}
				}
				// The button text changes only here. If isCreator turns false on a reload, the
				// text set earlier is left as it was.
				if (isCreator) {
					setActionText(R.string.dissolve_group);
				}
				Logger.getInstance().i("userInfos size=" + userInfos.size());
				showLoading(false);
				// The adapter is rebuilt on every load and gets the creator flag. addMembers
				// relies on it being set here first.
				memberAdapter = new MemberAdapter(this, activity,
						isCreator);
				memberAdapter.setItems(userInfos);
				memberGrid.setAdapter(memberAdapter);
			} else {
				ToastUtil.show(R.string.invaild_group);
				goBack();
			}
		}
	}

	/**
	 * With no arguments bundle, groupUuid stays null. With a bundle that lacks the key, it becomes
	 * "".
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			groupUuid = arguments.getString(UUID_KEY, "");
		}
	}

	final String getGroupName() {
		return groupNameView.getText()
				.toString();
	}

	final void setGroupName(String name) {
		groupNameView.setText(name);
	}

	/**
	 * Fits as many 80dp cells as the screen width allows, using integer division. For example, at
	 * 1080px wide and density 3 one cell is 240px, so 1080/240 gives 4 columns.
	 */
	private int updateColumns() {
		int width = DensityUtil.getScreenWidth();
		int column = width / DensityUtil.dp2px(80.0F);
		memberGrid.setNumColumns(column);
		return column;
	}

	private void setLabelText() {
		labelView.setText(R.string.member);
	}

	private void hideHint() {
		hintView.setVisibility(View.GONE);
	}

	private boolean isMuted() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_discus_group_info,
				container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		bindListeners();
		readArguments();
		loadGroupInfo();
		// The check avoids registering twice when the view is created again while the fragment
		// instance survives. Registration is undone only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault()
					.register(this);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault()
				.unregister(this);
		super.onDestroy();
	}

	/**
	 * 当前用户是否为群组创建者或管理员
	 */
	boolean isCreator = false;

	EditText inputEdit;

	/**
	 * Runs on the main thread, so it can touch views directly. The group id is compared without
	 * regard to case. Events for other groups are ignored.
	 */
	public void onEventMainThread(GroupChangeEvent event) {
		Logger.getInstance().d(
				"group info change event " + event.getType() + event.getGroupUuid());
		if (groupUuid.equalsIgnoreCase(event.getGroupUuid())) {
			switch (event.getType()) {
			case NAME:
				GroupContact group = GroupManager.getInstance().getGroup(
						event.getGroupUuid());
				if (group != null) {
					setGroupName(group.getName());
				}
				break;
			case MEMBERS:
				loadGroupInfo();
				break;
			case DELETE:
			case PUSH_DELETE:
				// The message reads the group name from the view, so it shows the last name
				// displayed rather than a fresh lookup.
				ToastUtil.showText("您已离开群组" + getGroupName());
				goBack();
				break;
			case PUSH_DISSOLVE:
				ToastUtil.showText("群组" + getGroupName() + "解散啦！");
				goBack();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses inputEdit, which is only assigned in showEditNameDialog, so call this only after that
	 * dialog has been built.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	final void showKeyboard() {
		inputEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEdit, 0);
	}

	/**
	 * For a creator or manager the dialog switches to the dissolve title and message. The title
	 * string is also used as the confirm button text.
	 */
	final void showLeaveDialog() {
		dismissProgress();
		int title = R.string.leave_group_dialog_title;
		int sumitText = R.string.leave_group;
		if (isCreator) {
			title = R.string.dissolve_group;
			sumitText = R.string.dissolve_group_message;
		}

		final ConfirmDialog dialog = new ConfirmDialog(activity, title,
				DialogButtonType.BUTTON_TWO);

		dialog.setConfirmListener(new LeaveDialogConfirmListener(this, dialog));
		dialog.setCancelListener(new LeaveDialogCancelListener(this, dialog));

		dialog.setLeft(R.string.cancel);
		dialog.setRight(title);
		dialog.setCancelable(false);
		dialog.setMessage(sumitText);
		dialog.show();
	}

	/**
	 * Shows a progress indicator, and the dissolve callback is expected to dismiss it.
	 * showLeaveDialog and showDissolveDialog also dismiss any progress before they open.
	 */
	final void dissolveGroup() {
		showProgress(R.string.processing);
		GroupManager.getInstance().dissolveGroup(groupUuid,
				new DissolveFragTaskCallback(this));
	}

	final void exitGroup() {
		showProgress(R.string.processing);
		GroupManager.getInstance().exitGroup(groupUuid,
				new ExitFragTaskCallback(this));
	}

	final void showDissolveDialog() {
		dismissProgress();
		final ConfirmDialog dialog = new ConfirmDialog(activity,
				R.string.touch_dissolve, DialogButtonType.BUTTON_TWO);

		dialog.setConfirmListener(new DissolveDialogConfirmListener(this, dialog));
		dialog.setCancelListener(new DissolveDialogCancelListener(this, dialog));
		dialog.setLeft(R.string.cancel);
		dialog.setRight(R.string.touch_dissolve);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.dissolve_info);
		dialog.show();
	}

	/**
	 * The edit field is taken as child 0 of the dialog's content layout after initEditView and is
	 * then prefilled with the current name. The keyboard is requested right after show, and the
	 * show and dismiss listeners are attached to the underlying Dialog.
	 */
	protected void showEditNameDialog() {
		String groupName = getGroupName();
		final ConfirmDialog dialog = new ConfirmDialog(activity,
				R.string.groupNameSet, DialogButtonType.BUTTON_TWO);
		dialog.setConfirmListener(new EditNameConfirmListener(this, dialog));
		dialog.setCancelListener(new EditNameCancelListener(this, dialog));
		Dialog dia = dialog.getDialog();
		dia.setOnShowListener(new EditNameShowListener(this));
		dia.setOnDismissListener(new EditNameDismissListener(this));
		dialog.initEditView(0, 0);
		dialog.setEditText(groupName);
		inputEdit = (EditText) dialog.getContentLayout()
				.getChildAt(0);
		inputEdit.setFocusable(true);
		dialog.setLeft(R.string.cancel);
		dialog.setRight(R.string.submit);
		dialog.setCancelable(false);
		dialog.show();
		showKeyboard();
	}

	/**
	 * Adds each user with 1, the same value used for ordinary members in loadGroupInfo. It
	 * requires memberAdapter to have been built by a successful load.
	 */
	public void addMembers(ArrayList<User> users) {
		for (int i = 0; i < users.size(); i++) {
			memberAdapter.addItem(new MemberItem(this, users.get(i), 1));
		}
	}
}
