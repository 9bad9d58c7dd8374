/*
 * Shared base for staff list screens: it inflates a layout with a search box, a sticky-header
 * contact list, a letter side bar, a title bar and a bottom registration-approval bar with a
 * badge. onViewCreated runs initView, setListener and setData in that order, so subclass overrides
 * can rely on the views and the adapter already existing. Search edits call refreshList, and
 * clicks on the title and bottom bars go through onClick to overridable hooks. Here setData,
 * refreshList and onAddStaffClicked do nothing.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.contactadapter.ContactAdapter;
import app.common.CommonUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.fragment.register.UserRegisterCheckMemFragment;
import com.velmemex.fishbone.ui.libary.SideBar;
import com.velmemex.fishbone.ui.stickylist.StickyListHeadersListView;

public class StaffBaseFragment extends BaseFragment implements View.OnClickListener  {

	protected SideBar sideBar;
	protected StickyListHeadersListView contactListView;
	protected EditText searchEditText;
	protected TextView fragment_title;

	protected TextView mBack;
	protected TextView mFinishRight;

	protected ContactAdapter contactAdapter;

	protected RelativeLayout bottomLayout; // 底部的注册审核布局

	protected TextView badgeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setInputMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.staff_list_layout_base, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		setListener();
		
		setData();
	}

	protected void initView(View v) {

		sideBar = (SideBar) v.findViewById(R.id.staff_layout_sidebar);
		contactListView = (StickyListHeadersListView) v
				.findViewById(R.id.staff_layout_list);
		searchEditText = (EditText) v.findViewById(R.id.staff_layout_search);

		fragment_title = (TextView) v.findViewById(R.id.fragment_title);
		fragment_title.setVisibility(View.VISIBLE);
		mBack = (TextView) v.findViewById(R.id.fragment_back);
		// INVISIBLE keeps the back button's space in the title bar.
		mBack.setVisibility(View.INVISIBLE);
		mFinishRight = (TextView) v.findViewById(R.id.fragment_right);
		mFinishRight.setVisibility(View.VISIBLE);

		Drawable drawable = getResources().getDrawable(R.drawable.add_ser_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // //必须设置图片大小，否则不显示
		mFinishRight.setCompoundDrawables(drawable, null, null, null);

		bottomLayout = (RelativeLayout) v
				.findViewById(R.id.staff_layout_bottom_reqeust);

		badgeText = (TextView) v.findViewById(R.id.fragment_staff_regist_badge);
        // The bar stays hidden until updateBottomBarVisibility finds that the current user can
        // approve registrations.
        bottomLayout.setVisibility(View.GONE);// 初始化时隐藏
		// The adapter is attached empty here, and subclasses fill it in setData.
		contactAdapter = new ContactAdapter(baseActivity, null);

		contactListView.setAdapter(contactAdapter);

	}

	// 设置联系人列表
	protected void setData() {

	}

	protected void refreshList() {

	}

	protected void setListener() {

		// 搜索框输入监听
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Runs on every edit, so the list is filtered again on each keystroke.
				refreshList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// 选择首字母回调
		sideBar.setOnTouchingLetterChangedListener(new StaffSideBarListener(this));


		// All three views share this fragment as their listener and are told apart by id in
		// onClick.
		View[] clickViews = { mFinishRight, bottomLayout, mBack };
		// 按钮点击监听
		for (View view : clickViews) {
			view.setOnClickListener(this);
		}

		// 触摸监听
		contactListView.setOnTouchListener(new StaffTouchListener(this));
	}
	
	protected void updateBottomBarVisibility() {
		// 显示或者隐藏注册信息
		final String myUserId = ContactManager.getInstance().getCurrentUser()
				.getUuid();
		if (CommonUtils.canApproveRegistration(myUserId)) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_back:
            onBackClicked();
			break;
		case R.id.staff_layout_bottom_reqeust:
            openRegisterCheck();
			break;
		case R.id.fragment_right:
        	// 进入添加联系人页面
			onAddStaffClicked();
			break;
		default:
			break;
		}
		
	}

    protected void onAddStaffClicked() {
        // 进入添加联系人页面
    }

    protected void onBackClicked() {
        // 后退
        popSelf();
    }

    protected void openRegisterCheck() {
        // 进入注册审核界面
        baseActivity.showFragment(UserRegisterCheckMemFragment.class, "USER_REGIST_CHECK_MEM", true, null);
    }

	/**
	 * A positive count shows the badge as text, so 3 shows "3"; zero or a negative count hides it.
	 */
	protected void setNewRequestCount(int count) {
		if (count > 0) {
			this.badgeText.setVisibility(View.VISIBLE);
			this.badgeText.setText(count+ "");
		} else {
			this.badgeText.setVisibility(View.GONE);
		}
	}
}
