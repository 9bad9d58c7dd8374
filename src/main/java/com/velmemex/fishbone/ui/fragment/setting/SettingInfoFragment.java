/*
 * Shows the signed-in user's profile and keeps it current. onViewCreated binds the views and
 * attaches click listeners to the avatar, work-phone and signature rows. It then fills every field
 * from ContactManager's current user and registers with EventBus. PersonHeadIconDLEvent redraws
 * only the avatar, while PersonInfoChangeEvent redraws every field; each acts only when the event
 * uuid matches the current user's, ignoring case. The click listeners receive this fragment, and
 * as package classes they can read the nickname and signature fields. onAvatarCropped puts a
 * cropped image straight into the avatar view.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CommonUtils;
import app.util.DateUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.PersonHeadIconDLEvent;
import com.velmemex.fishbone.contact.PersonInfoChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.crop.CropUtil;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * 设置-个人信息
 */
public class SettingInfoFragment extends BaseFragment {

	private TextView fragment_back; //>  返回按钮

	private TextView fragment_title;//>  标题

	private TextView fragment_next; // >  次按钮

	private CircleImageView headIconView;

	private TextView nameView;

	private TextView accountView;
	private TextView nicknameView;
	private TextView signatureView;
	private TextView jobView;
	private TextView emailView;

	private TextView phoneView;
	private TextView addressView;
	private TextView superiorView;
	private TextView birthdayView;

	private FrameLayout headIconLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout signatureLayout;
	/**
	 * These hold the raw value last passed to setNickname or setSignature, which is the work phone
	 * and the signature. They may be null or empty, while the view shows the blank text.
	 */
	String nickname;
	String signature;


