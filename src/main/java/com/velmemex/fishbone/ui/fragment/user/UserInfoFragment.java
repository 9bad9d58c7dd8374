/*
 * Shows one person's profile, looked up by the uuid passed in the arguments, and lets the user
 * call that person or open a private chat with them. onCreate reads the uuid and the name of the
 * calling fragment. onViewCreated binds the views, attaches click listeners, fills the views
 * through loadUserInfo and registers on the default EventBus; onDestroy unregisters. An
 * avatar-download event for the same uuid redraws only the avatar, and an info-change event
 * reloads the whole profile. Each click goes to a UserInfoClickListener built with this fragment
 * and an action constant, and addContactViews fills the input container of tagPanel.
 */
package com.velmemex.fishbone.ui.fragment.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.PersonHeadIconDLEvent;
import com.velmemex.fishbone.contact.PersonInfoChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.fragment.group.DiscussGrpInfoFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import app.common.CommonUtils;
import app.protocol.ChatTargetType;
import app.util.DisplayUtil;
import app.util.InputValidator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class UserInfoFragment extends BaseFragment {
	
	TextView phoneView;
	
	private TextView companyView;
	
	private TextView positionView;
	
	private TextView departmentView;
	
	private TextView regionView;
	
	private TextView birthdayView;
	
	TextView nickNameView;
	
	private TextView headerView;
	
	private TextView hintView;
	
	private TextView divider;
	
	private TextView sexView;
	
	private TextView nameView;
	
	private TextView remarkView;
	
	private TextView selfMarkView;
	
	private TextView titleView;
	
	private LinearLayout contactLayout;
	
	private LinearLayout chatLayout;
	
	private CircleImageView avatarView;
	
	/**
	 * Uuid of the person shown; lookups, event filters and chat bundles all use it, and it stays
	 * null when the arguments lack a uuid.
	 */
	String userUuid;
	
	/**
	 * Dialog whose input container addContactViews fills with call rows; nothing in this class
	 * assigns it, so it must be set before addContactViews runs.
	 */
	ConfirmDialog tagPanel;
	
	/**
	 * Tag of the fragment that opened this one, empty when the argument is absent; openChat looks
	 * it up to decide which popSelf form to use.
	 */
	private String fragmentName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_info_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before listeners are attached to them and before loadUserInfo writes
		// into them.
		bindViews(view);
		bindClickListeners();
		loadUserInfo();
		registerEventBus();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onViewCreated, so userUuid is already set when loadUserInfo first needs it.
		Bundle bu = getArguments();
		if (bu != null) {
			userUuid = bu.getString("uuid");
			fragmentName = bu.getString("fragment_name", "");
		}
	}
	
	/**
	 * EventBus calls this on the main thread; the uuid match ignores case, and an empty userUuid
	 * ignores every event.
	 */
	public void onEventMainThread(PersonHeadIconDLEvent event) {
		if (!TextUtils.isEmpty(userUuid) && userUuid.equalsIgnoreCase(event.getUuid())) {
			Person contact = ContactManager.getInstance().getOrCreatePerson(userUuid);
			CommonUtils.loadAvatar(avatarView, contact);
		}
	}
	
	/**
	 * Reloads every field rather than only the changed one, so any change to this person refreshes
	 * the whole profile.
	 */
	public void onEventMainThread(PersonInfoChangeEvent event) {
		if (!TextUtils.isEmpty(userUuid) && userUuid.equalsIgnoreCase(event.getUuid())) {
			loadUserInfo();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Pairs with registerEventBus; without it the bus would keep delivering events to, and
		// holding, this destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Dials the number in the given view directly with ACTION_CALL, which needs the call-phone
	 * permission; a null extraction or any result with non-digits ends here without dialing.
	 */
	final void callPhone(TextView model) {
		String phone = InputValidator.extractPhoneNumber(model.getText().toString());
		// 只拨打至少三位数字的号码
		if (phone == null || !phone.matches("[0-9]{3,}")) {
			return;
		}
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}
	
	/**
	 * Builds one call row for the dialog; the row shows the raw string as passed in, not the
	 * extracted digits, at 17sp and centred.
	 */
	private void styleTextView(TextView callView,String phone){
		callView.setText(phone);
		callView.setTextSize(17.0f);
		callView.setTextColor(getResources().getColor(R.color.text_17));
		callView.setGravity(Gravity.CENTER);
		callView.setBackgroundResource(R.drawable.list_item_selector);
	}
	
	private void bindViews(View view) {
		headerView = (TextView) view.findViewById(R.id.header_view);
		hintView = (TextView) view.findViewById(R.id.hint_view);
		divider = (TextView) view.findViewById(R.id.divider);
		avatarView = (CircleImageView) view.findViewById(R.id.contact_avatar_view);
		nameView = (TextView) view.findViewById(R.id.contact_real_name_view);
		sexView = (TextView) view.findViewById(R.id.contact_sex_view);
		titleView = (TextView) view.findViewById(R.id.contact_title_view);
		phoneView = (TextView) view.findViewById(R.id.contact_phone_view);
		nickNameView = (TextView) view.findViewById(R.id.contact_nick_name_view);
		companyView = (TextView) view.findViewById(R.id.contact_company_view);
		positionView = (TextView) view.findViewById(R.id.contact_position_view);
		departmentView = (TextView) view.findViewById(R.id.contact_department_view);
		regionView = (TextView) view.findViewById(R.id.contact_region_view);
		birthdayView = (TextView) view.findViewById(R.id.contact_birthday_view);
		contactLayout = (LinearLayout) view.findViewById(R.id.contact_layout);
		chatLayout = (LinearLayout) view.findViewById(R.id.chat_layout);
		remarkView = (TextView) view.findViewById(R.id.contact_remark_name_view);
		selfMarkView = (TextView) view.findViewById(R.id.self_mark);
		// Called last so that divider and hintView are already found.
		initDefaultViews();
	}
	
	private void setNameText(String name) {
		nameView.setText(name);
	}
	
	private void setSexText(String sex) {
		sexView.setText(sex);
	}
	
	private void setTitleText(String title) {
		titleView.setText(title);
	}
	
	private void setPhoneText(String phone) {
		phoneView.setText(phone);
	}
	
	private void setNickNameText(String nickName) {
		nickNameView.setText(nickName);
	}
	
	private void setCompanyText(String company) {
		companyView.setText(company);
	}
	
	private void setPositionText(String position) {
		positionView.setText(position);
	}
	
	private void setDepartmentText(String department) {
		departmentView.setText(department);
	}
	
	private void setRegionText(String region) {
		regionView.setText(region);
	}
	
	private void setBirthdayText(String birthday) {
		birthdayView.setText(birthday);
	}
	
	/**
	 * nickNameView shows the work phone, so it takes CALL_TEL, while phoneView, which shows the
	 * mobile, takes CALL_MOBILE.
	 */
	private void bindClickListeners() {
		chatLayout.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.CHAT));
		headerView.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.BACK));
		phoneView.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.CALL_MOBILE));
		nickNameView.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.CALL_TEL));
		contactLayout.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.CALL_PANEL));
	}
	
	private void registerEventBus() {
		// onViewCreated can run again on the same instance when its view is recreated, and
		// EventBus throws on a second register of one subscriber, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	private void initDefaultViews() {
		divider.setVisibility(View.GONE);
		hintView.setText(R.string.msg_list_empty);
	}
	
	/**
	 * Runs at view creation and on every matching info-change event, so each field is set in both
	 * the empty and the filled case, replacing text and icons left by an earlier call.
	 */
	private void loadUserInfo() {
		Person contact = ContactManager.getInstance().getOrCreatePerson(userUuid);
		// getContact() reads the details (phones, job, departments) from the organisation database.
		Contact info = contact instanceof Contact ? ((Contact) contact).getContact() : null;
		// Only a Contact carries the extra details; any other Person leaves info null, which sends
		// the title and birthday to their defaults.
		this.setNameText(contact.getName());
		this.setSexText(contact.getGender() == null ? "" : contact.getGender().getDisplayName());
		if (info == null || StringUtils.isEmpty(info.getJobName())) {
			this.setTitleText(getString(R.string.no_title));
		} else {
			this.setTitleText(info.getJobName());
		}
		
		if (StringUtils.isEmpty(contact.getMobilePhone())) {
			this.setPhoneText(getString(R.string.default_text));
			// The icon is cleared so that a number removed since the last load also loses its
			// phone icon.
			phoneView.setCompoundDrawables(null, null, null, null);
		} else {
			this.setPhoneText(contact.getMobilePhone());
			Drawable drawable = baseActivity.getResources().getDrawable(R.drawable.btn_phone_noraml);
			// 必须设置图片大小，否则不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			phoneView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}
		
		if (StringUtils.isEmpty(contact.getWorkPhone())) {
			this.setNickNameText(getString(R.string.default_text));
			nickNameView.setCompoundDrawables(null, null, null, null);
		} else {
			this.setNickNameText(contact.getWorkPhone());
			Drawable drawable = baseActivity.getResources().getDrawable(R.drawable.btn_phone_noraml);
			// 必须设置图片大小，否则不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nickNameView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}
		
		// Company and region always show the default text; no contact field feeds them.
		this.setCompanyText(getString(R.string.default_text));
		
		if (StringUtils.isEmpty(contact.getPosition())) {
			this.setPositionText(getString(R.string.default_text));
		} else {
			this.setPositionText(contact.getPosition());
		}
		
		if (StringUtils.isEmpty(contact.getDepartment())) {
			this.setDepartmentText(getString(R.string.default_text));
		} else {
			this.setDepartmentText(contact.getDepartment());
		}
		
		// Month and day are not zero-padded, so month 3, day 5 prints as 3月5日 after the year.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
		if (info != null && info.getBirthday() != null) {
			this.setBirthdayText(df.format(info.getBirthday()));
		} else {
			this.setBirthdayText(getString(R.string.default_text));
		}
		
		CommonUtils.loadAvatar(avatarView, contact);
		
		this.setRegionText(getString(R.string.default_text));
		String uuid = ContactManager.getInstance().getCurrentUser().getUuid();
		// selfMarkView changes only when this is the signed-in user's own profile; for anyone else
		// it keeps its layout text.
		if (contact.getUuid().equals(uuid)) {
			selfMarkView.setText(R.string.profile_and_setting);
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
			// 必须设置图片大小，否则不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			selfMarkView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}
	}
	
	/**
	 * Switches to a private chat with this user, reusing the MsgFragment tagged MSG_FRAGMENT when
	 * one exists and creating it otherwise.
	 */
	final void openChat() {
		Fragment msgFrag = baseActivity.findFragment("MSG_FRAGMENT");
		if (msgFrag instanceof MsgFragment) {
			MsgFragment msg = (MsgFragment) msgFrag;
			// When a private chat is already open, this fragment is simply popped and that chat's
			// target is left unchanged.
			if (msg.getCurrentSessionType() == ChatTargetType.PRIVATE_NORMAL) {
				popSelf();
			} else {
				// Otherwise the existing MsgFragment is retargeted in place: its arguments and
				// chat data switch to a private chat with this user before the pop.
				Bundle bundle = msg.getArguments();
				bundle.putString("uuid", userUuid);
				bundle.putInt("type", ChatTargetType.PRIVATE_NORMAL.getInt());
				msg.resetChatInfoData(userUuid, ChatTargetType.PRIVATE_NORMAL);
				Fragment fragment = baseActivity.findFragment(fragmentName);
				// When the fragment named by fragmentName is a DiscussGrpInfoFragment, popSelf
				// gets that fragment's tag; in every other case it is called without a tag.
				if (fragment != null && fragment instanceof DiscussGrpInfoFragment) {
					popSelf(fragment.getTag());
				} else {
					popSelf();
				}
			}
		} else {
			// No MsgFragment exists yet, so a new one is shown under the MSG_FRAGMENT tag; with a
			// null userUuid the bundle is empty.
			Bundle bundle = new Bundle();
			if (userUuid != null) {
				bundle.putString("uuid", userUuid);
				bundle.putInt("type", ChatTargetType.PRIVATE_NORMAL.getInt());
			}
			baseActivity.showFragment(MsgFragment.class, "MSG_FRAGMENT", true, bundle);
		}
	}
	
	/**
	 * Adds one tappable row for each valid number to tagPanel's input container, tel first and
	 * then mobile, sizes the container at 50dp per distinct row and returns whether any number was
	 * valid. Both arguments must be non-null because trim() is called on them.
	 */
	final boolean addContactViews(String mobile, String tel) {
		boolean available = false;
		// Height 0 with weight 1 lets the rows share the container height equally.
		LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		String phoneNumber = InputValidator.extractPhoneNumber(tel);
		//增加联系方式
		boolean[] contact=new boolean[2];
		if (phoneNumber != null && phoneNumber.matches("[0-9]{3,}")) {
			TextView callView = new TextView(baseActivity);
			styleTextView(callView, tel);
			callView.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.CALL_TEXT));
			tagPanel.getInputContainer().addView(callView, lpParams);
			contact[0]=true;
			available = true;
		}
		String mobileNumber = InputValidator.extractPhoneNumber(mobile);
		if (mobileNumber != null && mobileNumber.matches("[0-9]{3,}")) {
			TextView callView = new TextView(baseActivity);
			callView.setOnClickListener(new UserInfoClickListener(this, UserInfoClickListener.CALL_TEXT));
			styleTextView(callView, mobile);
			tagPanel.getInputContainer().addView(callView, lpParams);
			contact[1]=true;
			available = true;
		}
		String trimmedMobile=mobile.trim();
		String trimmedTel=tel.trim();
		int contactLines=1;
		// Removing child 0 drops the tel row only if the container was empty before this call. The
		// comparison uses trimmed raw text, so " 110" and "110" count as one number, while two
		// different spellings of the same digits stay as two rows.
		if(contact[0] && contact[1]){
			// 两个号码相同时只保留一个
			if(trimmedMobile.equals(trimmedTel)){
				tagPanel.getInputContainer().removeViewAt(0);
			}else{
				contactLines=2;
			}
		}
		// Example: two distinct valid numbers give 2 × 50dp. One valid number, a duplicate pair or
		// no valid number gives 50dp, and the container is made visible even when no row was
		// added.
		int height=DisplayUtil.dip2px(50.0f);
		LinearLayout.LayoutParams panelParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contactLines*height);
		tagPanel.getInputContainer().setLayoutParams(panelParams);
		tagPanel.getInputContainer().setVisibility(View.VISIBLE);
		return available;
	}
}
