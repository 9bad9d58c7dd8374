/*
 * Runs the sign-in screen: it locates the device by network positioning and lets the user pick or
 * adjust the place, a customer, contacts and photo attachments. It then submits them as one sign
 * record through CrmService. Positioning starts in onViewCreated after the views and listeners are
 * bound, starts again in resetData, and stops in onPause. The callback methods receive choices
 * from other screens and write them into the shared mLocation, mCurrentCustomer and mContactList,
 * and customer and contact choices are kept consistent with each other. Submitting checks only
 * that an address is shown, then sends everything with a handler callback for the reply.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.CameraTextView;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.AdjunctView;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.CrmService;

import callback.AdjunctCallback;
import callback.CustomerSelectCallback;
import callback.ListItemSelectListener;
import callback.SelectUserCallback;
import app.location.LocationData;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CrmSignFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener,
        AdjunctCallback, CustomerSelectCallback, ListItemSelectListener, SelectUserCallback {

	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Holds only CrmContact items, copied from the contact picker's result. Order matters, because
	 * the first contact's customer becomes the current customer.
	 */
	List mContactList = new ArrayList();
	/**
	 * Customer shared by both pickers and sent on submit. The same object is reused throughout, so
	 * choices overwrite its uuid and name rather than replacing it.
	 */
	CrmCustomer mCurrentCustomer = new CrmCustomer();
	/**
	 * Filled in place by location updates or replaced whole by a chosen place. It is handed to the
	 * location chooser and sent with the record.
	 */
	private LocationData mLocation = new LocationData();

	private TextView mBack;
	private TextView mSignRecord;
	private TextView mLocationLable;
	private TextView mCustomerLable;
	private TextView mContactLable;
	private TextView mLocationAddress;
	private TextView mCustomerName;
	private TextView mContactsName;

	private RelativeLayout mLayoutLocation;
	private RelativeLayout mLayoutCustomer;
	private RelativeLayout mLayoutContacts;

	AdjunctView mFinanceAdjunctView;

	private AMapLocation aMapLocation;
	EditText mEditDesc;
	RelativeLayout mLayoutSubmit;

	/**
	 * Number of names shown before the contact text switches to a count summary.
	 */
	private static final int NUM_NAME_LIMIT = 3;

	private void initHead(View view) {
		mBack = (TextView) view.findViewById(R.id.fish_img_back);
		TextView title = (TextView) view.findViewById(R.id.fish_tv_title);
		mSignRecord = (TextView) view.findViewById(R.id.fish_tv_right);

		title.setVisibility(View.VISIBLE);
		title.setText(R.string.headline_sign);
		mSignRecord.setVisibility(View.VISIBLE);
		mSignRecord.setText("签到记录");

	}

	/**
	 * Registers this fragment for location updates. It is called on first display and again on
	 * every reset, fetching the proxy anew each time, and stopLocation undoes it.
	 */
	private void initLocationManager() {
		// 初始化定位，只采用网络定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(baseActivity);
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void initTextView(View view) {
		initHead(view);
		mLocationLable = (TextView) view.findViewById(R.id.tv_location_lable);
		mLocationAddress = (TextView) view.findViewById(R.id.tv_location_address);
		mCustomerLable = (TextView) view.findViewById(R.id.tv_customer_lable);
		mCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
		mContactLable = (TextView) view.findViewById(R.id.tv_contacts_lable);
		mContactsName = (TextView) view.findViewById(R.id.tv_contacts_name);

	}

	private void initView(View view) {
		initTextView(view);
		intLayout(view);

		mEditDesc = (EditText) view.findViewById(R.id.et_desc);
		// Built from the inflated view and this fragment's tag. setListener later reads its camera
		// view, so it must exist before setListener runs.
		mFinanceAdjunctView = new AdjunctView(baseActivity, view, getTag());
	}

	private void intLayout(View view) {
		mLayoutLocation = (RelativeLayout) view.findViewById(R.id.layout_sign_location);
		mLayoutCustomer = (RelativeLayout) view.findViewById(R.id.layout_customer_select);
		mLayoutContacts = (RelativeLayout) view.findViewById(R.id.layout_add_contacts);
		mLayoutSubmit = (RelativeLayout) view.findViewById(R.id.layout_submit);

	}

	/**
	 * Only the address is required; customer, contacts, description and attachments may all be
	 * empty.
	 */
	private boolean isContentsRight() {
		if (getLocationAddress().isEmpty()) {
			ToastUtil.showShortToast("签到地址不能为空");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clears the displayed texts, the chosen customer and contacts and the attachments, then
	 * restarts positioning so a fresh address can fill the field.
	 */
	final void resetData() {
		mEditDesc.setText("");
		mLocationAddress.setText("");
		mCustomerName.setText("");
		mContactsName.setText("");
		// The customer object is kept and its fields are nulled, so a submit after a reset sends a
		// null customer uuid.
		mCurrentCustomer.setUuid(null);
		mCurrentCustomer.setName(null);
		mContactList.clear();
		mFinanceAdjunctView.clearAll();
		initLocationManager();
	}

	private void sendSignApply() {
		mLayoutSubmit.setEnabled(false); // 禁止一个周期内多次提交
		hideKey();

		// Validation runs after the button is disabled. Only the failure path re-enables it here,
		// so on success it stays disabled while the request is sent.
		if (!isContentsRight()) {
			mLayoutSubmit.setEnabled(true); // 引入错误后恢复可提交
			return;
		}

		// The loading dialog opens before the request; both back paths close it again.
		openFishLoading(R.string.msg_on_loading);
		sendApplyAction();
	}

	private void setData() {
		initLocationManager();
	}

	private void setListener() {
		// Each of these views must already be bound by initView, or setOnClickListener would be
		// called on null.
		View[] views = { mBack, mSignRecord, mLayoutLocation, mLayoutCustomer, mLayoutContacts, mLayoutSubmit, };

		for (View view : views) {
			view.setOnClickListener(this);
		}

		CameraTextView cameraTextView = mFinanceAdjunctView.getCameraTextView();
		// The attachment view may have no camera view, so the listener is set only when one
		// exists.
		if (null != cameraTextView) {
			cameraTextView.setOnClickListener(new CameraTextClickListener(this));
		}

	}

	private void stopLocation() {
		// Skips cleanup when positioning was never started.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	/**
	 * Builds the contact text and keeps only CrmContact entries. If the first kept contact has a
	 * customer, that customer replaces the current one, overriding an earlier customer choice. A
	 * null list changes nothing.
	 */
	@Override
	public void HandleSelectedUser(ArrayList userItems, Boolean isSingleSelect, Bundle bundle) {

		if (null == userItems) {
			return;
		}
		// 设置已选联系人名称；
		String contactNamesStr = "";
		for (int i = 0; i < userItems.size(); i++) {
			// For example, five people A to E give "A、B、C等5个联系人", while exactly three give "A、B、C"
			// with no suffix.
			if (i >= NUM_NAME_LIMIT) {
				contactNamesStr += "等" + userItems.size() + "个联系人";
				break;
			}
			if (i != 0) {
				contactNamesStr += "、";
			}
			contactNamesStr += ((Person) userItems.get(i)).getName();
		}
		setContactsName(contactNamesStr);
		// The list is rebuilt, not merged, so an earlier selection is dropped. Plain Person items
		// appear in the text but are not stored or submitted.
		mContactList.clear();
		for (Person userItem : (ArrayList<Person>) userItems) {
			if (userItem instanceof CrmContact) {
				mContactList.add((CrmContact) userItem);
			}
		}

		int contactNum = mContactList.size();
		// Only the first contact decides the customer; later contacts of other customers don't
		// change it.
		if (contactNum > 0 && ((CrmContact) mContactList.get(0)).getCustomer() != null) {
			mCurrentCustomer.setUuid(((CrmContact) mContactList.get(0)).getCustomer().getUuid());
			mCurrentCustomer.setName(((CrmContact) mContactList.get(0)).getCustomer().getName());
			setCustomerName(mCurrentCustomer.getName());
		}
	}

	public void addApplyPicAttaches(ArrayList urllist) {
		mFinanceAdjunctView.addApplyPicAttaches(urllist);
	}

	public String getContactsName() {
		return mContactsName.getText().toString();
	}

	public String getCustomerName() {
		return mCustomerName.getText().toString();
	}

	public String getEditDesc() {
		return mEditDesc.getText().toString();
	}

	public String getLocationAddress() {
		return mLocationAddress.getText().toString();
	}

	@Override
	public void handleAdjunctRefreshed(ArrayList urllist) {
		refreshPicAttaches(urllist);

	}

	@Override
	public void handleAdjunctSelected(ArrayList urllist) {
		addApplyPicAttaches(urllist);
	}

	/**
	 * Sets the chosen customer and drops the contacts unless every one of them belongs to it. For
	 * example, contacts of customer X followed by choosing Y clears them, while an empty list, or
	 * contacts all of Y, keeps them. A contact with no customer also forces the clear, and a null
	 * customer changes nothing.
	 */
	@Override
	public void handleSelectCrmCustomer(CrmCustomer crmCustomer, Boolean isSingleSelect, Bundle bundle) {
		if (crmCustomer != null) {
			mCurrentCustomer.setUuid(crmCustomer.getUuid());
			mCurrentCustomer.setName(crmCustomer.getName());
			setCustomerName(mCurrentCustomer.getName());

			// 清空当前已经选择的联系人数据
			// 客户改变，联系人数据清空
			boolean isContainSameCustomer = true;
			for (int j = 0; j < mContactList.size(); j++) {
				// Customer uuids are compared ignoring case.
				if (null != ((CrmContact) mContactList.get(j)).getCustomer()
						&& ((CrmContact) mContactList.get(j)).getCustomer().getUuid().equalsIgnoreCase(mCurrentCustomer.getUuid())) {
					continue;
				} else {
					isContainSameCustomer = false;
					break;
				}
			}

			if (!isContainSameCustomer) {
				setContactsName("");
				mContactList.clear();
			}

		}
	}

	/**
	 * Replaces mLocation with the chosen object and shows area and address joined by a space. Any
	 * later location update writes into this same object.
	 */
	@Override
	public void handleSelectedLocation(LocationData location, Boolean isSingleSelect, Bundle bundle) {
		/*
		 * 更新界面
		 */
		if (null != location) {
			mLocation = location;
			mLocationAddress.setText(mLocation.getArea() + " " + mLocation.getAddress());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request and result codes reach the attachment view; the returned intent is not
		// passed on.
		mFinanceAdjunctView.handleResult(requestCode, resultCode);
	}

	/**
	 * Releases attachments and closes the loading dialog just as the on-screen back button does,
	 * then defers to the base class.
	 */
	@Override
	protected boolean onBackPressed() {
		closeFishLoading();
		mFinanceAdjunctView.release();
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fish_img_back:
			mFinanceAdjunctView.release();
			closeFishLoading();
			popSelf();
			break;
		case R.id.layout_submit:
			sendSignApply();
			break;
		case R.id.layout_sign_location:
			// Sends the current location so the chooser can start from it, plus this fragment's
			// tag under fragment_name, as the customer and contact pickers also receive.
			Bundle locationBundle = new Bundle();
			locationBundle.putString("fragment_name", getTag());
			locationBundle.putSerializable("SIGN_LOCATION", mLocation);
			baseActivity.startFragment(CrmSelectSignLocationFragment.class, "FRAGMENT_CRM_SIGN_LIST_2_CRM_SELECT_SIGN_LOCATION", true, locationBundle);
			break;
		case R.id.fish_tv_right:
			// The record list gets an empty bundle, so it opens on its own default filters.
			Bundle signRecordBundle = new Bundle();
			baseActivity.startFragment(CrmSignRecordListFragment.class, "FRAGMENT_CRM_SIGN_2_CRMSIGNRECORDLIST", true, signRecordBundle);
			break;
		case R.id.layout_customer_select:
			Bundle bundle = new Bundle();
			bundle.putString("fragment_name", getTag());
			// selected_uuid may be null when no customer has been chosen.
			bundle.putString("selected_uuid", mCurrentCustomer.getUuid());
			baseActivity.startFragment(CrmCustomerSelectFragment.class, "FRAGMENT_CRM_SIGN_2_CRMCUSTOMERSELECT", true, bundle);
			break;
		case R.id.layout_add_contacts:
			Bundle contactsBundle = new Bundle();
			contactsBundle.putString("fragment_name", getTag());
			// 增加要添加或者要修改的联系人列表信息
			JSONArray jsonArray = new JSONArray();

			for (CrmContact crmContact : (List<CrmContact>) mContactList) {
				JSONObject contactObj = new JSONObject();
				contactObj.put("uuid", crmContact.getUuid());
				contactObj.put("name", crmContact.getName());
				if (null != crmContact.getCustomer()) {
					contactObj.put("customer_name", crmContact.getCustomer().getName());
					contactObj.put("customer_id", crmContact.getCustomer().getUuid());
				}

				jsonArray.add(contactObj);
			}
			JSONObject contactList = new JSONObject();
			contactList.put("list", jsonArray);
			contactsBundle.putSerializable("contacts", contactList);
			// customer_id is omitted entirely, rather than sent empty, when no customer uuid is
			// set.
			if (!TextUtils.isEmpty(mCurrentCustomer.getUuid())) {
				contactsBundle.putString("customer_id", mCurrentCustomer.getUuid());
			}

			baseActivity.startFragment(CrmAddContactsFragment.class, "FRAGMENT_CRM_SIGN_2_CRMADDCONTACTS", true, contactsBundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the window when the keyboard opens and keeps the keyboard hidden when the screen
		// first appears.
		baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.crm_sign_fragment, container, false);
	}

	/**
	 * The platform Location overload does nothing; only the AMapLocation overload handles updates.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			// Error code 0 means success. The coordinates are stored, and when extras exist, their
			// desc string becomes the area and the whole address text, replacing anything shown,
			// including a chosen place.
			if (aLocation.getAMapException().getErrorCode() == 0) {
				mLocation.setLatitude(aLocation.getLatitude());
				mLocation.setLongitude(aLocation.getLongitude());
				if (aLocation.getExtras() != null) {
					mLocation.setArea(aLocation.getExtras().getString("desc"));
					mLocationAddress.setText(mLocation.getArea());
				}
			} else {
				// 定位错误
				ToastUtil.showShortToast(aLocation.getAMapException().getErrorMessage() + "," + "请确定打开网络连接");
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Updates end on pause and restart only through resetData, since nothing restarts them on
		// resume.
		stopLocation();
	}

	/**
	 * Provider callbacks are required by the listener interface and are left empty.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Order matters: views are bound before listeners use them, and positioning starts last so
	 * updates find the address field ready.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		setListener();

		setData();
	}

	public void refreshPicAttaches(ArrayList attaches) {
		mFinanceAdjunctView.refreshPicAttaches(attaches);
	}

	/**
	 * Sends attachment URLs and contact uuids as JSON arrays, together with the location, the
	 * possibly null customer uuid and the description. The Handler is created on the calling
	 * thread, the UI thread when reached from a click, and SendApplyHandlerCallback receives the
	 * reply.
	 */
	protected void sendApplyAction() {
		JSONArray jsonArray = new JSONArray();
		ArrayList<String> attachList = mFinanceAdjunctView.getPicAttaches();
		for (String urlString : attachList) {
			jsonArray.add(urlString);
		}

		JSONArray contactUuids = new JSONArray();
		// The stored CrmContact items are read as Person only for their uuids.
		for (Person person : (List<Person>) mContactList) {
			contactUuids.add(person.getUuid());
		}

		CrmService.getInstance().createSignRecord(mLocation, mCurrentCustomer.getUuid(), contactUuids, getEditDesc(), jsonArray, new Handler(new SendApplyHandlerCallback(this)));
	}

	public void setContactsName(String name) {
		mContactsName.setText(name);
	}

	public void setCustomerName(String customerName) {
		mCustomerName.setText(customerName);
	}

	public void setLocationAddress(String address) {
		mLocationAddress.setText(address);
	}

}
