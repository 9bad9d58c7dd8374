/*
 * Fills a customer-and-contact form from recognition of the image at mPicPath. onCreate takes the
 * path from the arguments, and setData starts recognition, whose result returns through
 * VCardRecognizeListener. setCompany moves the first company item out of mItems into the name and
 * title fields. setContactJObjData copies the on-screen fields and the remaining items into
 * mContactJObj, which the save-contact button submits and the contact-create screen receives.
 * handleSelectItem replaces the contact with one picked elsewhere.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pelrofen.sdk.ContactInfo;
import com.pelrofen.sdk.ContactInfo.CompanyItem;
import com.pelrofen.sdk.ContactInfo.ContactItem;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.crm.VCardRecognizer;

import callback.ContactSelectCallback;
import app.common.CommonUtils;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CrmVCardFragment extends CrmCustomerCreateBaseFragment implements ContactSelectCallback {

	/**
	 * Holds the recognized items that setCompany and setContactJObjData read. setCompany removes
	 * the company item it uses, so later reads no longer see it.
	 */
	ArrayList<ContactItem> mItems = new ArrayList<ContactItem>();
	/**
	 * The field is static, so every instance shares the path. It keeps an earlier value when a
	 * later bundle has no PATH.
	 */
	protected static String mPicPath;

	Handler mHandler = new Handler(new VCardInfoHandlerCallback(this));

	@Override
	protected void initHead(View rootView) {
		super.initHead(rootView);
		// Saving here goes through the two text buttons registered in setListener instead of the
		// header save control.
		mSave.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		super.setListener();
		mTextSaveCustomerAndContact.setOnClickListener(this);
		mTextSaveContact.setOnClickListener(this);
	}

	@Override
	protected void initTextView(View rootView) {
		super.initTextView(rootView);
		mTextViewContact.setHint(R.string.crm_add_customer_vcard_hit);
	}

	@Override
	protected void setData() {
		super.setData();
		// Recognition starts only after the base data setup has run.
		getVCardInfo();
	}

	@Override
	protected void initShowMoreLayout() {
		setShowMoreDetailLayout(true);
	}

	@Override
	protected void initLayoutSave(View rootView) {
		super.initLayoutSave(rootView);
		mLayoutSave.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own ids first; only the two save ids are added here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_save_customer_and_contact:
			clickSaveCustomer();
			break;
		case R.id.text_save_contact:
			clickSaveContact();
			break;
		default:
			break;
		}
	}

	private void clickSaveContact() {
		// Field values are copied into mContactJObj before validation, so the checks read what is
		// on screen. Name is checked before mobile, so an empty name is reported first.
		setContactJObjData();
		String contactName = mContactJObj.getString("name");
		String contactMobile = mContactJObj.getString("mobile");
		if (TextUtils.isEmpty(contactName)) {
			ToastUtil.showShortToast("联系人不能为空");
			return;
		}
		if (TextUtils.isEmpty(contactMobile)) {
			ToastUtil.showShortToast("手机号不能为空");
			return;
		}
		// The loading view opens before the request, and the result goes to
		// SaveContactHandlerCallback on a new Handler.
		openFishLoading(R.string.common_save);
		CrmService.getInstance().submitContact(mContactJObj, new Handler(new SaveContactHandlerCallback(this)));
	}

	protected void showContactCreateFragment() {
		Bundle bu = new Bundle();
		// The contact object and this fragment's tag go to the next screen, with DIRECTLY set to
		// false.
		bu.putSerializable("contact", mContactJObj);
		bu.putString("fragment_name", getTag());
		bu.putBoolean("DIRECTLY", false);
		baseActivity.showFragment(CrmContactCreateWithInfoFragment.class, "V_CARD_CREATE_2_CREATE_CONTACT ", true, bu);
	}

	@Override
	protected void clickSelectCustomerContact() {
		// The current inputs are copied first so the next screen receives them.
		setContactJObjData();
		showContactCreateFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without PATH, the static path keeps its previous value, which is null if none was ever
		// set.
		if (bundle.containsKey("PATH")) {
			mPicPath = bundle.getString("PATH");
		}
	}

	private void getVCardInfo() {
		openFishLoading("识别中...");
		// The listener is given this fragment so it can call back into it with the result.
		VCardRecognizer.getInstance().recognize(mPicPath, new VCardRecognizeListener(this));
	}

	final void setCompany() {
		String dept = "";
		String title = "";
		String company = "";
		// Only the first company item is used. It fills the short name, full name and job title,
		// and is removed through the iterator, which avoids a ConcurrentModificationException,
		// before the loop stops.
		for (Iterator<ContactItem> iterator = mItems.iterator(); iterator.hasNext();) {
			ContactItem contactItem = iterator.next();
			// Company items are cast to CompanyItem here.
			if (contactItem.getType() == ContactInfo.TYPE_COMPANY) {
				CompanyItem companyItem = (CompanyItem) contactItem;
				company = companyItem.getCompany();
				dept = companyItem.getDepartment();
				title = companyItem.getTitle();
				mEditSimpleName.setText(company);
				mEditFullName.setText(company);
				mTextViewJobTitle.setText(title);
				iterator.remove();
				break;
			}
		}
		// With no company item, dept_name and job_name are stored as empty strings.
		mContactJObj.put("dept_name", dept);
		mContactJObj.put("job_name", title);

	}

	final void setContactJObjData() {
		String name = getContent(mTextViewContact);
		String cellphone = getContent(mTextViewMobile);
		String email = getContent(mTextViewMail);
		String address = getContent(mEditFullAddress);
		mContactJObj.put("name", name);
		mContactJObj.put("mobile", cellphone);
		mContactJObj.put("email", email);
		mContactJObj.put("address", address);
		// One subtype list is reused and cleared before each new set, so each collectValues call
		// sees only its own subtypes.
		ArrayList<Integer> subTypes = new ArrayList<Integer>();
		subTypes.add(4);
		subTypes.add(5);
		subTypes.add(13);
		String fax = CommonUtils.collectValues(mItems, 3, subTypes);
		mContactJObj.put("fax", fax);
		subTypes.clear();
		subTypes.add(15);
		subTypes.add(3);
		subTypes.add(1);
		String tel = CommonUtils.collectValues(mItems, 3, subTypes);
		mContactJObj.put("tel", tel);
		subTypes.clear();
		subTypes.add(5);
		mContactJObj.put("qq", CommonUtils.collectValues(mItems, 7, subTypes));
		// This runs last, so the title view's text replaces the job_name that setCompany stored.
		mContactJObj.put("job_name", getContent(mTextViewJobTitle));
	}

	public void handleSelectItem(JSONObject contactData, Boolean isCreateMode, Bundle bundle) {
		// Drops the previous selection and every key in mContactJObj before the new contact is
		// shown.
		mSelectContact = null;
		mContactJObj.clear();
		// Shows the contact's name, mobile, mail and title, which saving the contact alone reads
		// back. A null or empty selection leaves the fields and the name's hint unchanged.
		setContactView(contactData);
		// The hint is cleared only when non-empty data arrived.
		if ( contactData != null && !contactData.isEmpty() ) {
			mTextViewContact.setHint("");
		}
	}
}