	/**
	 * A null or empty name shows the blank string resource instead of an empty view. setNickname,
	 * setPhone, setAddress and setSuperior follow the same rule.
	 */
	private void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			nameView.setText(name);
		} else {
			nameView.setText(R.string.blank);
		}
	}

	/**
	 * Unlike the other setters, this has no empty check, so the text is shown exactly as given.
	 */
	private void setAccount(String account) {
		accountView.setText(account);
	}

	private void setNickname(String nickname) {
		if (!TextUtils.isEmpty(nickname)) {
			nicknameView.setText(nickname);
		} else {
			nicknameView.setText(R.string.blank);
		}
		this.nickname = nickname;
	}

	private void setSignature(String signature) {
		if (!TextUtils.isEmpty(signature)) {
			signatureView.setText(signature);
		} else {
			signatureView.setText(R.string.blank);
		}
		this.signature = signature;
	}

	/**
	 * Email and position reach setJob and setEmail, and they fall back to the not-set string
	 * rather than blank.
	 */
	private void setJob(String job) {
		if (!TextUtils.isEmpty(job)) {
			jobView.setText(job);
		} else {
			jobView.setText(R.string.not_set);
		}
	}

	private void setEmail(String email) {
		if (!TextUtils.isEmpty(email)) {
			emailView.setText(email);
		} else {
			emailView.setText(R.string.not_set);
		}
	}

	private void setPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			phoneView.setText(phone);
		} else {
			phoneView.setText(R.string.blank);
		}
	}

	private void setAddress(String address) {
		if (!TextUtils.isEmpty(address)) {
			addressView.setText(address);
		} else {
			addressView.setText(R.string.blank);
		}
	}

	private void setSuperior(String superior) {
		if (!TextUtils.isEmpty(superior)) {
			superiorView.setText(superior);
		} else {
			superiorView.setText(R.string.blank);
		}
	}

	private void initView(View view) {

		//>  返回按钮
		fragment_back = (TextView) view.findViewById(R.id.fragment_back);

		//>  标题
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);

		//>  次要按钮
		fragment_next = (TextView) view.findViewById(R.id.fragment_next);

		//>头像
		headIconView = (CircleImageView) view.findViewById(R.id.iv_pic);

		nameView = (TextView) view.findViewById(R.id.tv_name);// 姓名
		accountView = (TextView) view.findViewById(R.id.tv_account);//昵称
		nicknameView = (TextView) view.findViewById(R.id.tv_work_phone);//工作号码
		signatureView = (TextView) view.findViewById(R.id.tv_mobile_phone);//个性签名
		jobView = (TextView) view.findViewById(R.id.tv_email);//电子邮箱
		emailView = (TextView) view.findViewById(R.id.et_email);//职位
		phoneView = (TextView) view.findViewById(R.id.tv_phone);// 个人号码
		addressView = (TextView) view.findViewById(R.id.tv_department);//所属部门
		superiorView = (TextView) view.findViewById(R.id.tv_superior);//上级领导
		birthdayView = (TextView) view.findViewById(R.id.tv_birth);//出生日期

		// These three rows are the click targets wired in setListener.
		headIconLayout = (FrameLayout) view.findViewById(R.id.rl_head_icon);
		nicknameLayout = (RelativeLayout) view.findViewById(R.id.rl_nickname);
		signatureLayout = (RelativeLayout) view.findViewById(R.id.rl_signature);

		setHeadView();

	}

	/**
	 * The isRegistered check stops a recreated view from registering this fragment a second time,
	 * which greenrobot EventBus rejects. The single registration is dropped in onDestroy.
	 */
	private void registerEventHandle() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	private void setHeadView() {
		fragment_title.setText(R.string.personal_info);
		fragment_next.setVisibility(View.GONE);
	}


	/**
	 * 设置事件
	 */
	private void setListener() {
		// Each listener receives this fragment. The work-phone row gets
		// InfoSignatureEditClickListener and the signature row gets InfoRemarkEditClickListener.
		headIconLayout.setOnClickListener(new InfoPicClickListener(this));
		nicknameLayout.setOnClickListener(new InfoSignatureEditClickListener(this));
		signatureLayout.setOnClickListener(new InfoRemarkEditClickListener(this));

		fragment_back.setOnClickListener(new InfoBackClickListener(this));
	}

	/**
	 * The field names do not match the data they show. accountView gets the gender name,
	 * nicknameView the work phone, signatureView the signature, jobView the email, emailView
	 * the position, and addressView the department.
	 */
	private void refreshPersonInfo() {
		// Expects a current user with a non-null gender, since getCurrentUser() and getGender()
		// are dereferenced without checks.
		Contact contact = ContactManager.getInstance().getCurrentUser().getContact();
		CommonUtils.showHeadIcon(headIconView, contact);
		setName(contact.getName());
		setAccount(contact.getGender().getDisplayName());
		setNickname(contact.getWorkPhone());
		setBirthday(contact.getBirthday());
		setPhone(contact.getPhone());

		Contact superior_contact = contact.getSuperior();
		// When there is no superior, null is passed, so the row shows blank.
		if (superior_contact != null) {
			setSuperior(superior_contact.getName());
		} else {
			setSuperior(null);
		}

		setAddress(contact.getDepartment());
		setJob(contact.getEmail());
		setSignature(contact.getSignature());
		setEmail(contact.getPosition());
	}

	private void setBirthday(Date birth) {
		if (birth != null) {
			// Month and day have no leading zero, so month 3, day 5 prints as 3月5日 after the year.
			birthdayView.setText(DateUtil.format(birth, "yyyy年M月d日"));
		} else {
			birthdayView.setText(R.string.blank);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_setting_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
		refreshPersonInfo();
		registerEventHandle();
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
		// Registration lasts from the first onViewCreated until this point, across any view
		// recreation.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Redraws only the avatar, and only for the current user; downloads for other users are
	 * ignored. The uuid comparison ignores case, so AB12 matches ab12.
	 */
	public void onEventMainThread(PersonHeadIconDLEvent event) {
		Contact contact = ContactManager.getInstance().getCurrentUser();

		if (contact.getUuid().equalsIgnoreCase(event.getUuid())) {
			CommonUtils.showHeadIcon(headIconView, contact);
		}
	}


	/**
	 * Returns early when no user is signed in. Otherwise, a matching uuid reloads every field
	 * through refreshPersonInfo.
	 */
	public void onEventMainThread(PersonInfoChangeEvent event) {
		Person user = ContactManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		if (user.getUuid().equalsIgnoreCase(event.getUuid())) {
			refreshPersonInfo();
		}
	}

	/**
	 * Reads the bitmap at the crop output Uri through the content resolver and shows it in this
	 * view only. On either exception the stack trace is printed and the previous avatar stays.
	 */
	public void onAvatarCropped(Intent data) {
		Uri croppedImagePath = CropUtil.getOutput(data);
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(baseActivity.getContentResolver(), croppedImagePath);
			headIconView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
