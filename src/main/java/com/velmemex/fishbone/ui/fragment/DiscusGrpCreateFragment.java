/*
 * Lets the user pick group contacts from a sticky-header list and create a new discussion group
 * from them. When the view is created the fragment finds its views, attaches listener classes that
 * receive this fragment, and fills the list with ContactManager's group contacts. Text typed in
 * searchEdit is read as the group name, and searchContacts reloads the list for a keyword.
 * createGroup names the group, adds the selected users plus the current user, and passes it to
 * GroupManager with a callback.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.ContactListAdapter;
import com.velmemex.fishbone.ui.adapter.SelectedUser;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;
import com.velmemex.fishbone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscusGrpCreateFragment extends BaseFragment {
    private TextView titleButton;
    private EditText searchEdit;
    private TextView titleText;
    private TextView confirmButton;

    UserNameLayout userNameLayout;
    private StickyListHeadersListView listView;
    private List contactList;//联系人
    ContactListAdapter contactAdapter;
    private TextView emptyView;
    private ScrollView scrollView;
    ArrayList selectedUsers;//已选择的好友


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
     * Appends the count in parentheses, e.g. count 2 gives the label followed by "(2)"; zero shows
     * the bare label.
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

        // A new list is created before init, so the layout is bound to an empty selection.
        selectedUsers = new ArrayList();
        userNameLayout.init(fragmentHandler);
        userNameLayout.bindSelectedList(selectedUsers);


        // button titles
        setupHeader();
        confirmButton.setCompoundDrawables(null,null,null,null);

        // Uses the layout's current count rather than a fixed zero to set the starting state of
        // the confirm button and empty view.
        int userCount = this.getUserCount();
        updateConfirmButton(userCount);
        updateEmptyView(userCount);
    }

    final int getUserCount() {
        return this.userNameLayout.selectedList.size();
    }


    private void bindListeners() {
        titleButton.setOnClickListener(new CreateBackListener(this));
        confirmButton.setOnClickListener(new CreateConfirmListener(this));
        userNameLayout.setOnUserChangeListener(new CreateUserChangeListener(this));
        listView.setOnTouchListener(new CreateTouchListener(this));
    }


    /**
     * 数据获取
     */
    private void loadContacts() {

        // This screen uses getGroupContacts; a missing or empty result shows a toast and returns,
        // leaving contactList and contactAdapter unset.
        List contacts = ContactManager.getInstance().getGroupContacts();
        if(contacts == null || contacts.size() == 0) {
            ToastUtil.show(2131296387);
            return;
        }
        //data
        contactList = new ArrayList();//保存列表数据
        contactAdapter = new ContactListAdapter(fragmentHandler);
        contactList = contactAdapter.toItems(contacts);

        userNameLayout.bindSelectedList(selectedUsers);
        contactAdapter.setData(contactList,false,userNameLayout,selectedUsers,scrollView);
        contactAdapter.refresh();
        listView.a(contactAdapter);
    }


    private void setupHeader() {
        titleText.setText(2131296496);
    }

    /**
     * The text in searchEdit is read as the typed group name.
     */
    private String getGroupNameInput() {
        return this.searchEdit.getText().toString();
    }

    /**
     * Each selected id is resolved to a User and added, then the current user is always added
     * last, whether or not they were among the selections.
     */
    final void createGroup() {
        showProgress(2131296509);
        GroupContact group = new GroupContact();
        group.setName(this.buildGroupName());
        for(int i = 0; i < this.userNameLayout.selectedList.size(); ++i) {
            SelectedUser selectedUser = (SelectedUser)this.userNameLayout.selectedList.get(i);
            group.addMember(ContactManager.getInstance().getUser(selectedUser.userId));
        }

        group.addMember(ContactManager.getInstance().getCurrentUser());
        GroupManager.getInstance().createGroup(group, new CreateCallback(this));
    }

    // 未输入名称时，用前几位成员的名字拼出讨论组名称
    private String buildGroupName() {
        String name = this.getGroupNameInput();
        StringBuffer buffer = new StringBuffer();
        String currentUserId = ContactManager.getInstance().getCurrentUser().getId();
        // Typed text wins; otherwise up to four selected names are joined with "、", e.g.
        // selections A and B with current user C give "A、B、C", while six selections give
        // "A、B、C、D..." without the current user.
        if(TextUtils.isEmpty(name)) {
            boolean containsCurrentUser = false;

            for(int i = 0; i < this.userNameLayout.selectedList.size() && i < 4; ++i) {
                if(i > 0) {
                    buffer.append("、");
                }

                SelectedUser selectedUser = (SelectedUser)this.userNameLayout.selectedList.get(i);
                buffer.append(selectedUser.userName);
                if(currentUserId.equalsIgnoreCase(selectedUser.userId)) {
                    containsCurrentUser = true;
                }
            }

            // The current user's name is appended only when at most four users were selected and
            // the current user was not among them.
            if(this.userNameLayout.selectedList.size() > 4) {
                buffer.append("...");
            } else if(!containsCurrentUser) {
                buffer.append("、");
                buffer.append(ContactManager.getInstance().getCurrentUser().getName());
            }

            name = buffer.toString();
        }

        return name;
    }


    /**
     * An empty keyword restores the full group-contact list; otherwise the search result is turned
     * into items, set on the adapter and then passed to updateItems.
     */
    public void searchContacts(String keyword) {

        List users;
        if(TextUtils.isEmpty(keyword)) {
            users = ContactManager.getInstance().getGroupContacts();
        } else {
            users = ContactManager.getInstance().searchGroupContacts(keyword);
        }
        List items;
        items = contactAdapter.toItems(users);

        contactAdapter.setItems(items);
        contactAdapter.updateItems(items);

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
        // Views must be found before listeners are attached and before loadContacts binds the
        // adapter to listView.
        initViews(view);
        bindListeners();
        loadContacts();
    }




}
