/*
 * Main contacts screen built on StaffBaseFragment: it fills the shared adapter with the sorted
 * active persons, opens user details on a row tap, and opens staff registration from the right
 * title button. Once its view exists it registers with the default EventBus and stays registered
 * until onDestroy. EventBus delivers each onEventMainThread handler on the main thread, chosen by
 * parameter type. The handlers refresh an avatar, reload the list, retitle by login state, toggle
 * the approval bar and update the pending-request badge.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import app.util.NetworkUtil;
import app.util.ToastUtil;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.PersonHeadIconDLEvent;
import com.velmemex.fishbone.contact.PersonInfoChangeEvent;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.login.ReLoginEvent;
import com.velmemex.fishbone.organization.OrgUpdateEvent;
import com.velmemex.fishbone.organization.OrgChangeType;
import com.velmemex.fishbone.ui.fragment.register.UserRegistAddStaff;
import com.velmemex.fishbone.userauthority.UserAuthorithChangeEvent;
import com.velmemex.fishbone.userregister.UserRegisterApprovalEvent;
import com.velmemex.fishbone.userregister.UserRegisterManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ContactsFragment extends StaffBaseFragment {


	/**
	 * Called from onViewCreated, after the views the handlers touch exist.
	 */
	private void registerEventHandle() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		// 显示新的注册申请数
		int count = UserRegisterManager.pendingApprovalCount;
		// Shows the cached static count first, then asks the manager to refresh it; the
		// UserRegisterApprovalEvent handler reads the same static field again.
		setNewRequestCount(count);
		UserRegisterManager.refreshPendingApprovalCount();
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so that no handler runs against a destroyed fragment.
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();

	}

	// 头像下载获取到了
	public void onEventMainThread(PersonHeadIconDLEvent event) {
		// 更新头像
		String uuid = event.getUuid();
		Person person = ContactManager.getInstance().getOrCreatePerson(uuid);
		// Only this person's row is updated, not the whole list.
		contactAdapter.updateContact(person);
	}

	// 联系人信息更新了
	public void onEventMainThread(PersonInfoChangeEvent event) {
		// 刷新列表
		String uuid = event.getUuid();
		Person person = ContactManager.getInstance().getOrCreatePerson(uuid);
		// The list is rebuilt through refreshList, which keeps the current search text applied.
		if (person != null) {
			refreshList();
		}
	}

	public void onEventMainThread(ReLoginEvent event) {
		updateTitleByLoginState();
	}

	public void onEventMainThread(OrgUpdateEvent event) {
		OrgChangeType id = event.id();
		// Only person and company changes reload the list; every other change type is ignored.
		switch (id) {
		case ADD_PERSON:
		case DEL_PERSON:
		case PERSONS_RELOAD:
		case COMPANY_INFO_UPDATE:
			refreshList();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(UserAuthorithChangeEvent event) {
		// 更新的权限信息看是否需要显示或者关闭
		updateBottomBarVisibility();
	}

	public void onEventMainThread(UserRegisterApprovalEvent event) {
		// 显示新的注册申请数
		int count = UserRegisterManager.pendingApprovalCount;
		setNewRequestCount(count);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the title matches the current login state each time the screen
		// comes back.
		updateTitleByLoginState();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 现在对消息有兴趣可以了
		registerEventHandle();
	}

	// 设置联系人列表
	@Override
	protected void setData() {

		List persons = ContactManager.getInstance().getActivePersonsSorted();

		// An empty or null list still goes to the adapter below; the toast only informs the user.
		if (persons == null || persons.size() == 0) {
			// 如果获取到的数据为空，则提示
			ToastUtil.showLongToast(R.string.contact_list_empty);
		}

		this.contactAdapter.setContacts(persons);
		// 设置注册的显示问题
		this.updateBottomBarVisibility();

	}

	@Override
	protected void setListener() {
		super.setListener();
		contactListView.setOnItemClickListener(new ContactItemClickListener(this));
	}

	protected void updateTitleByLoginState() {
		LoginState state = LoginManager.getLoginState();
		// On failure the title reads no-network when offline and the contact title otherwise;
		// ongoing shows connecting and starts the icon spinner; success shows the contact title;
		// unknown shows no-network. Every case except ongoing stops the spinner.
		switch (state) {
		case LOGIN_FAIL:
			if (!NetworkUtil.isNetworkConnected(this.getActivity())) {
				// 网络未打开
				fragment_title.setText(R.string.connect_noNet);
			} else {
				fragment_title.setText(R.string.contact_title);
			}
			// 关闭刷新icon
			closeLoadingOnImageView(R.id.fragment_icon);
			break;
		case LOGIN_ONGOING:
			// 登录中
			fragment_title.setText(R.string.connect_ing);
			// 开始刷新icon
			showLoadingOnImageView(R.id.fragment_icon);
			break;
		case LOGIN_SUCCESS:
			// 登录成功
			fragment_title.setText(R.string.contact_title);
			// 关闭刷新icon
			closeLoadingOnImageView(R.id.fragment_icon);
			break;
		case LOGIN_UNKNOWN:
			fragment_title.setText(R.string.connect_noNet);
			// 关闭刷新icon
			closeLoadingOnImageView(R.id.fragment_icon);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onAddStaffClicked() {
		super.onAddStaffClicked();

		Bundle bundle = new Bundle();
		bundle.putString("fragment_name", this.getTag());
		baseActivity.showFragment(UserRegistAddStaff.class, "USER_REGIST_ADD_STAFF", true,
				bundle);
	}

	@Override
	protected void refreshList() {
		String curSearchText = this.searchEditText.getText().toString();

		List persons = null;
		if (!curSearchText.isEmpty()) {
			persons = ContactManager.getInstance().searchPersons(
					curSearchText);
		} else {
			persons = ContactManager.getInstance()
					.getActivePersonsSorted();
		}

		this.contactAdapter.setContacts(persons);
	}

}
