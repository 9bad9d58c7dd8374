/*
 * Lists contacts in a sticky-header list with a search box and side bar, and shows the login state
 * with a spinning icon. After views and listeners are set up, the list is filled from UserManager
 * and the fragment registers with the EventBus. Contact, person and login events then arrive on
 * the main thread and refresh the list or the status line. The search text decides whether
 * refreshList shows all contacts or a search result. Registration is undone in onDestroyView.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginStateEvent;
import com.velmemex.fishbone.org.PersonsEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.SideBar;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;
import com.velmemex.fishbone.user.ContactChangedEvent;
import com.velmemex.fishbone.user.ContactEvent;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.NetworkUtil;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信录界面内容
 *
 */
public class ContactsFragment extends BaseFragment{
	
	// //搜索栏/////
	private EditText searchInput;
	private SideBar sideBar;
	
	//////通讯录内容/////////
	ContactsAdapter contactsAdapter;
	StickyListHeadersListView listView;
	
	//状态显示
	private TextView statusView;
	//加载动画
	private ImageView loadingIcon;
	//加载动画
	private Animation loadingAnim;
	
	/**
	 * 显示正在登录动画
	 * @param visible true 显示
	 */
	private void setLoadingVisible(boolean visible){
		// Hiding uses INVISIBLE, which keeps the icon's space in the layout, and clears the
		// animation so the rotation stops.
		if(visible){
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(loadingAnim);
		}else{
			loadingIcon.setVisibility(View.INVISIBLE);
			loadingIcon.clearAnimation();
		}
	}
	
	private void initViews(View rootView){
		// ////搜索栏////
		sideBar = (SideBar) rootView.findViewById(R.id.app_contacts_sidebar);
		
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.app_org_contacts_list);
		
		searchInput = (EditText) rootView.findViewById(R.id.search_friend_input);
		
		loadingIcon=(ImageView)rootView.findViewById(R.id.app_contacts_loading);
		statusView=(TextView)rootView.findViewById(R.id.app_contacts_reconnect);
		loadingAnim=AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
	}
	
	private void bindListeners() {
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		sideBar.setListener(new SideBarListener(this));
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		listView.setOnTouchListener(new ContactTouchListener(this));
	}
	
	/**
	 * 注册事件监听
	 */
	private void registerEvents(){
		EventBus.getDefault().register(this);
	}

	/**
	 * An empty or null contact list only triggers a toast; the adapter is still created with that
	 * list.
	 */
	private void initList() {
		List contacts = UserManager.getInstance().getContacts();
		
		if(contacts==null||contacts.size()==0){
			ToastUtil.showMessage(R.string.friend_empty);
		}
		
		contactsAdapter = new ContactsAdapter(this, host, contacts);

		listView.setAdapter(contactsAdapter);
	}
	
	/**
	 * Empty search text reloads all contacts, while any other text goes to searchContacts. This
	 * needs the adapter created by initList.
	 */
	final void refreshList(){
		String filter = searchInput.getText().toString();
		ArrayList contacts = null;
		if(filter==null||"".equals(filter)){
			contacts=UserManager.getInstance().getContacts();
		}else{
			contacts=UserManager.getInstance().searchContacts(filter);
		}
		contactsAdapter.setData(contacts);
	}
	
	/**
	 * Only LOGIN_ING shows the spinner. LOGIN_FAIL shows the reconnect text only when the network
	 * is up; otherwise it shows the same text as not logged in.
	 */
	private void updateLoginStatus(){
		switch (LoginManager.getLoginState()) {
		case LOGIN_UN:
			statusView.setText(R.string.login_un);
			setLoadingVisible(false);
			break;
		case LOGIN_ING:
			statusView.setText(R.string.login_ing);
			setLoadingVisible(true);
			break;
		case LOGIN_FAIL:
			if(NetworkUtil.isNetworkAvailable(getActivity())){
				statusView.setText(R.string.contact_reconnect);
			}else{
				//无网络状态，不显示监听
				statusView.setText(R.string.login_un);
			}
			setLoadingVisible(false);
			break;
		case LOGIN_SUCCESSED:
			statusView.setText(R.string.contact_reconnect);
			setLoadingVisible(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friend_orgnization, container, false);
		return view;
	}
	
	/**
	 * Unregisters together with the view, matching the registration in onViewCreated, so events no
	 * longer reach the list and status views.
	 */
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 接收添加联系人和更改联系人的事件，对本地数据更新
	 */
	public void onEventMainThread(ContactEvent event) {
		// Looks up the contact by the event's user id and passes the result to the adapter's
		// updateContact.
		final User c = UserManager.getInstance().findContact(event.getUserId());
		contactsAdapter.updateContact(c);
	}

	public void onEventMainThread(ContactChangedEvent event) {
		// The list is rebuilt, with the current search filter, only when the changed user is found
		// among the contacts.
		final User c = UserManager.getInstance().findContact(event.getUserId());
		if (c != null) {
			refreshList();
		}
	}
	
	public void onEventMainThread(LoginStateEvent event) {
		
		updateLoginStatus();
	}
	
	public void onEventMainThread(PersonsEvent event) {
		// Adding, deleting or reloading persons refreshes the list; other event types are ignored.
		switch (event.getType()) {
			case ADD_PERSON:
			case DEL_PERSON:
			case PERSONS_RELOAD:
				refreshList();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the login state on every resume so the status line matches it when the page
		// returns.
		updateLoginStatus();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: views, then listeners, then the list, and only then event registration,
		// because the event handlers use the adapter and status views.
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
		initList();
		registerEvents();
	}
}
