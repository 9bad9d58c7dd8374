/*
 * Shows the user's contacts in a sticky-header list so they can pick people to add to an existing
 * group, whose id arrives in the arguments under "uuid". When the view is created, the group's
 * current member ids are fetched from the server first, so that each contact item matching one can
 * be flagged as already a member when contacts load. The fragment, the name layout and the adapter
 * are all bound to the selectedUsers list, and the listener classes receive this fragment.
 * Confirming resolves the selection to User objects and hands them to GroupManager, and
 * notifyMembersAdded passes the added members on to the group info fragment.
 */
package com.velmemex.fishbone.ui.fragment;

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
import com.velmemex.fishbone.contact.User;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.net.NetManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AddMemberAdapter;
import com.velmemex.fishbone.ui.adapter.ContactItem;
import com.velmemex.fishbone.ui.adapter.SelectedUser;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ServerCommand;
import com.velmemex.fishbone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscusGrpAddMemFragment extends BaseFragment {

    private TextView titleButton;
    private EditText searchEdit;
    private TextView titleText;
    private TextView confirmButton;

    private UserNameLayout userNameLayout;
    private StickyListHeadersListView listView;
    private List contactList;//联系人
    AddMemberAdapter contactAdapter;
    private TextView emptyView;
    private ScrollView scrollView;
    private ImageView clearIcon;
    ArrayList selectedUsers;//已选择的好友

    private String groupId;
    /**
     * Ids of users already in the group, filled by loadGroupMembers before contacts load; it stays
     * empty when the fragment has no arguments.
     */
    private ArrayList existingUserIds = new ArrayList();


    /**
     * With nothing selected the confirm button is disabled and given one text colour; any non-zero
     * count enables it with the other colour.
     */
    final void updateConfirmButton(int count) {
        if(count == 0) {
            this.confirmButton.setEnabled(false);
            this.confirmButton.setTextColor(this.getResources().getColor(2131099833));
        } else {
            this.confirmButton.setTextColor(this.getResources().getColor(2131099649));
            this.confirmButton.setEnabled(true);
        }

    }

    final void updateEmptyView(int count) {
        if(count == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Appends the count in parentheses to the confirm label, e.g. count 3 gives the label followed
     * by "(3)"; zero shows the bare label.
     */
    final void updateConfirmText(int count) {
        if(count != 0) {
            this.confirmButton.setText(this.getString(2131296372) + "(" + count + ")");
        } else {
            this.confirmButton.setText(2131296372);
        }

    }


    private void initViews(View view) {
        titleButton = (TextView) view.findViewById(R.id.title_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        confirmButton = (TextView) view.findViewById(R.id.title_button_right);
        emptyView = (TextView) view.findViewById(R.id.frg_emptView);
        scrollView = (ScrollView) view.findViewById(R.id.frg_scrollView);

        userNameLayout = (UserNameLayout) view.findViewById(R.id.frg_userNameLayout);
        listView = (StickyListHeadersListView) view.findViewById(R.id.frg_listView);
        searchEdit = (EditText) view.findViewById(R.id.frg_searchEdit);
        clearIcon = (ImageView) view.findViewById(R.id.frg_imgview_clear);

        // A new list is created before init, so the layout is bound to an empty selection.
        selectedUsers = new ArrayList();
        userNameLayout.init(fragmentHandler);
        userNameLayout.bindSelectedList(selectedUsers);


        // button titles
        setupHeader();
        confirmButton.setCompoundDrawables(null,null,null,null);
        // Starts from an empty selection, so confirm is disabled and the empty view shown until
        // these are called again with a non-zero count.
        updateConfirmButton(0);
        updateEmptyView(0);
    }

    /**
     * Reads the count from the layout's selectedList rather than from this fragment's
     * selectedUsers field.
     */
    final int getUserCount() {
        return this.userNameLayout.selectedList.size();
    }


    private void bindListeners() {
        titleButton.setOnClickListener(new AddMemBackListener(this));
        confirmButton.setOnClickListener(new AddMemConfirmListener(this));
        listView.setOnTouchListener(new AddMemTouchListener(this));
        userNameLayout.setOnUserChangeListener(new AddMemUserChangeListener(this));
    }


    /**
     * 数据获取
     */
    private void loadContacts() {

        // A missing or empty contact list shows a toast and returns early, leaving contactList and
        // contactAdapter null; refreshSearch checks for this.
        List contacts = ContactManager.getInstance().getContacts();
        if(contacts == null || contacts.size() == 0) {
            ToastUtil.show(2131296387);
            return;
        }
        //data
        contactList = new ArrayList();//保存列表数据
        contactAdapter = new AddMemberAdapter(fragmentHandler);
        // The list created above is replaced by the adapter's items, one ContactItem per contact.
        contactList = contactAdapter.toItems(contacts);

        //----fill exit members
        for(int i = 0; i < existingUserIds.size(); ++i) {
            String member = (String)existingUserIds.get(i);
            for(int j = 0; j < contactList.size(); ++j) {
                ContactItem contactItem = (ContactItem)contactList.get(j);
                if(contactItem.user.getId().equalsIgnoreCase(member)) {
                    contactItem.isMember = true;
                    break;
                }
            }
        }


        userNameLayout.bindSelectedList(selectedUsers);
        contactAdapter.setData(contactList,false,userNameLayout,selectedUsers,scrollView);
        contactAdapter.refresh();
        listView.a(contactAdapter);
    }


    /**
     * Without arguments groupId stays null and no members are fetched, so no contact is flagged as
     * a member.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            groupId = bundle.getString("uuid");

            //load exit members
            loadGroupMembers();
        }
    }

    /**
     * The reply is expected to hold a "list" array whose objects each carry a "user_id"; the ids
     * are appended to existingUserIds in the order the server returns them.
     */
    private void loadGroupMembers() {
        JSONObject paramJsonObj = new JSONObject();
        paramJsonObj.put("group_id", groupId);
        JSONObject jsobj = NetManager.getInstance().getClient().request(ServerCommand.OrgOperaGroupMember, paramJsonObj);
        JSONArray objlist = jsobj.getJSONArray("list");
        Logger.getInstance().i(objlist.toJSONString());

        for(int i = 0; i < objlist.size(); ++i) {
            String userId = objlist.getJSONObject(i).getString("user_id");

            this.existingUserIds.add(userId);
        }
    }

    /**
     * Flags members again after refreshSearch rebuilds the items, this time with case-sensitive
     * equals, because fillContactList creates new ContactItem objects that this fragment has not
     * flagged.
     */
    private void markExistingMembers() {
        for(int i = 0; i < contactList.size(); ++i) {
            ContactItem contactItem = (ContactItem)contactList.get(i);

            for(int j = 0; j < this.existingUserIds.size(); ++j) {
                if(contactItem.user.getId().equals(this.existingUserIds.get(j))) {
                    contactItem.isMember = true;
                    break;
                }
            }
        }

    }


    /**
     * Shows a progress dialog and resolves each selected id to a User through ContactManager; the
     * same list goes to GroupManager and to the callback, so the callback holds the users that
     * were sent.
     */
    final void addMembers() {
        showProgress(2131296352);
        ArrayList users = new ArrayList();

        for(int i = 0; i < this.userNameLayout.selectedList.size(); ++i) {
            SelectedUser selectedUser = (SelectedUser)this.userNameLayout.selectedList.get(i);
            users.add(ContactManager.getInstance().getUser(selectedUser.userId));
        }

        GroupManager.getInstance().addMembers(groupId, users, new AddMemCallback(this, users));
    }




    private void setupHeader() {
        titleText.setText("添加群成员");
        searchEdit.setVisibility(View.GONE);
        clearIcon.setVisibility(View.GONE);
    }


    //刷新列表
    final void refreshSearch() {
        // With no contacts loadContacts leaves the list without items or adapter, so there is
        // nothing to search.
        if(contactAdapter == null) {
            return;
        }
        // The text typed into the name layout serves as the search key; empty text lists all
        // contacts.
        String input = this.userNameLayout.getEditText().getText().toString();
        List users;
        if(input != null && !"".equals(input)) {
            users = ContactManager.getInstance().searchContacts(input);
        } else {
            users = ContactManager.getInstance().getContacts();
        }

        //更新数据
        fillContactList(users);

        // Order matters: the list is rebuilt first, then selection and membership flags are set on
        // the new items, and only then are the items handed to the adapter.
        markSelectedContacts();//刷新ContactList选中项（根据SelectedUserList搜索)
        this.markExistingMembers();
        this.contactAdapter.updateItems(this.contactList);
    }

    private void fillContactList(List users) {
        // A null result leaves the previous items in place; otherwise the fragment's list is
        // cleared in place and refilled with items created with false.
        if(users != null) {
            contactList.clear();
            int size = users.size();

            for(int i = 0; i < size; ++i) {
                ContactItem contactItem = new ContactItem(contactAdapter, (User)users.get(i),false);
                contactList.add(contactItem);
            }

        }
    }


    /**
     * Looks up the fragment tagged "DISCUS_GRP_INFO" through fragmentHandler and, only if it is a
     * DiscusGrpInfoFragment, passes the added members to it; otherwise the size is only logged.
     */
    final void notifyMembersAdded(ArrayList members) {
        Logger.getInstance().i("add mems size=" + members.size());
        Fragment f = fragmentHandler.findFragment("DISCUS_GRP_INFO");
        if(f instanceof DiscusGrpInfoFragment){
            ((DiscusGrpInfoFragment)f).addMembers(members);
        }
    }

    //根据SelectedUserList选择ContactList
    //思路很简单，遍历SelectedUserList，然后在ContactList下查找与selected相匹配的user
    public void markSelectedContacts() {
        int size = selectedUsers.size();//得到已选择的好友个数
        String userId;
        for(int i = 0; i < size; i++) {
            userId = ((SelectedUser)selectedUsers.get(i)).userId;
            int contactSize = contactList.size();
            for(int j = 0; j < contactSize; j++) {
                // Ids are compared case-sensitively, and for each selected user only the first
                // matching item is marked.
                if(((ContactItem) contactList.get(j)).user.getId().equals(userId)){
                    ((ContactItem) contactList.get(j)).isSelected = true;
                    break;
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_user, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments runs before loadContacts so that existingUserIds is filled when the items
        // are flagged; initViews must come before bindListeners, which attaches listeners to the
        // views it finds.
        readArguments();
        initViews(view);
        bindListeners();
        loadContacts();
    }



}
