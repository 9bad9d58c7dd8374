/*
 * Contact picker that lists the sorted active persons and shows the chosen ones as names in a
 * UserNameLayout. onCreate reads the arguments before any view exists: "isSingle" (default true),
 * "uuids" to preselect, and "fragment_name", the tag of the fragment that receives the result.
 * onViewCreated then runs initView, setListener and setData in that order, because the listeners
 * and the adapter need the views. The listener classes keep a reference to this fragment and read
 * its fields, such as contactAdapter, when each event fires. Done passes the selection to the
 * named fragment by reflection, and back pops without delivering anything.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import app.common.CommonUtils;
import app.util.Logger;
import app.util.ToastUtil;
import callback.SelectUserCallback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.ContactAdapter;
import com.velmemex.fishbone.ui.libary.SideBar;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddUserFragment extends BaseFragment{

    protected ScrollView scrollView;
    protected StickyListHeadersListView contactListView;
    protected ContactAdapter contactAdapter;
    protected UserNameLayout userNameLayout;
    private TextView fragment_back;
    protected TextView fragment_title;
    private TextView doneButton;
    protected SideBar sideBar;
    /**
     * Tag of the fragment that handleDoneButton looks up; it stays null when no arguments were
     * given.
     */
    protected String mFromFragmentTagName;
    // 是否单选
    protected boolean isSingleSelect = true;
    // 之前选中的Uuid
    protected List preselectedUuids = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getArguments();
        if (bundle != null) {
            // 默认传递过来的是单选
            isSingleSelect = bundle.getBoolean("isSingle", true);

            if (bundle.containsKey("uuids")) {
                List uuids = bundle.getStringArrayList("uuids");
                // addUuids drops empty entries, so a list holding only empty strings preselects
                // nobody.
                addUuids(uuids);
            }

            mFromFragmentTagName = bundle.getString("fragment_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adduser,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setListener();
        setData();
    }

    protected void initView(View v) {
        scrollView = (ScrollView) v.findViewById(R.id.scrollview);
        contactListView = (StickyListHeadersListView) v.findViewById(R.id.contact_list);
        userNameLayout = (UserNameLayout) v.findViewById(R.id.add_user_layout);
        fragment_back = (TextView) v.findViewById(R.id.add_user_back);
        fragment_title = (TextView) v.findViewById(R.id.add_user_title);
        doneButton = (TextView) v.findViewById(R.id.add_user_done);
        sideBar = (SideBar) v.findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.GONE);
        userNameLayout.setMaxWidth(baseActivity);

        setTitle();
    }

    /**
     * Appends each non-empty uuid in order, keeping duplicates; for example ["u1", "", "u2"] adds
     * u1 and u2, and a null or empty list adds nothing.
     */
    private void addUuids(List uuids){
        if (uuids == null || uuids.isEmpty()) {
            return;
        }
        for (int i=0; i<uuids.size(); i++){
            String userUuid = (String)uuids.get(i);
            if(TextUtils.isEmpty(userUuid)){
                continue;
            }
            preselectedUuids.add(uuids.get(i));
        }
    }

    /**
     * Walks the preselected uuids in their own order and takes the first person whose uuid
     * matches, ignoring case; uuids with no matching person are dropped. For example, uuids [B, x]
     * against persons [a, b] give [b].
     */
    protected List matchPersons(List persons, List preselectedUuids) {
        List match = new ArrayList();
        int size = preselectedUuids.size();
        for (int i = 0; i < size; i++) {
            String uuid = (String)preselectedUuids.get(i);
            int countOfPersons = persons.size();
            for (int j=0; j<countOfPersons; j++) {
                Person person = (Person)persons.get(j);
                if (uuid.equalsIgnoreCase(person.getUuid())) {
                    match.add(person);
                    break;
                }
            }
        }

        return  match;
    }

    protected void setData() {
        List persons = getAllPersons();
        if (persons == null || persons.size() == 0) {
            //如果获取到的数据为空，则关闭当前界面
            ToastUtil.showShortToast(R.string.user_contacts_null);
            // The task is built with a delay of 500, and its execute pops this fragment.
            new AddUserAutoCloseTask(this, 500L);

            // On this path contactAdapter is never assigned and the list gets no adapter.
            return;
        }
        List selectedPersons = matchPersons(persons, preselectedUuids);
        userNameLayout.setNames(selectedPersons);

        contactAdapter = new ContactAdapter(baseActivity);

        contactAdapter.setContacts(persons, selectedPersons, userNameLayout, scrollView);
        contactAdapter.updateListHeight();
        contactListView.setAdapter(contactAdapter);
    }

    protected void setListener() {
        doneButton.setOnClickListener(new AddUserDoneClickListener(this));

        fragment_back.setOnClickListener(new AddUserBackClickListener(this));

        contactListView.setOnItemClickListener(new AddUserItemClickListener(this));

        userNameLayout.setUserNameListener(new AddUserNameListener(this));

        contactListView.setOnTouchListener(new AddUserTouchListener(this));

        sideBar.setOnTouchingLetterChangedListener(new AddUserSideBarListener(this));
    }

    protected List getAllPersons() {
        return ContactManager.getInstance().getActivePersonsSorted();
    }

    /**
     * Returns true whenever the counts differ; with equal counts it compares the uuids as sets in
     * both directions, so preselected [a, b] against a selection of [b, a] returns false. This
     * comparison is case-sensitive.
     */
    protected boolean hasSelectionChanged() {
        boolean checkChanged = true;
        List selectedPersons = userNameLayout.getSelectedPersonList();
        // 看过滤后的结果是否与预选的用户个数一样
        if (preselectedUuids.size() == selectedPersons.size()) {
            List currentSelectedUuids = new ArrayList();
            Iterator di = selectedPersons.iterator();
            while (di.hasNext()){
                Person contempPerson = (Person)di.next();
                String uuid = contempPerson.getUuid();
                currentSelectedUuids.add(uuid);
            }
            checkChanged = !(currentSelectedUuids.containsAll(preselectedUuids) && preselectedUuids.containsAll(currentSelectedUuids));
        }

        return checkChanged;
    }

    protected void setTitle() {
        fragment_title.setText(R.string.user_choice);
    }

    /**
     * Delivery happens only when the tagged fragment implements SelectUserCallback: its
     * HandleSelectedUser is called by reflection with the list, true and an empty Bundle. Any
     * exception is logged and swallowed, and popSelf runs in every case.
     */
    protected void handleDoneButton(List selectedUser) {
        //处理选择后的人物的方法
        Fragment nextFragment = baseActivity.findFragmentByName(mFromFragmentTagName);
        if (nextFragment instanceof SelectUserCallback) {
            try {
                CommonUtils.invokeMethod(nextFragment, "HandleSelectedUser", new Object[]{selectedUser, true, new Bundle()});
            } catch (Exception ex) {
                Logger.getInstance().error(ex.getMessage());
            }
        }

        popSelf();
    }

}
