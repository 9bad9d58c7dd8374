/*
 * A contact-picker screen used during registration. On creation it sends a request for the
 * server's mobile list. refreshContacts, package-visible and not called in this class, rebuilds
 * the list from contacts loaded through ContactQuery, sorted with a comparator, and marks those
 * whose subtitle matches a mobile in the passed JSON array. The contacts field is the master list.
 * The search box filters it by name or pinyin, and the side-bar letter index scrolls to the first
 * matching section. addContact sends one add-to-company request per contact, passing the list
 * position on to its callback.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.register.adapter.ContactAdapter;
import app.register.adapter.ContactItem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.SideBar;
import com.velmemex.fishbone.ui.libary.OnLetterTouchListener;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class UserRegistContactsFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener, OnLetterTouchListener {
    /**
     * Master list behind search and refresh. It stays null until refreshContacts runs, and
     * searchContacts returns an empty list while it is null.
     */
    ArrayList contacts;
    ContactAdapter contactAdapter;
    private TextView mBack, mTitle, addContactButton;
    private EditText mEditText;
    private TextView emptyText;
    private LinearLayout listContainer;
    private SideBar sideBar;
    private StickyListHeadersListView contactListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInputMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.user_regist_contacts_fragment, container, false);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The adapter must exist before setListener attaches the watcher, because filtering writes
        // into contactAdapter.
        setData();
        setListener();
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.common_back_title);
        mTitle = (TextView) view.findViewById(R.id.common_center_title);
        addContactButton = (TextView) view.findViewById(R.id.mobile_create_team_title);
        mEditText = (EditText) view.findViewById(R.id.message_search_key);

        listContainer = (LinearLayout) view.findViewById(R.id.empty_text_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_text_view);

        sideBar = (SideBar) view.findViewById(R.id.sidrbar_contact);
        contactListView = (StickyListHeadersListView) view.findViewById(R.id.contact_list_view);

        mTitle.setVisibility(View.VISIBLE);
        addContactButton.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.register_contacts_title);
        addContactButton.setText(R.string.register_manual_add);
    }

    private void setData(){
        contactAdapter = new ContactAdapter(baseActivity);
        contactListView.setAdapter(contactAdapter);
        requestContactList();
    }

    private void setListener()
    {
        mEditText.setOnTouchListener(this);
        mBack.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s != null)
        {
            filterContacts(s.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.common_back_title:
                popSelf();
                break;
            case R.id.mobile_create_team_title:
                Bundle bundle = new Bundle();
                // Passes this fragment's own tag under fragment_name to the manual-add screen.
                bundle.putString("fragment_name", getTag());
                baseActivity.showFragment(UserRegistManualAddContactFragment.class, "USER_REGIST_MANUAL_ADD_CONTACT", true, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        hideKey();
        // Lowercased with the default locale, then only the first char is used. An empty string
        // would make charAt(0) throw.
        String tempLetter = s.toLowerCase(Locale.getDefault());
        char letter = tempLetter.charAt(0);
        int position = contactAdapter.getPositionForLetter(letter);
        // -1 means the adapter has no entry for that letter, so the list stays where it is.
        if (position != -1)
            contactListView.setSelection(position);
    }

    private List queryMobileContacts(){
        List list = new ArrayList();
        // The empty ArrayList created above is replaced at once by the loaded list.
        list = new ContactQuery(this).loadContacts("");
        return list;
    }

    private void requestContactList()
    {
        showLoadingOnImageView(R.id.loading_progressbar);
        ActionCode actionCode = ActionCode.ACT_USER_REGISTER_MOBILE_LIST_GET_REQ;
        JSONObject params = new JSONObject();
        // The request carries an empty parameter object. The loading indicator is shown on the
        // view with id loading_progressbar.
        ProtocolUpLayer.getInstance().sendRequest(actionCode, params, new Handler(new ContactListCallback(this)));
    }

    public List getSortedContacts(){
        List allContacts = queryMobileContacts();
        List result = new ArrayList();
        int count = allContacts.size();
        for(int i = 0; i < count; i++)
        {
            // Each element is cast to ContactItem, so a loaded element of another type throws
            // ClassCastException here.
            result.add((ContactItem) allContacts.get(i));
        }
        // The sort order comes from the comparator object built with this fragment.
        Collections.sort(result, new ApplySubmitHandler(this));
        return result;
    }

    final void refreshContacts(JSONArray selectedContacts){
        // Reuses the same list object. The adapter may hold this reference from an earlier call or
        // from an empty search, so it is cleared and refilled, not replaced.
        if(contacts == null){
            contacts = new ArrayList();
        }else {
            contacts.clear();
        }
        contacts.addAll(getSortedContacts());
        // A null array leaves every contact unselected. Matching is exact string equality on the
        // subtitle, and a mobile that appears twice just selects the same items again.
        if(selectedContacts != null){
            for(int j = 0; j < selectedContacts.size(); j++){
                String mobile = selectedContacts.getString(j);
                for(int i = 0; i < contacts.size(); i++){
                    ContactItem contactItem = (ContactItem)contacts.get(i);
                    if(contactItem.getSubtitle().equals(mobile)){
                        contactItem.setSelected(true);
                    }
                }
            }
        }
        contactAdapter.setContacts(contacts);
        // Example: no device contacts gives an adapter count of 0, so the empty text is shown and
        // listContainer is hidden.
        if(contactAdapter.getCount() == 0)
        {
            showEmptyState(true);
        }
        else
        {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean status)
    {
        emptyText.setVisibility(status ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    public void addContact(int position, String name ,String mobile){
        ActionCode actionCode = ActionCode.ACT_ADD_USER_TO_COMPANY_REQ;
        JSONObject params = new JSONObject();
        params.put("nick_name", name);
        params.put("mobile", mobile);
        // The sex value is fixed at 2 for every added contact.
        params.put("sex", 2);
        showLoadingOperate(R.string.tk_submitting);
        // The position is handed to the callback with the request, so the reply can be tied to a
        // row.
        ProtocolUpLayer.getInstance().sendRequest(actionCode, params, new Handler(new AddContactCallback(this, position)));
    }

    private void filterContacts(String condition){
        List tempResult = new ArrayList();
        if(!TextUtils.isEmpty(condition)){
            tempResult = searchContacts(condition);
        }
        else
        {
            // An empty query hands the adapter the master list itself, not a copy.
            tempResult = contacts;
        }
        contactAdapter.setContacts(tempResult);
    }

    public List searchContacts(String content) {
        List contacts = this.contacts;
        List filterContacts = new ArrayList();
        if (contacts == null) {
            return filterContacts;
        }
        for (int i = 0; i < contacts.size(); i++) {
            ContactItem contact = (ContactItem) contacts.get(i);
            // Case-insensitive substring match on either field; commons-lang returns false when
            // either string is null. Example: "zh" matches a pinyin of "zhangsan".
            if (StringUtils.containsIgnoreCase(contact.getName(), content)
                    || StringUtils.containsIgnoreCase(contact.getPinyin(), content)) {
                filterContacts.add(contact);
            }
        }
        return filterContacts;
    }
}
