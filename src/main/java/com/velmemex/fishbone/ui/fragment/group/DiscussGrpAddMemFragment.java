/*
 * Lets the user pick contacts to add to an existing discussion group. onViewCreated loads the
 * group's current members into selectedMembers, binds the views, attaches listeners and builds a
 * ContactAdapter over all active persons. It hands that adapter selectedMembers, the candidates
 * list, userNameLayout and the scroll view. The package-level helpers update the finish button,
 * empty view and list filter, and submitSelectedUsers hands the picked persons to the group info
 * fragment before popping this one.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.util.ToastUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.ContactAdapter;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.util.Logger;
import app.util.OrgOperation;

import java.util.ArrayList;
import java.util.List;

public class DiscussGrpAddMemFragment extends BaseFragment {


	private TextView mBack_tv;
	private TextView mTitle_tv;
	private TextView mFinish_tv;
	private TextView emptyView;
    private ScrollView mScrollView;
	private StickyListHeadersListView contactList;
    /**
     * One list object is given to both userNameLayout and the adapter, so they share it.
     */
    private List candidates;
	private EditText searchEdit;
    private UserNameLayout userNameLayout;
    private ImageView clearButton;
	private String mContactId;
	/**
	 * Persons already in the group, filled before the adapter is built and counted by
	 * getUserCount.
	 */
	private List selectedMembers=new ArrayList<>();
    ContactAdapter adapter;
	


	/**
	 * With zero users the finish button is disabled and drawn in the unable color; otherwise it is
	 * enabled in the normal color.
	 */
	final void setFinishEnabled(int userCount){
		if(userCount==0){
			mFinish_tv.setEnabled(false);
			mFinish_tv.setTextColor(getResources().getColor(R.color.green_text_finish_unable));
		}
		else {
			mFinish_tv.setTextColor(getResources().getColor(R.color.finish_text_color));
			mFinish_tv.setEnabled(true);
		}
	}
	final void setEmptyViewVisible(int userCount){
		if(userCount==0){
			emptyView.setVisibility(View.VISIBLE);
		}
		else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the count to the finish label, so 3 users gives the finish text followed by "(3)";
	 * zero shows the plain label.
	 */
	final void updateFinishText(int userCount){
		if(userCount!=0){
			mFinish_tv.setText(String.format("%s(%d)", getString(R.string.finish), userCount));
		}
		else
		{
			mFinish_tv.setText(R.string.finish);
		}
	}

	/**
	 * Newly picked persons plus existing members, so 2 picked and 5 existing gives 7.
	 */
	final int getUserCount(){
		return userNameLayout.getSelectedPersonList().size()+selectedMembers.size();
	}


	private void initData() {

		Bundle args = getArguments();
		if (args != null) {
			mContactId = args.getString("uuid");
			loadGroupMembers();
		}

	}

	private void initView(View view) {
		
		mBack_tv = (TextView) view.findViewById(R.id.mBack);
		mTitle_tv = (TextView) view.findViewById(R.id.common_title);
		mFinish_tv = (TextView) view.findViewById(R.id.finish_textView);
		emptyView=(TextView)view.findViewById(R.id.empty);

        mScrollView=(ScrollView)view.findViewById(R.id.list_layout);
		contactList = (StickyListHeadersListView) view
				.findViewById(R.id.lvPinnedHeader_contacts);
		searchEdit=(EditText)view.findViewById(R.id.contact_search);
        clearButton=(ImageView)view.findViewById(R.id.contact_cleanText);
        userNameLayout= (UserNameLayout) view
                .findViewById(R.id.user_name_layout);
        userNameLayout.setMaxWidth(baseActivity);
		setTitleText();

		// Drops the finish label's drawables and starts it disabled, with the empty view shown.
		mFinish_tv.setCompoundDrawables(null, null, null, null);
		setFinishEnabled(0);
		setEmptyViewVisible(0);



	}

	private void setData() {
		
		List list = ContactManager.getInstance().getActivePersonsSorted();
		// Both branches build the adapter alike; the fallback passes an empty contact list, skips
		// the height update and shows a no-address-book dialog.
		if (list != null && list.size() !=0) {
			candidates = new ArrayList<>();
            userNameLayout.setNames(candidates);
			adapter=new ContactAdapter(baseActivity);
			adapter.setContactsWithGroups(list, candidates, selectedMembers, userNameLayout, mScrollView);
            adapter.updateListHeight();
			contactList.setAdapter(adapter);
			
		}
		 else {

			// Without active persons the adapter starts with an empty contact list.
			candidates = new ArrayList<>();
			userNameLayout.setNames(candidates);
			adapter=new ContactAdapter(baseActivity);
			adapter.setContactsWithGroups(new ArrayList<>(), candidates, selectedMembers, userNameLayout, mScrollView);
			contactList.setAdapter(adapter);
			ToastUtil.showResDialog(R.string.can_not_find_address_book);
		}
		

	}

	private void setListener() {
		
		
		mBack_tv.setOnClickListener(new DiscussGrpAddMemBackListener(this));

		mFinish_tv.setOnClickListener(new AddMemberClickListener(this));

		contactList.setOnTouchListener(new AddMemberTouchListener(this));

		contactList.setOnItemClickListener(new AddMemberItemClickListener(this));
		userNameLayout.setUserNameListener(new AddMemberCallbackListener(this));

	}

    /**
     * The keyword comes from userNameLayout's edit text because the plain search box is hidden; an
     * empty keyword restores the full sorted active list. Needs adapter, which only setData
     * assigns.
     */
    final void filterContacts() {

        String keyword=userNameLayout.getEditText().getText().toString();
        ArrayList filteredDataList;
        if (!keyword.isEmpty()) {
            filteredDataList = ContactManager.getInstance().searchPersons(keyword); //存放过滤后的数据
        } else {
            filteredDataList = ContactManager.getInstance().getActivePersonsSorted(); //搜索栏为空
        }
        adapter.updateContacts(filteredDataList);
    }
	
	private void loadGroupMembers() {

		JSONObject jsonParams = new JSONObject();
		jsonParams.put("group_id", mContactId);

		// Queries the org database by group id; each entry of the response's list array carries a
		// user_id.
		JSONObject response = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaGroupMember, jsonParams);
		JSONArray members = response.getJSONArray("list");
		Logger.getInstance().info( members.toJSONString() );
		int count=members.size();
		for( int i=0; i<count; i++ ){
			JSONObject item = members.getJSONObject(i);
			String uuid = item.getString("user_id");
			// Each user_id becomes a Person through getOrCreatePerson and joins selectedMembers.
			Person contact = ContactManager.getInstance().getOrCreatePerson( uuid );
			selectedMembers.add( contact );
		}

	}
    final void submitSelectedUsers(){
        // Calls HandleSelectedUser by reflection on the fragment tagged DISCUSS_GRP_INFO, passing
        // the picked persons, true and bundle; failures are only logged and this fragment is
        // popped either way.
        Fragment fragment=baseActivity.getFragmentByTag("DISCUSS_GRP_INFO");
        try {
            // 通过反射把选中的成员交给群信息页处理
            CommonUtils.invokeMethod(fragment,"HandleSelectedUser", new Object[] { userNameLayout.getSelectedPersonList(),true,bundle });
        } catch (Exception e1) {
            Logger.getInstance().error(e1.getMessage());
        }
        popSelf();
    }
	private void setTitleText() {
		mTitle_tv.setText("添加群成员");
		// Searching goes through userNameLayout, so the plain search box and its clear button are
		// hidden.
		searchEdit.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData runs before setData so existing members are already in selectedMembers when the
		// adapter receives them.
		initData();
		initView(view);
		setListener();
		setData();

	}

}
