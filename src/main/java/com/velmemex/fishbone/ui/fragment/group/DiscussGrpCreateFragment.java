/*
 * Lets the user pick contacts, never including the current user, for a new discussion group.
 * onViewCreated binds views, attaches listeners and only then fills a ContactAdapter. createGroup
 * shows a loading state and builds a GroupBase named from the search text or the member names. It
 * adds the picked persons plus the current user and sends the group to GroupManager, whose reply
 * reaches CreateResultHandler through a Handler.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.util.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.ContactAdapter;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class DiscussGrpCreateFragment extends BaseFragment {

	private TextView mBack_tv;

	private TextView mTitle_tv;
	private TextView mFinish_tv;
    private TextView emptyView;
	private StickyListHeadersListView contactList;
    ContactAdapter adapter;
	private EditText searchEdit;
    UserNameLayout userNameLayout;
    private ScrollView mScrollView;


	final void createGroup(List list) {

        showLoadingOperate(R.string.creating_group);

		final GroupBase group = new GroupBase();

		group.setName(buildGroupName(list));
		int count = list.size();
		for (int i = 0; i < count; i++) {
			group.addMember((Person) list.get(i));
		}

		// The current user is always added last; setData leaves that user out of the selectable
		// list.
		group.addMember(ContactManager.getInstance().getCurrentUser());

		GroupManager.getInstance().createGroup(group,
                new Handler(new CreateResultHandler(this)));

	}
	
	// 未输入群名时，用前四个成员的名字拼出群名
	private String buildGroupName(List list) {
		// A typed name is used as is; only empty search text triggers the generated name.
		String groupName = getSearchText();
		String currentUserUuid = ContactManager.getInstance()
				.getCurrentUser().getUuid();
		if (TextUtils.isEmpty(groupName)) {
			StringBuilder sb = new StringBuilder();
			int count = list.size();
			boolean contains = false;
			for (int i = 0; i < count; i++) {
				// Only the first four persons are joined with "、", so A, B, C, D, E gives
				// "A、B、C、D...".
				if (i == 4) {
					break;
				}
				if (i > 0) {
					sb.append("、");
				}
				Person contact = (Person) list.get(i);
				// contains records, by uuid ignoring case, whether the current user is among those
				// first four.
				if (currentUserUuid.equalsIgnoreCase(contact.getUuid())) {
					contains = true;
				}
				sb.append(contact.getDisplayName());
			}
			// More than four persons ends in "..."; otherwise the current user's name is appended
			// when not already named, so A and B give "A、B、Me". An empty list gives "、" followed
			// by the current user's name.
			if (list.size() > 4) {
				sb.append("...");
			} else if (!contains) {
				sb.append("、");
				sb.append(ContactManager.getInstance().getCurrentUser()
						.getDisplayName());
			}
			groupName = sb.toString();
		}
		return groupName;
	}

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
	 * For example, 2 picked persons show the finish text followed by "(2)".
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
	 * Only persons picked in userNameLayout are counted here.
	 */
	final int getUserCount(){
		return  userNameLayout.getSelectedPersonList().size();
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
        userNameLayout= (UserNameLayout) view
                .findViewById(R.id.user_name_layout);
        userNameLayout.setMaxWidth(baseActivity);
		setTitleText();

		mFinish_tv.setCompoundDrawables(null, null, null, null);

        // The finish button and empty view start from the current picked count.
        int userCount=getUserCount();
        setFinishEnabled(userCount);
        setEmptyViewVisible(userCount);


	}

	private void setData() {
		String uuid = ContactManager.getInstance().getCurrentUser().getUuid();
		// The current user is left out of the selectable persons; with none left the adapter gets
		// an empty list, skips the height update and a dialog reports no address book.
		List list = ContactManager.getInstance().getPersonsExcluding(uuid);
		if (list != null && list.size() !=0) {

			adapter=new ContactAdapter(baseActivity);
            userNameLayout.setNames(new ArrayList<>());
            adapter.setContacts(list,null,userNameLayout,mScrollView);
            adapter.updateListHeight();
			contactList.setAdapter(adapter);

		} else {
			// Without other persons the adapter starts with an empty contact list.
			adapter=new ContactAdapter(baseActivity);
			userNameLayout.setNames(new ArrayList<>());
			adapter.setContacts(new ArrayList<>(),null,userNameLayout,mScrollView);
			contactList.setAdapter(adapter);
			ToastUtil.showResDialog(R.string.can_not_find_address_book);
		}

	}
	
	private void setListener() {
		
		mBack_tv.setOnClickListener(new CreateBackClickListener(this));

		mFinish_tv.setOnClickListener(new CreateConfirmClickListener(this));

		userNameLayout.setUserNameListener(new CreateCallbackListener(this));

		contactList.setOnTouchListener(new CreateTouchListener(this));

		contactList.setOnItemClickListener(new CreateItemClickListener(this));

	}

	private void setTitleText() {
		mTitle_tv.setText(R.string.new_group);

	}
    /**
     * The search box text doubles as the group name in buildGroupName.
     */
    private String getSearchText(){
        return searchEdit.getText().toString();
    }
    public void filterContacts(String keyword) {

        String currentUserUuid = ContactManager.getInstance().getCurrentUser().getUuid();
        ArrayList filteredDataList;
        // A null or empty keyword restores all persons except the current user; otherwise the
        // search excludes that user too.
        if (keyword!=null&&!keyword.isEmpty()) {
            filteredDataList = ContactManager.getInstance().searchPersonsExcluding(keyword, currentUserUuid); //存放过滤后的数据
        } else {
            filteredDataList = ContactManager.getInstance().getPersonsExcluding(currentUserUuid); //搜索栏为空
        }
        // adapter is assigned only in setData, so this works only after setData has run.
        adapter.updateContacts(filteredDataList);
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
		initView(view);
		setListener();

		// setData runs last, after views and listeners exist, and is what creates the adapter.
		setData();

	}

}
