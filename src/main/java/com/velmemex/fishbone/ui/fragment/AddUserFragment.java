/*
 * Lets the user pick one or several contacts and hands the choice back to the fragment that opened
 * it, which is found by the name given in the arguments. onCreate reads the mode flags, the task
 * uuid and the preset uuids. onViewCreated then binds the views, creates the contact adapter and
 * loads the contacts, marking the presets as already selected. Click and dialog listener classes
 * call back into the package-level methods. Those methods either pass uuids to a TaskAddFragment,
 * PostCreateFragment or MsgTransmitFragment, or submit or save them through the task looked up by
 * uuid.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskChangedEvent;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.ContactItem;
import com.velmemex.fishbone.ui.adapter.ContactListAdapter;
import com.velmemex.fishbone.ui.adapter.SelectedUser;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddUserFragment extends BaseFragment {

	private String uuid; // 任务的uuid

	private StickyListHeadersListView listView;
	private TextView confirmButton, titleText, cancelButton;
	private ScrollView scrollView;

	// isSingle 只选择一个还是多个
	boolean isSingle = true;

	/**
	 * Picks the title in updateTitle. For 0, 1 and 3 it also makes onCreate read the task uuid and
	 * the preset uuids; any other value keeps the title set by setTitle.
	 */
	int fragmentUsedType = 0;

	// 选中的用户
	UserNameLayout userNameLayout;
	/**
	 * Filled by markSelected with the presets, and the same reference is passed to both the user
	 * name layout and the adapter.
	 */
	ArrayList selectedItems;

	/**
	 * Uuids to show as already selected, taken from the "uuids" argument with empty strings
	 * dropped.
	 */
	ArrayList presetUuids = new ArrayList();

	private List contacts;
	ContactListAdapter contactAdapter;
	private String fragmentName; // 上一页面的名称


	/**
	 * For each preset uuid, marks the first contact item whose user uuid matches it exactly
	 * (case-sensitive) and appends a SelectedUser for it; preset uuids with no matching contact
	 * are ignored. For example, presets [a, c] with contacts [a, b, c] mark a and c and leave
	 * selectedItems as [a, c] in preset order. contactAdapter and selectedItems must already
	 * exist, which the call order in onViewCreated ensures.
	 */
	private void markSelected(ArrayList paramArrayList, List paramList){
		if ((paramArrayList != null) && (paramList != null)){
			int i = paramArrayList.size();
			int j = paramList.size();
			for (int l = 0; ; l++){
				if (l >= i)
					return;
				String str = (String) paramArrayList.get(l);
				for (int i1 = 0;; i1++){
					if (i1 >= j)
						break;
					ContactItem localContactItem = (ContactItem) paramList
							.get(i1);
					if (!str.equals(localContactItem.user.getUuid()))
						continue;
					localContactItem.selected = true;
					selectedItems.add(new SelectedUser(Objects.requireNonNull(contactAdapter), str,
							localContactItem.user.getName()));
					break;
				}
			}
					 
		}
	}

	/**
	 * Receives the picked user's uuid and rejects the current user with a toast, comparing
	 * case-insensitively. Otherwise it acts only when the opener is a MsgTransmitFragment: this
	 * fragment closes first, then the opener shows its confirm dialog for the looked-up user. For
	 * any other opener nothing happens.
	 */
	final void onUserPicked(String paramString){
		if (paramString
				.equalsIgnoreCase(UserManager.getInstance().getCurrentUser()
						.getUuid())) {
			ToastUtil.show(R.string.tips_can_not_be_yourself);

		} else{
			Fragment fragment = fragmentHandler.findFragment(fragmentName);
			if(fragment instanceof MsgTransmitFragment) {

				closeSelf();
				User targetUser = UserManager.getInstance().getUser(paramString);
				((MsgTransmitFragment) fragment).showConfirmDialog(targetUser);
			}
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extraBundle = getArguments();
		if (extraBundle != null) {
			isSingle = extraBundle.getBoolean("isSingle", true);
			Logger.getInstance().debug("post concerns:  " + isSingle);
			fragmentUsedType = extraBundle.getInt("fragmentUsedType", 0);
			// Only these usage types carry a task uuid and a preset list; for type 2 both stay
			// unset, so presetUuids stays empty.
			if (fragmentUsedType == 0 || fragmentUsedType == 1
					|| fragmentUsedType == 3) {
				uuid = extraBundle.getString("uuid");
				ArrayList uuids = extraBundle.getStringArrayList("uuids");
				if (!uuids.isEmpty()) {
					for (int i = 0; i < uuids.size(); i++) {
						if (!TextUtils.isEmpty((String) uuids.get(i))) {
							presetUuids.add((String) uuids.get(i));
						}
					}
				}
			}

			// Name of the opening fragment, later looked up through fragmentHandler to hand
			// results back.
			fragmentName = extraBundle.getString("fragment_name");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_user, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initViews creates selectedItems and the layout, initListeners creates
		// contactAdapter, and loadContacts needs both.
		initViews(view);
		initListeners();
		loadContacts();
	}

	private void initViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.sv_user_name);
		listView = (StickyListHeadersListView) view.findViewById(R.id.lv_user);
		userNameLayout = (UserNameLayout) view.findViewById(R.id.un_layout);
		confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
		titleText = (TextView) view.findViewById(R.id.title_text);
		cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
		// setTitle sets a generic title first; updateTitle then replaces it for usage types 0 to
		// 3.
		setTitle();
		selectedItems = new ArrayList();
		userNameLayout.init(fragmentHandler);
		userNameLayout.setItems(selectedItems);
		updateTitle();

	}

	private void initListeners() {
		// Built here, before loadContacts runs, so markSelected can pass it to each SelectedUser
		// it creates.
		contactAdapter = new ContactListAdapter(fragmentHandler);
		cancelButton.setOnClickListener(new AddUserCancelClickListener(this));
		confirmButton.setOnClickListener(new AddUserConfirmClickListener(this));
		userNameLayout.setListener(new AddUserLayoutListener(this));
		listView.setOnTouchListener(new AddUserListTouchListener(this));
	}
	
	private void setTitle() {
		titleText.setText(R.string.titile_user_manage);

	}

	private void loadContacts() {
		List localList = UserManager.getInstance().getContacts();
		// With no contacts only a toast is shown, and the list view gets no adapter.
		if((localList == null) || (localList.size() == 0))
			ToastUtil.show(R.string.tips_contact_is_empty);
		else{
			this.contacts = new ArrayList();
			this.contacts = this.contactAdapter.buildItems(localList);
			// Presets are marked before bind, so the adapter and the name layout start with those
			// users already selected.
			markSelected(this.presetUuids, this.contacts);
			this.userNameLayout.setItems(this.selectedItems);
			this.contactAdapter.bind(this.contacts, this.isSingle,
					this.userNameLayout, this.selectedItems,
					this.scrollView);
			this.contactAdapter.refresh();
			this.listView.setAdapter(this.contactAdapter);
		}
	
	}

	// 上一页面为TaskAddFragment时返回它
	private TaskAddFragment getTaskAddFragment() {
		// Gives null when the name matches no fragment or the fragment is of another type.
		Fragment targetFragment = fragmentHandler.findFragment(fragmentName);
		if (targetFragment instanceof TaskAddFragment) {
			return (TaskAddFragment) targetFragment;
		}
		return null;
	}

	// 提交至前一页面
	final void confirmSelection(){
		// In single mode the first selected uuid becomes the manager, or "" when nothing is
		// selected. In multi mode all selected uuids, in order, become the attention users. If the
		// opener is not a TaskAddFragment nothing is passed, but the fragment still closes.
		TaskAddFragment targetFragment = getTaskAddFragment();

		if (isSingle) {

			if (targetFragment != null) {
				ArrayList uuids = this.userNameLayout.selectedUsers;
				if ((uuids != null) && (uuids.size() != 0)){
					targetFragment
							.setManagerUuid(((SelectedUser) uuids.get(0)).uuid);
					
				} else {
					targetFragment.setManagerUuid("");
				}
			}
			
		} else {
			if ( targetFragment!= null) {
				ArrayList selectedUsers = this.userNameLayout.selectedUsers;
				int size = this.userNameLayout.selectedUsers.size();
				ArrayList uuids = new ArrayList();
				for (int i = 0; i < size; i++) {
					uuids.add(((SelectedUser) selectedUsers.get(i)).uuid);
				}
				targetFragment.setAttentionUsers(uuids);
			}
		}
		closeSelf();
	}

		

	/**
	 * Both dialogs use the same title string and button labels (left confirm, right cancel). They
	 * differ only in the message and in the listener classes, which receive this fragment and the
	 * dialog.
	 */
	final void showRemoveDialog() {
		ConfirmDialog dialog = new ConfirmDialog(fragmentHandler,
				R.string.msg_confirm_user_to_exit, DialogButtonType.BUTTON_TWO);
		dialog.setLeftListener(new AddUserRemoveDialogLeftListener(this, dialog));
		dialog.setRightListener(new AddUserRemoveDialogRightListener(this, dialog));
		dialog.setLeft(R.string.button_confirm);
		dialog.setRight(R.string.button_cancel);
		dialog.setMessage(R.string.dialog_title_confirm_to_save_user);
		dialog.show();
	}

	final void showCancelDialog() {
		ConfirmDialog dialog = new ConfirmDialog(fragmentHandler,
				R.string.msg_confirm_user_to_exit, DialogButtonType.BUTTON_TWO);
		dialog.setLeftListener(new AddUserCancelDialogLeftListener(this, dialog));
		dialog.setRightListener(new AddUserCancelDialogRightListener(this, dialog));
		dialog.setLeft(R.string.button_confirm);
		dialog.setRight(R.string.button_cancel);
		dialog.setMessage(R.string.dialog_tip_confirm_to_cancel_user);
		dialog.show();
	}

	/**
	 * Posts on the default EventBus that the task with this fragment's uuid changed.
	 */
	final void postRefreshEvent() {
		EventBus.getDefault().post(new TaskChangedEvent(uuid));
	}


	/**
	 * Only the first selected user's uuid is sent, even when several are selected. A progress
	 * indicator is shown before the submit, and the result goes to AddUserSubmitCallback.
	 */
	final void submitUser(){

		if(this.userNameLayout.selectedUsers.size() == 0)
			ToastUtil.show(R.string.tips_no_user_selected);
		else{
			String uuidStr = ((SelectedUser) userNameLayout.selectedUsers.get(0)).uuid;
			Task task = getTaskService();
			showProgress(R.string.waiting);
			task.submit(uuidStr, new AddUserSubmitCallback(this));
		}
	}
	
	/**
	 * Looks up the task by the uuid from the arguments; for usage type 2 that uuid is never read.
	 */
	private Task getTaskService() {
		return TaskManager.getInstance().getTask(uuid);
	}

	private void updateTitle() {
		// Types 0 and 1 show the same master title whatever isSingle is; unknown types keep the
		// title from setTitle.
		switch (fragmentUsedType) {
		case 0:
			if (isSingle) {
				titleText.setText(R.string.selector_to_title_master);
			} else {
				titleText.setText(R.string.selector_to_title_master);
			}
			break;
		case 1:
			if (isSingle) {
				titleText.setText(R.string.selector_to_title_master);
			} else {
				titleText.setText(R.string.selector_to_title_master);
			}
			break;
		case 2:
			titleText.setText(R.string.titile_task_join_role);
			break;

		case 3:
			titleText.setText(R.string.selector_to_title_tester);
			break;

		}
	}

	// 话题专用
	final void confirmForPost() {

		// Acts only when the opener is a PostCreateFragment: it collects the selected uuids in
		// order, closes this fragment, then hands the list over. For any other opener the fragment
		// stays open.
		Fragment topicFragment = fragmentHandler.findFragment(fragmentName);

		if(topicFragment != null && topicFragment instanceof PostCreateFragment){
			PostCreateFragment localTopicCreateLayout = (PostCreateFragment) topicFragment;
			ArrayList localArrayList = this.userNameLayout.selectedUsers;
			int size = this.userNameLayout.selectedUsers.size();
			ArrayList localArrayList2 = new ArrayList();
			for (int index= 0 ; ; index++) {
				if (index >= size) {
					closeSelf();
					localTopicCreateLayout
							.setConcernerUuids(localArrayList2);
					break;
				}
				String uuidStr = ((SelectedUser) localArrayList
						.get(index)).uuid;
				localArrayList2.add(uuidStr);
			}
		}
	}
	//检查是否选择人员有变化
	
	final boolean hasChanged(ArrayList paramArrayList) {
		// Returns true when the counts differ, or when any uuid in the given list has no selected
		// user with the same uuid, ignoring case; order does not matter. For example, [a, b]
		// against selected [b, a] gives false, while [a, b] against [a, c] gives true at b.
		// hasNoChanged becomes true only when the sizes differ.
		boolean hasNoChanged = false;
		ArrayList localArrayList = this.userNameLayout.selectedUsers;
		
		if (paramArrayList.size() == localArrayList.size()) {
			int i = 0;

			while (true) {
				
				if (i >= paramArrayList.size()) {
					return hasNoChanged;
				}
				String uuid = (String) paramArrayList.get(i);
				
				boolean boo = false;
				int j = 0;
				while (true) {
					if (j >= localArrayList.size()) {
						break;
					}
					if (uuid.equalsIgnoreCase(((SelectedUser) localArrayList
							.get(j)).uuid)) {
						boo = true;
						break;
						}
						j++;
				}
				if (!boo){
					return true;
				}
				i++;
			}
		} else
			hasNoChanged = true;
		return hasNoChanged;
	}

	/**
	 * Saves the uuids of the given users to the task; an empty list saves an empty uuid list.
	 * Progress is shown before the call, and the outcome goes to AddUserSaveCallback.
	 */
	final void saveUsers(ArrayList paramArrayList) {
		Task task = getTaskService();
		ArrayList uuids = new ArrayList();
		if (!paramArrayList.isEmpty()) {
			int size = paramArrayList.size();
			for (int i = 0; i < size; i++) {
				uuids.add(((SelectedUser) paramArrayList.get(i)).uuid);
			}
		}
		showProgress(R.string.waiting);
		task.save(uuids, new AddUserSaveCallback(this));
	}

}
