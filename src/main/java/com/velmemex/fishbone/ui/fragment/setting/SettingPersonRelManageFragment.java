/*
 * Shows a searchable, letter-indexed list of persons. setData creates a new PersonRelAdapter and
 * fills it with ContactManager's active persons in sorted order. Every edit of the search box
 * re-runs filterPersons, which searches by keyword or falls back to the full list. Touching a
 * side-bar letter scrolls to the position the adapter gives for that letter. EventBus events keep
 * the list current: an avatar download updates one row, an info change refilters with the current
 * text, and an organization update rebuilds the adapter.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.PersonHeadIconDLEvent;
import com.velmemex.fishbone.contact.PersonInfoChangeEvent;
import com.velmemex.fishbone.organization.OrgUpdateEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.PersonRelAdapter;
import com.velmemex.fishbone.ui.libary.OnLetterTouchListener;
import com.velmemex.fishbone.ui.libary.SideBar;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设置-个人管理
 */
public class SettingPersonRelManageFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
		OnLetterTouchListener {

	private TextView mBack;

	private TextView mTitle;

	private EditText mEditText; // 搜索文本框

	private StickyListHeadersListView stickyListView;

	private SideBar sideBar; // 右侧滚动条

	/**
	 * Replaced by setData, which runs when the view is created and again on each OrgUpdateEvent.
	 */
	private PersonRelAdapter adapter;


	/**
	 * A null or empty keyword shows getActivePersonsSorted(), and anything else goes to
	 * searchPersons. For example, clearing the box back to "" restores the full list.
	 */
	private void filterPersons(String keyword) {
		ArrayList<Person> persons;
		if (!TextUtils.isEmpty(keyword)) {
			persons = ContactManager.getInstance().searchPersons(keyword);
		} else {
			persons = ContactManager.getInstance().getActivePersonsSorted();
		}
		adapter.setItems(persons);
	}

	/**
	 * 初始化视图
	 */
	private void initView(View view) {

		mBack = (TextView) view.findViewById(R.id.title_back);
		mTitle = (TextView) view.findViewById(R.id.title_text);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);

		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.setting_person_rel_manage);
		mEditText = (EditText) view.findViewById(R.id.search_person);
		stickyListView = (StickyListHeadersListView) view.findViewById(R.id.stickyListView);

	}

	private void registerEventHandle() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 填充数据
	 */
	private void setData() {
		// A new adapter is created on each call, so after an OrgUpdateEvent the list is unfiltered
		// even if the search box still holds text.
		adapter = new PersonRelAdapter(baseActivity);
		stickyListView.setAdapter(adapter);

		filterPersons(null);

	}

	/**
	 * 设置事件
	 */
	private void setListener() {
		mBack.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);
		mEditText.addTextChangedListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_setting_person_rel, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
		setData();
		registerEventHandle();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				popSelf();
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Runs once per edit, so typing "li" searches for "l" and then for "li".
	 */
	@Override
	public void afterTextChanged(Editable s) {


		if (s != null) {
			filterPersons(s.toString());
		}
	}

	@Override
	public void onDestroy() {
		// Registration in onViewCreated is guarded by isRegistered, so a recreated view keeps a
		// single subscription until this point.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	public void onEventMainThread(PersonHeadIconDLEvent event) {
		// getOrCreatePerson resolves the uuid, and only that person's row is updated; the list is
		// neither re-sorted nor refiltered.
		Person person = ContactManager.getInstance().getOrCreatePerson(event.getUuid());
		adapter.updatePerson(person);
	}

	public void onEventMainThread(PersonInfoChangeEvent event) {
		Person person = ContactManager.getInstance().getOrCreatePerson(event.getUuid());

		if (person != null) {
			// Refilters with the box's current text so the search stays applied.
			filterPersons(mEditText.getText().toString());
		}
	}


	public void onEventMainThread(OrgUpdateEvent event){
		if (event == null){
			return;
		}

		setData();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Hides the keyboard, lowercases the letter with the default locale and uses its first
		// character, so the string must be non-empty. If the adapter cannot place the letter it
		// returns -1, and the list does not move.
		hideKey();
		int position = adapter.getPositionForLetter(s.toLowerCase(Locale.getDefault()).charAt(
				0));
		if (position != -1) {
			stickyListView.setSelection(position);
		}
	}
}
