/*
 * Drives a form for creating a CRM customer, and can also show an existing customer's details from
 * a JSON object passed in the arguments. onCreate reads the arguments, and onViewCreated then
 * binds the views, attaches the listeners and starts an asynchronous label load, in that order.
 * Each click opens a picker fragment tagged with this fragment's tag and records in mClickType
 * which picker is open. The picker's result comes back through handleSelectedListItem or
 * HandleSelectedUser, which branch on mClickType to update the chosen level, status, industry,
 * contact or helpers. Saving checks the field lengths, then sends every field to CrmService with a
 * Handler for the result.
 */
package com.velmemex.fishbone.ui.fragment.crm;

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
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmItem;
import com.velmemex.fishbone.crm.CrmRecordType;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.crm.FilterNode;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import callback.ListItemReceiver;
import callback.ListItemSelectListener;
import callback.SelectUserCallback;
import app.location.LocationData;
import app.util.DisplayUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrmCustomerCreateBaseFragment extends BaseFragment implements View.OnClickListener, ListItemReceiver,
		ListItemSelectListener, SelectUserCallback {
	protected TextView mBack, mSave, mTitle, mHeadTime;
	protected RelativeLayout mLayoutEditFullName, mLayoutEditSimpleName, mLayoutWebsite, mLayoutFullAddress,
			mLayoutDecisionMaker, mLayoutCode, mLayoutAddress, mHeadLayout, mLayoutSave;
	private RelativeLayout mLayoutContact, mLayoutHelper, mLayoutLevel, mLayoutStatus, mLayoutJob, mLayoutMobile,
			mLayoutMail, mLayoutMore, mLayoutIndustry;
	protected EditText mEditFullName, mEditSimpleName, mEditFullAddress, mEditDecisionMaker, mEditWebsite, mEditCode,
			mEditSummary;
	protected TextView mTextViewStatus, mTextViewLevel, mTextViewAddress, mTextViewContact, mTextViewPartner,
			mTextViewIndustry, mTextViewMail, mTextViewMobile, mTextViewJobTitle;
	protected TextView mTextSaveContact, mTextSaveCustomerAndContact;
	protected CrmItem mLabelLevel, mLabelStatus;
	protected String mCustomerId;
	/**
	 * Raw list of helper uuid strings. initPartnerText and HandleSelectedUser refill it, the
	 * helper picker receives it as the current selection, and getHelperIds turns it into the
	 * request payload.
	 */
	protected ArrayList mSelectedPartnerUuidList = new ArrayList<>();
	protected LocationData mLocation;
	/**
	 * Values that mClickType holds to say which picker is open; -1 stands for the helper picker or
	 * for no picker.
	 */
	protected final int CLICK_TYPE_STATUS = 1, CLICK_TYPE_LEVEL = 2, CLICK_TYPE_INDUSTRY = 3,
			CLICK_TYPE_CONTACT = 4;
	/**
	 * Set by each click handler before it opens a picker, and read by the result callbacks to
	 * decide which field the returned list fills. onClick resets it to -1 first, so a click that
	 * opens no picker (back, more, address) leaves it at -1.
	 */
	protected int mClickType = CLICK_TYPE_STATUS;
	protected FilterNode mIndustry;
	/**
	 * Only mContactJObj gets an initializer; it starts as an empty object so getContactArray can
	 * call isEmpty on it before any contact data arrives, while mCustomerJsObj stays null unless
	 * the arguments supply it.
	 */
	protected JSONObject mCustomerJsObj, mContactJObj = new JSONObject();
	protected CrmContact mSelectContact;
	/**
	 * Read from the "is_manager" argument; on a detail page it picks the editable location picker
	 * over the read-only map.
	 */
	protected boolean is_manager = false;

	/**
	 * Opens the multi-select helper picker and passes the current uuids so they appear
	 * preselected. It sets mClickType to -1 because HandleSelectedUser treats -1 as a helper
	 * result.
	 */
	private void clickSelectCustomerHelper() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSingle", false);
		bundle.putString("fragment_name", getTag());
		bundle.putStringArrayList("uuids", mSelectedPartnerUuidList);
		baseActivity.startFragment(CrmCustomerAddHelperFragment.class,
				"CRM_CUSTOMER_CREATE_2_ADD_HELPER", true, bundle);
		mClickType = -1;
	}

	/**
	 * Passes the current industry's parent and child ids only when one is set; otherwise the
	 * picker receives just the fragment tag.
	 */
	private void clickSelectCustomerIndustry() {
		Bundle bundle = new Bundle();
		bundle.putString("fragment_name", getTag());
		if (mIndustry != null) {
			bundle.putString("pid", mIndustry.getParentId());
			bundle.putString("id", mIndustry.getId());
		}

		baseActivity.startFragment(CrmCustomerSelectIndustryFragment.class,
				"CRM_CUSTOMER_CREATE_2_ADD_INDUSTRY", true, bundle);
		mClickType = CLICK_TYPE_INDUSTRY;
	}

	/**
	 * Returns null rather than an empty array when no contact is chosen, or a one-element array
	 * holding the contact uuid.
	 */
	private JSONArray getContactIds() {
		JSONArray contactId = null;
		if (mSelectContact != null) {
			contactId = new JSONArray();
			contactId.add(mSelectContact.getUuid());
		}
		return contactId;
	}

	/**
	 * Picks the first label of type CUSTOMER_LEVEL and the first of type CUSTOMER_STATUS, and
	 * stops scanning once both are found. For example, labels [level A, level B, status C] give
	 * level A and status C. When no label of a type exists, the matching field keeps its previous
	 * value. An empty or null list returns before either text view is touched.
	 */
	final void initCustomerLabel(List labels) {
		if (labels == null || labels.isEmpty()) {
			return;
		}
		boolean has_cust_level = false;
		boolean has_cust_status = false;
		for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
			CrmItem label = (CrmItem) iterator.next();
			String s = label.getLabelType();
			if (!has_cust_level && "CUSTOMER_LEVEL".equals(s)) {
				mLabelLevel = label;
				has_cust_level = true;
			}
			if (!has_cust_status && "CUSTOMER_STATUS".equals(s)) {
				mLabelStatus = label;
				has_cust_status = true;
			}
			if (has_cust_level && has_cust_status) {
				break;
			}
		}
		setCustomerLevelText();
		setCustomerStatusText();
	}

	/**
	 * Fills the helper text from rel.partner in the customer JSON and rebuilds the uuid list from
	 * the same entries. Two partners named A and B give "A、B" and two uuids. A missing object, a
	 * missing key or an empty array shows the placeholder and leaves the uuid list as it was.
	 */
	private void initPartnerText() {
		if (mCustomerJsObj == null) {
			mTextViewPartner.setText("请选择");
			return;
		}
		JSONObject rel = mCustomerJsObj.getJSONObject("rel");
		if (rel == null || !rel.containsKey("partner")) {
			mTextViewPartner.setText("请选择");
			return;
		}
		JSONArray partners = rel.getJSONArray("partner");
		if (partners == null || partners.isEmpty()) {
			mTextViewPartner.setText("请选择");
			return;
		}
		StringBuilder sb = new StringBuilder();
		mSelectedPartnerUuidList.clear();

		for (int i = 0, size = partners.size(); i < size; i++) {
			JSONObject partner = partners.getJSONObject(i);
			if (partner != null) {
				mSelectedPartnerUuidList.add(partner.getString("uuid"));
				sb.append(partner.getString("nick_name"));
				// The separator goes after every entry except the one at the last index.
				if (i != size - 1) {
					sb.append("、");
				}
			}
		}
		mTextViewPartner.setText(sb.toString());
	}

	/**
	 * Requires mCustomerJsObj to be non-null, because every step reads it directly. The status and
	 * level steps also create their CrmItem fields if they are missing.
	 */
	final void initViewDetail() {
		setContent(mEditSimpleName, mCustomerJsObj.getString("simple_name"));
		setContent(mEditFullName, mCustomerJsObj.getString("full_name"));
		initTextViewStatus();
		initTextViewLevel();
		initPartnerText();
		setContent(mEditCode, mCustomerJsObj.getString("user_code"));
		setTextViewAddress();
		setContent(mEditWebsite, mCustomerJsObj.getString("website"));
		setContent(mEditDecisionMaker, mCustomerJsObj.getString("designer"));
		initTextViewIndustry();
		setContent(mEditSummary, mCustomerJsObj.getString("summary"));
	}

	/**
	 * Shows the contact chosen through the contact search picker, or puts back the placeholder
	 * hint and clears the mobile, mail and job fields when none is chosen.
	 */
	private void setContactView() {
		if (mSelectContact != null) {
			String name = mSelectContact.getName();
			String mobile = mSelectContact.getMobile();
			String email = mSelectContact.getEmail();
			String job_name = mSelectContact.getJobName();
			mTextViewContact.setText(name);
			mTextViewMobile.setText(mobile);
			mTextViewMail.setText(email);
			mTextViewJobTitle.setText(job_name);
		} else {
			mTextViewContact.setHint("请选择");
			mTextViewMobile.setText("");
			mTextViewMail.setText("");
			mTextViewJobTitle.setText("");
		}
	}

	private void setCustomerIndustry() {
		String industry = mIndustry != null ? mIndustry.getName() : "请选择";
		mTextViewIndustry.setText(industry);
	}

	/**
	 * Uses the placeholder text while no level is chosen, and forces the view visible in either
	 * case.
	 */
	private void setCustomerLevelText() {
		String status = mLabelLevel != null ? mLabelLevel.getName() : "请选择";
		mTextViewLevel.setText(status);
		mTextViewLevel.setVisibility(View.VISIBLE);
	}

	private void setCustomerStatusText() {
		String status = mLabelStatus != null ? mLabelStatus.getName() : "请选择";
		mTextViewStatus.setText(status);
		mTextViewStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * For a contact result it takes only the first element and expects the list to be non-empty.
	 * For a helper result (mClickType -1) it casts the raw list to Person, replaces the uuid list
	 * and shows the count followed by a fixed suffix; three persons give text starting with "3".
	 * Any other click type is ignored.
	 */
	@Override
	public void HandleSelectedUser(ArrayList list, Boolean need_search, Bundle bundle) {
		if (list != null) {
			if (mClickType == CLICK_TYPE_CONTACT) {
				mSelectContact = (CrmContact) list.get(0);
				setContactView();
			} else if (mClickType == -1) {
				mSelectedPartnerUuidList.clear();
				int size;
				ArrayList<Person> persons = list;
				for (Person person : persons) {
					mSelectedPartnerUuidList.add(person.getUuid());
				}
				size = mSelectedPartnerUuidList.size();
				if (size > 0) {
					mTextViewPartner.setText(size + "个协助人");
				} else {
					mTextViewPartner.setText(R.string.select_helper);
				}
			}
		}
	}

	/**
	 * A non-empty argument bundle marks a detail page. There, a manager gets the editable location
	 * picker with the single LocationData, and anyone else gets the read-only map with a
	 * one-element list. The create page always opens the editable picker.
	 */
	protected void clickAddress() {
		Bundle bundle = new Bundle();
		bundle.putString("fragment_name", getTag());
		// 客户详情页
		if (this.bundle != null && !this.bundle.isEmpty()) {
			if (is_manager) { // true 为编辑
				bundle.putSerializable("SIGN_LOCATION", mLocation);
				baseActivity.startFragment(CrmCustomerSelectLocationFragment.class,
						"FRAGMENT_CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_LOCATION", true, bundle);
			} else {
				ArrayList locations = new ArrayList<>();
				locations.add(mLocation);
				bundle.putSerializable("SIGN_LOCATION", locations);
				baseActivity
						.startFragment(CrmLocationReadOnlyFragment.class, "CRM_CUSTOMER_DETAIL_2_CRM_LOCATION_READONLY",
								true, bundle);
			}

			// 创建页
		} else {
			bundle.putSerializable("SIGN_LOCATION", mLocation);
			baseActivity.startFragment(CrmCustomerSelectLocationFragment.class,
					"FRAGMENT_CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_LOCATION", true, bundle);
		}
	}

	/**
	 * Nothing is sent unless validation passes. The save button is disabled before the request so
	 * a second tap cannot submit twice; it is not re-enabled in this class. With no industry
	 * chosen, both industry ids go out as empty strings. Validation has already confirmed that the
	 * level and status fields are non-null before their getLabelId calls run.
	 */
	protected void clickSaveCustomer() {

		if (isCustomerContentRight()) {
			mSave.setEnabled(false);
			String biggerId = "", commonId = "";
			if (mIndustry != null) {
				biggerId = mIndustry.getParentId();
				commonId = mIndustry.getId();
			}
			openFishLoading(R.string.create_customer_successing);
			CrmService.getInstance().createCustomer(
					getContent(mEditSimpleName),
					getContent(mEditFullName),
					mLocation,
					getEditFullAddress(),
					mLabelLevel.getLabelId(),
					mLabelStatus.getLabelId(),
					getContactArray(), getContactIds(), getHelperIds(), getContent(mEditSummary),
					getContent(mEditCode), getContent(mEditDecisionMaker), getContent(mEditWebsite),
					biggerId, commonId,
					new Handler(new CustomerCreateResultHandler(this)));
		}
	}

	/**
	 * Passes a list holding the current contact uuid, or an empty list, with scope "me" and the
	 * not-related record type, then marks the contact picker as open.
	 */
	protected void clickSelectCustomerContact() {
		Bundle bundle = new Bundle();

		ArrayList contactUuid = new ArrayList();
		if (mSelectContact != null) {
			contactUuid.add(mSelectContact.getUuid());
		}
		bundle.putString("SCOPE", "me");
		bundle.putInt("IS_RELATED",
				CrmRecordType.TYPE_NOT_REL.getIntValue());
		bundle.putStringArrayList("SELECT_CONTACT_ID", contactUuid);
		bundle.putString("fragment_name", getTag());
		baseActivity
				.startFragment(CrmCustomerCreateAddContactSearchFragment.class,
						"CRM_CUSTOMER_CREATE_2_ADD_CONTACT", true, bundle);
		mClickType = CLICK_TYPE_CONTACT;

	}

	protected void clickSelectCustomerLevel() {
		Bundle bundle = new Bundle();
		bundle.putString("fragment_name", getTag());
		// An empty SELECTED_ID means no level is chosen yet; the status picker below follows the
		// same rule.
		bundle.putString("SELECTED_ID", mLabelLevel != null ? mLabelLevel.getLabelId() : "");
		baseActivity.startFragment(CrmCustomerSelectLevelFragment.class,
				"CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_LEVEL", true,
				bundle);
		mClickType = CLICK_TYPE_LEVEL;
	}

	protected void clickSelectCustomerStatus() {
		Bundle bundle = new Bundle();
		bundle.putString("fragment_name", getTag());
		bundle.putString("SELECTED_ID", mLabelStatus != null ? mLabelStatus.getLabelId() : "");
		baseActivity.startFragment(CrmCustomerSelectStatusFragment.class,
				"CRM_CUSTOMER_CREATE_2_CRM_CUSTOMER_SELECT_STATUS", true,
				bundle);
		mClickType = CLICK_TYPE_STATUS;
	}

	/**
	 * Returns null when no contact JSON has been set, rather than an array holding an empty
	 * object.
	 */
	protected JSONArray getContactArray() {

		JSONArray jArray = new JSONArray();
		if (!mContactJObj.isEmpty()) {
			jArray.add(mContactJObj);
		} else {
			jArray = null;
		}

		return jArray;
	}

	protected String getContent(EditText editText) {
		return editText.getText().toString();
	}

	protected String getContent(TextView textView) {
		return textView.getText().toString();
	}

	public String getEditFullAddress() {
		return mEditFullAddress.getText().toString();
	}

	/**
	 * Returns null for an empty helper list, so the request carries null instead of an empty
	 * array.
	 */
	protected JSONArray getHelperIds() {
		JSONArray ids = null;
		if (mSelectedPartnerUuidList != null && !mSelectedPartnerUuidList.isEmpty()) {
			ids = new JSONArray();
			for (Object id : mSelectedPartnerUuidList) {
				ids.add((String)id);
			}
		}
		return ids;
	}

	/**
	 * Takes the first element of a non-empty list and casts it according to mClickType: CrmItem
	 * for level and status, FilterNode for industry. Contact and helper results arrive through
	 * HandleSelectedUser instead, so they fall to the default branch.
	 */
	@Override
	public void handleSelectedListItem(ArrayList list, Boolean need_search, Bundle bundle) {
		if (list == null || list.isEmpty()) {
			return;
		}
		switch (mClickType) {
			case CLICK_TYPE_LEVEL:
				mLabelLevel = (CrmItem) list.get(0);
				setCustomerLevelText();
				break;

			case CLICK_TYPE_STATUS:
				mLabelStatus = (CrmItem) list.get(0);
				setCustomerStatusText();
				break;

			case CLICK_TYPE_INDUSTRY:
				mIndustry = (FilterNode) list.get(0);
				setCustomerIndustry();
				break;

			default:
				break;
		}
	}

	/**
	 * Stores the new location before anything else. If the full-address field is empty it is
	 * filled with area then address, for example area "X" and address "Y" give "XY". Otherwise a
	 * confirm dialog is shown, and its two listeners receive this fragment to settle the existing
	 * text. A null location changes nothing.
	 */
	public void handleSelectedLocation(LocationData location, Boolean need_search, Bundle bundle) {
		if (location != null) {
			mLocation = location;
			if (TextUtils.isEmpty(getContent(mEditFullAddress))) {
				setContent(mEditFullAddress,
						String.format("%s%s", mLocation.getArea(), mLocation.getAddress()));
				// 点击在地图上的地址
			} else {

				if (mAddressCoverTextDialog == null) {
					mAddressCoverTextDialog = new ConfirmDialog(baseActivity, R.string.crm_address_cover_title,
							DialogButton.BUTTON_TWO);
				}
				mAddressCoverTextDialog.setMessage(R.string.crm_address_cover_message);
				mAddressCoverTextDialog.setLeft(R.string.cancel_highlight);
				mAddressCoverTextDialog.setRight(R.string.select_new);
				mAddressCoverTextDialog.setOnLeftClickListener(new CustomerCreateAddressDialogListener(this));
				mAddressCoverTextDialog.setOnRightClickListener(new CustomerAddressPickListener(this));
				mAddressCoverTextDialog.show();

			}
		}
	}

	/**
	 * Created on first use and reused after that; its message, buttons and listeners are set again
	 * before each show.
	 */
	ConfirmDialog mAddressCoverTextDialog;

	/**
	 * Uses the customer JSON from the arguments when present, and otherwise asks CrmService for
	 * the detail by mCustomerId through a Handler.
	 */
	protected void initData() {
		if (mCustomerJsObj != null) {
			initViewDetail();
		} else {
			CrmService.getInstance().getCustomerDetail(mCustomerId,
					new Handler(new CustomerCreateDetailHandler(this)));
		}
	}

	/**
	 * Must run after initTextView because it sizes mTextViewContact. The width is three fifths of
	 * the screen in integer arithmetic, for example 1080 * 3 / 5 = 648 pixels.
	 */
	protected void initEditText(View rootView) {
		mEditSimpleName = (EditText) rootView.findViewById(R.id.edit_customer_simple_name);
		mEditFullName = (EditText) rootView.findViewById(R.id.edit_customer_full_name);
		mEditDecisionMaker = (EditText) rootView.findViewById(R.id.edit_customer_decision_maker);
		mEditWebsite = (EditText) rootView.findViewById(R.id.edit_customer_website);
		mEditCode = (EditText) rootView.findViewById(R.id.edit_customer_code);
		mEditSummary = (EditText) rootView.findViewById(R.id.edit_customer_summary);
		mEditFullAddress = (EditText) rootView.findViewById(R.id.edit_customer_full_address);
		mTextViewContact.setMaxWidth(DisplayUtil.getScreenWidth() * 3 / 5);
	}

	protected void initHead(final View rootView) {
		mHeadLayout = (RelativeLayout) rootView.findViewById(R.id.head_logo);
		mHeadTime = (TextView) rootView.findViewById(R.id.head_time);
		mBack = (TextView) rootView.findViewById(R.id.left_btn);
		mTitle = (TextView) rootView.findViewById(R.id.txt_title);
		mTitle.setText(R.string.customer_create);
		mTitle.setVisibility(View.VISIBLE);

		mSave = (TextView) rootView.findViewById(R.id.right_view);
		mSave.setText(R.string.save_highlight);
		mSave.setVisibility(View.VISIBLE);
		initHeadLayoutParams();
	}

	/**
	 * Sets the header to 45 dp converted to pixels and hides the time view.
	 */
	protected void initHeadLayoutParams() {
		ViewGroup.LayoutParams layoutParams = null;
		layoutParams = mHeadLayout.getLayoutParams();
		layoutParams.height = DisplayUtil.dip2px(45);
		mHeadLayout.setLayoutParams(layoutParams);
		mHeadTime.setVisibility(View.GONE);
	}

	/**
	 * initShowMoreLayout runs only after the more row and the six optional rows are found, because
	 * it changes their visibility. mLayoutSave is found before initLayoutSave hides it.
	 */
	protected void initLayout(View rootView) {
		mLayoutStatus = (RelativeLayout) rootView.findViewById(R.id.layout_customer_status);
		mLayoutLevel = (RelativeLayout) rootView.findViewById(R.id.layout_customer_level);
		mLayoutHelper = (RelativeLayout) rootView.findViewById(R.id.layout_customer_helper);
		mLayoutContact = (RelativeLayout) rootView.findViewById(R.id.layout_customer_contact);
		mLayoutJob = (RelativeLayout) rootView.findViewById(R.id.layout_customer_contact_jobname);
		mLayoutMail = (RelativeLayout) rootView.findViewById(R.id.layout_customer_contact_mail);
		mLayoutMobile = (RelativeLayout) rootView.findViewById(R.id.layout_customer_contact_mobile);
		mLayoutMore = (RelativeLayout) rootView.findViewById(R.id.layout_customer_more);
		mLayoutIndustry = (RelativeLayout) rootView.findViewById(R.id.layout_customer_industry);

		mLayoutAddress = (RelativeLayout) rootView.findViewById(R.id.layout_customer_address);

		mLayoutEditFullName = (RelativeLayout) rootView.findViewById(R.id.layout_customer_full_name);

		mLayoutFullAddress = (RelativeLayout) rootView.findViewById(R.id.layout_customer_full_address);
		mLayoutEditSimpleName = (RelativeLayout) rootView.findViewById(R.id.layout_customer_simple_name);

		mLayoutCode = (RelativeLayout) rootView.findViewById(R.id.layout_customer_code);

		mLayoutWebsite = (RelativeLayout) rootView.findViewById(R.id.layout_customer_website);
		mLayoutDecisionMaker = (RelativeLayout) rootView.findViewById(R.id.layout_customer_decision_maker);

		initShowMoreLayout();

		mLayoutSave = (RelativeLayout) rootView.findViewById(R.id.quick_save_customer_layout);
		mTextSaveContact = (TextView) rootView.findViewById(R.id.text_save_contact);
		mTextSaveCustomerAndContact = (TextView) rootView.findViewById(R.id.text_save_customer_and_contact);
		initLayoutSave(rootView);
	}

	protected void initLayoutSave(View rootView) {
		mLayoutSave.setVisibility(View.GONE);
	}

	protected void initShowMoreLayout() {
		setShowMoreDetailLayout(false);
	}

	protected void initTextView(View rootView) {
		initHead(rootView);
		mTextViewStatus = (TextView) rootView.findViewById(R.id.txt_customer_status);
		mTextViewAddress = (TextView) rootView.findViewById(R.id.txt_customer_address);
		mTextViewPartner = (TextView) rootView.findViewById(R.id.txt_customer_help);
		mTextViewIndustry = (TextView) rootView.findViewById(R.id.text_customer_industry);
		mTextViewLevel = (TextView) rootView.findViewById(R.id.txt_customer_level);
		mTextViewContact = (TextView) rootView.findViewById(R.id.text_customer_contact_name);
		mTextViewMobile = (TextView) rootView.findViewById(R.id.text_customer_contact_mobile);
		mTextViewMail = (TextView) rootView.findViewById(R.id.text_customer_contact_mail);
		mTextViewJobTitle = (TextView) rootView.findViewById(R.id.text_customer_contact_jobname);

		mTextViewContact.setHint(R.string.select_hint);
	}

	/**
	 * Overwrites the industry ids and name from the comp_bigind, comp_bitind and bit_name keys, so
	 * mIndustry is non-null afterwards even when the keys are missing.
	 */
	protected void initTextViewIndustry() {
		if (mIndustry == null) {
			mIndustry = new FilterNode();
		}
		mIndustry.setParentId(mCustomerJsObj.getString("comp_bigind"));
		mIndustry.setId(mCustomerJsObj.getString("comp_bitind"));
		mIndustry.setName(mCustomerJsObj.getString("bit_name"));
		setCustomerIndustry();
	}

	/**
	 * When level_id is empty, only the view shows the placeholder and the CrmItem keeps whatever
	 * it held. mLabelLevel is non-null afterwards in both cases.
	 */
	protected void initTextViewLevel() {
		if (mLabelLevel == null) {
			mLabelLevel = new CrmItem();
		}
		String level_name = mCustomerJsObj.getString("level_name");
		String level_id = mCustomerJsObj.getString("level_id");
		if (TextUtils.isEmpty(level_id)) {
			level_name = "请选择";
		} else {
			mLabelLevel.setLabelId(level_id);
			mLabelLevel.setName(level_name);
		}
		mTextViewLevel.setText(level_name);
	}

	/**
	 * This step branches on status_name, not status_id, and the last line writes the displayed
	 * text, placeholder included, back into the item's name.
	 */
	protected void initTextViewStatus() {
		if (mLabelStatus == null) {
			mLabelStatus = new CrmItem();
		}
		String status_name = mCustomerJsObj.getString("status_name");
		String status_id = mCustomerJsObj.getString("status_id");
		if (TextUtils.isEmpty(status_name)) {
			status_name = "请选择";
		} else {
			mLabelStatus.setName(status_name);
			mLabelStatus.setLabelId(status_id);
		}
		mTextViewStatus.setText(status_name);
		mLabelStatus.setName(status_name);
	}

	/**
	 * The order matters: initEditText uses a view that initTextView finds, and initLayout needs
	 * the layouts in place before it toggles them.
	 */
	protected void initView(View rootView) {
		initTextView(rootView);
		initEditText(rootView);
		initLayout(rootView);
	}

	/**
	 * Shows a loading indicator on the header image, then loads labels asynchronously; the
	 * Handler's callback gets this fragment.
	 */
	protected void initViewCustomerLabelData() {
		showLoadingOnImageView(R.id.crm_head_label_commit_logo);
		CrmService.getInstance()
				.loadLabels(new Handler(new CustomerCreateLabelHandler(this)));
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. The simple name must be
	 * non-blank after trimming and at most 20 chars by untrimmed length. The full name may have at
	 * most 60 chars, the code 20, the decision maker 50, the website 100 and the summary 10000.
	 * Level and status must be non-null. Lengths count UTF-16 chars.
	 */
	protected boolean isCustomerContentRight() {
		String simple_name = getContent(mEditSimpleName);
		if (simple_name.trim().isEmpty()) {
			ToastUtil.showShortToast("简称不能为空");
			return false;
		}
		if (simple_name.length() > 20) {
			ToastUtil.showShortToast("简称最多20个字");
			return false;
		}

		if (simple_name.length() > 20) {
			ToastUtil.showShortToast("简称最多20个字");
			return false;
		}

		String full_name = getContent(mEditFullName);
		if (!TextUtils.isEmpty(full_name) && full_name.length() > 60) {
			ToastUtil.showShortToast("全称最多60个字");
			return false;
		}

		if (mLabelLevel == null) {
			ToastUtil.showShortToast("请选择客户分级");
			return false;
		}
		if (mLabelStatus == null) {
			ToastUtil.showShortToast("请选择客户状态");
			return false;
		}

		String auto_number = getContent(mEditCode);

		if (!TextUtils.isEmpty(auto_number) && auto_number.length() > 20) {
			ToastUtil.showShortToast("客户编码最多20个字");
			return false;
		}

		String decision_makers = getContent(mEditDecisionMaker);
		if (!TextUtils.isEmpty(decision_makers) && decision_makers.length() > 50) {
			ToastUtil.showShortToast("决策人最多50个字");
			return false;
		}

		String website = getContent(mEditWebsite);
		if (!TextUtils.isEmpty(website) && website.length() > 100) {
			ToastUtil.showShortToast("网址最多100个字");
			return false;
		}
		String summary = getContent(mEditSummary);
		if (!TextUtils.isEmpty(summary) && summary.length() > 10000) {
			ToastUtil.showShortToast("客户简介最多10000个字");
			return false;
		}

		String website1 = getContent(mEditWebsite);
		if (!TextUtils.isEmpty(website1) && website1.length() > 100) {
			ToastUtil.showShortToast("网址最多100个字");
			return false;
		}

		String decision_makers1 = getContent(mEditDecisionMaker);
		if (!TextUtils.isEmpty(decision_makers1) && decision_makers1.length() > 50) {
			ToastUtil.showShortToast("决策人最多50个字");
			return false;
		}

		return true;
	}

	/**
	 * Closes any loading overlay before the base class handles the back press.
	 */
	@Override
	protected boolean onBackPressed() {
		closeFishLoading();
		return super.onBackPressed();
	}

	@Override
	public void onClick(View view) {

		mClickType = -1;
		switch (view.getId()) {

			case R.id.left_btn:
				popSelf();
				break;

			case R.id.layout_customer_status:
				clickSelectCustomerStatus();
				break;

			case R.id.right_view:
				clickSaveCustomer();
				break;

			case R.id.layout_customer_helper: // 加助手
				clickSelectCustomerHelper();
				break;

			case R.id.layout_customer_level:
				clickSelectCustomerLevel();
				break;

			case R.id.layout_customer_industry: // 选择行业
				clickSelectCustomerIndustry();
				break;

			case R.id.layout_customer_contact: // 选择联系人
				clickSelectCustomerContact();
				break;

			case R.id.layout_customer_more: // 显示更多
				setShowMoreDetailLayout(true);
				break;

			case R.id.layout_customer_address: // 点击地图
				clickAddress();
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Reads the optional uuid, customer JSON and manager flag. An empty or missing bundle
		// leaves all three at their defaults, which is the create case.
		if (bundle != null && !bundle.isEmpty()) {
			if (bundle.containsKey("uuid")) {
				mCustomerId = bundle.getString("uuid", "");
			}
			if (bundle.containsKey("customer")) {
				mCustomerJsObj = (JSONObject) bundle
						.getSerializable("customer");
			}
			if (bundle.containsKey("is_manager")) {
				is_manager = bundle.getBoolean("is_manager");
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_crm_customer_create_detail, container, false);
	}

	/**
	 * initView binds the views that setListener then wires, and setData starts the label load
	 * last.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		setListener();
		setData();

	}

	/**
	 * Stores the object even when it is null or empty; the contact views are updated only for a
	 * non-empty object, so earlier text remains otherwise.
	 */
	protected void setContactView(JSONObject pJObj) {
		mContactJObj = pJObj;

		if (pJObj != null && !pJObj.isEmpty()) {
			mTextViewContact.setText(pJObj.getString("name"));
			mTextViewMobile.setText(pJObj.getString("mobile"));
			mTextViewMail.setText(pJObj.getString("email"));
			mTextViewJobTitle.setText(pJObj.getString("job_name"));
		}
	}

	protected void setContent(TextView editText, String content) {
		editText.setText(content);
	}

	protected void setData() {
		initViewCustomerLabelData();
	}

	/**
	 * Registers this fragment as the click listener for the nine views that onClick handles. Every
	 * entry must already be bound, because the cast and the call would fail on a null.
	 */
	protected void setListener() {
		Object[] viewArray = new Object[]{
				mBack,
				mSave,
				mLayoutStatus,
				mLayoutLevel,
				mLayoutHelper,
				mLayoutContact,
				mLayoutMore,
				mLayoutAddress,
				mLayoutIndustry
		};
		for (int i = 0, size = viewArray.length; i < size; i++) {
			((View) viewArray[i]).setOnClickListener(this);
		}

		// Each text watcher receives this fragment; the full-name, full-address and simple-name
		// fields each get their own watcher class.
		mEditFullName.addTextChangedListener(new FullNameTextWatcher(this));

		mEditFullAddress.addTextChangedListener(new ApplyCallback(this));

		mEditSimpleName.addTextChangedListener(new BackClickListener(this));
	}

	/**
	 * The more row and the six optional rows always have opposite visibility: showing the details
	 * hides the more row.
	 */
	protected void setShowMoreDetailLayout(boolean show) {
		mLayoutMore.setVisibility(show ? View.GONE : View.VISIBLE);
		Object[] layouts =
				{
						mLayoutCode,
						mLayoutAddress,
						mLayoutWebsite,
						mLayoutDecisionMaker,
						mLayoutIndustry,
						mLayoutFullAddress
				};
		for (int i = 0, size = layouts.length; i < size; i++) {
			View v = (View) layouts[i];
			if (show) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The text field prefers full_address, falls back to address, and otherwise shows a hint. The
	 * LocationData address is always set from full_address, even when it is empty. Coordinates
	 * come from getDoubleValue, which gives 0 when a key is missing.
	 */
	protected void setTextViewAddress() {
		String fulladdr = mCustomerJsObj.getString("full_address");
		if (TextUtils.isEmpty(fulladdr)) {
			if (TextUtils.isEmpty(mCustomerJsObj.getString("address"))) {
				mEditFullAddress.setHint("详细地址");
			} else {
				mEditFullAddress.setText(mCustomerJsObj.getString("address"));
			}

		} else {
			mEditFullAddress.setText(fulladdr);
		}
		if (mLocation == null) {
			mLocation = new LocationData();
		}
		mLocation.setAddress(fulladdr);
		mLocation.setLatitude(mCustomerJsObj.getDoubleValue("latitude"));
		mLocation.setLongitude(mCustomerJsObj.getDoubleValue("longitude"));
	}

	/**
	 * Shows or hides the contact name, job, mobile and mail rows together.
	 */
	protected void showContactLayout(boolean show) {
		mLayoutContact.setVisibility(show ? View.VISIBLE : View.GONE);
		mLayoutJob.setVisibility(show ? View.VISIBLE : View.GONE);
		mLayoutMobile.setVisibility(show ? View.VISIBLE : View.GONE);
		mLayoutMail.setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
