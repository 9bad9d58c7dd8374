/*
 * Builds a contact-entry form fragment. onCreate reads the uuid, contact JSON, caller tag and
 * customer name from the arguments. onViewCreated binds the views, attaches click listeners and
 * then calls the setData hook, which subclasses override to fill the form. Saving runs
 * isContentRight, shows a loading indicator, disables the save button and passes every field to
 * CrmService.createContact with a handler; handleCreateContact then posts a CrmContactCreatedEvent
 * and pops the fragment on success. The owning customer, birth date and gender live in fields set
 * by the selection dialogs or by initViewData, and subclasses change which rows show through
 * initLayout and initShowMoreLayout.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmContactCreatedEvent;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;

import app.common.CommonUtils;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.InputValidator;
import app.util.Logger;
import app.util.ToastUtil;
import app.protocol.Gender;
import callback.ContactSelectCallback;
import callback.CustomerSelectCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements CustomerSelectCallback so a chosen customer can be handed back through
 * handleSelectCrmCustomer; subclasses reuse the whole form and override its protected hooks.
 */
public class CrmContactCreateBaseFragment extends BaseFragment implements View.OnClickListener, CustomerSelectCallback {

    // 选择联系人后回调的fragment的tag
    protected String mFragmentTag;

    protected RelativeLayout mLayoutBelong;

    protected EditText mEditSummary;
    protected EditText mEditHobby;
    protected EditText mEditProvince;
    protected RelativeLayout mLayoutEditAddress;
    protected RelativeLayout mLayoutNativePlace;
    protected RelativeLayout mLayoutHobby;
    protected TextView mTextViewGender;
    protected RelativeLayout mLayoutGender;
    protected RelativeLayout mLayoutMore;
    protected TextView mTextViewBelong;
    protected EditText mEditWeChat;
    protected EditText mEditAddress;
    protected EditText mEditQQ;
    protected EditText mEditMail;
    protected EditText mEditFax;
    protected EditText mEditTel;
    protected EditText mEditMobile;
    protected EditText mEditName;

    protected RelativeLayout mHeadLayout;
    protected TextView mHeadTime;

    protected TextView mTitle;
    protected TextView mSaveContact;
    protected TextView mBack;

    protected RelativeLayout mLayoutBirthday;
    protected EditText mEditDept;
    protected EditText mEditJobTitle;
    protected TextView mTextViewBirth;

    /**
     * Null until a date is loaded or picked; clickSelectBirthday then opens the picker thirty
     * years back, and a null date is passed as-is to createContact.
     */
    protected Date mBirthDate;
    /**
     * Read by startCreateContact; initViewData sets it from the user_sex value, and it stays null
     * when nothing sets it.
     */
    protected Gender mEGender;

    // 联系人所属客户
    private CrmCustomer mBelongCustomer;
    protected String mBelongCustomerName; // 所属客户名称
    /**
     * Starts as an empty object, so initViewData finds nothing to show unless onCreate replaces it
     * with the contact argument; initViewData also checks for null in case that argument held
     * null.
     */
    protected JSONObject mContactJObj = new JSONObject();
    protected String mContactId; // 传递过来的联系人id

    /**
     * Hides any loading indicator before the default back handling, so a pending save or load does
     * not leave it on screen after leaving.
     */
    @Override protected boolean onBackPressed() {
        closeFishLoading();
        return super.onBackPressed();
    }

    /**
     * 性别弹框
     */
    OperateListDialog mGenderListDialog;
    /**
     * Created lazily by clickSelectBirthday and reused for later picks, the same way as
     * mGenderListDialog.
     */
    DatePickerDialog mPickerDialog;

    /**
     * Rebuilds the two-item list on each open and ticks the item whose text matches the gender
     * label shown, ignoring case, so reopening reflects the current choice; an empty label ticks
     * nothing. The dialog object itself is created once and reused.
     */
    private void clickSelectGender() {
        if ( mGenderListDialog == null )
        {
            mGenderListDialog = new OperateListDialog(baseActivity);
        }
        mGenderListDialog.setPosition(DialogPosition.RIGHT);
        ArrayList<OperateItem> list = new ArrayList<OperateItem>();

        String[] genderItems = { "男", "女" };
        String gender = getContent(mTextViewGender);
        for ( String item : genderItems )
        {
            OperateItem operateItem = new OperateItem(mGenderListDialog);
            operateItem.setText(item);
            if ( !TextUtils.isEmpty(gender) && gender.equalsIgnoreCase(operateItem.getText()) )
                operateItem.setIcon(R.drawable.icon_check);
            else operateItem.setIcon(-1);
            // A new listener instance is made for each item, each holding a reference back to this
            // fragment.
            operateItem.setOnItemClickListener(new GenderSelectListener(CrmContactCreateBaseFragment.this));
            list.add(operateItem);
        }

        mGenderListDialog.setItems(list);
        mGenderListDialog.setTitle("性别");
        mGenderListDialog.show();
    }

    /**
     * 选择客户回调
     * @param customer 客户
     * @param isCustomer 是否是客户
     */
    public void handleSelectCrmCustomer(CrmCustomer customer, Boolean isCustomer, Bundle bundle) {
        // A null customer leaves the current owner and its label unchanged; isCustomer and bundle
        // are not used.
        if ( customer != null )
        {
            mBelongCustomer = customer;
            mTextViewBelong.setText(customer.getName());
        }
    }

    /**
     * 选择某个联系人
     * @param jObj 联系人信息
     */
    protected void handleSelectItem(JSONObject jObj) {
        // Finds the fragment that opened this one by the tag received as fragment_name. If it
        // implements ContactSelectCallback, its handleSelectItem is called by reflection with the
        // contact, true and an empty Bundle. A reflection failure is only logged, and this
        // fragment is popped either way.
        Fragment fragment = baseActivity.getFragmentByTag(mFragmentTag);
        if ( fragment instanceof ContactSelectCallback )
            try {
                 CommonUtils.invokeMethod(fragment, "handleSelectItem", new Object[]{jObj, true, new Bundle()});
            }catch (Exception e) {
                Logger.getInstance().error(e.getMessage());
            }
        popSelf();
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        // Order matters: initLayout's setShowMoreDetail needs the row layouts, and initTextView
        // also builds the header; all of these must be bound before setListener and setData touch
        // them.
        initEditTextView(view);
        initLayout(view);
        initTextView(view);
    }

    /**
     * 点击保存
     */
    protected void clickSaveContact() {
        // Nothing is sent when validation fails, since isContentRight has already shown the
        // reason. Disabling save keeps a second tap from sending a duplicate request while the
        // first is pending.
        if ( isContentRight() )
        {
            openFishLoading(R.string.third_account_data_loading);
            mSaveContact.setEnabled(false);
            startCreateContact();
        }
    }

    /**
     * 选择所属客户
     */
    protected void clickSelectBelongCustomer() {
        // Passes this fragment's tag under fragment_name, the same key this class reads in
        // onCreate to find its caller.
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", getTag());
        baseActivity.startFragment(CrmCustomerSelectFragment.class, "CONTACT_CREATE_2_SELECT_BELONG_CUSTOMER", true, bundle);

    }

    /**
     * 选择生日
     */
    protected void clickSelectBirthday() {
        if ( mPickerDialog == null ) mPickerDialog = new DatePickerDialog(baseActivity);
        Date curDateTime;
        // With no date yet, the picker opens on today's month and day thirty years earlier; an
        // existing date opens unchanged.
        if ( null == mBirthDate )
        {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 30);
            curDateTime = c.getTime();
        }
        else
            curDateTime = mBirthDate;
        mPickerDialog.setDate(curDateTime);
        mPickerDialog.setMode(PickerMode.SHOW_DATE);
        mPickerDialog.setDatePickCallback(new BirthdayPickListener(this));
        mPickerDialog.show();
    }

    /**
     * @param editText 编辑框
     * @return 编辑框内容
     */
    protected String getContent(EditText editText) {
        // Returns the text as typed, untrimmed, so the lengths checked in isContentRight include
        // spaces.
        return editText.getText().toString();
    }

    /**
     * Overload for plain labels such as gender and birth; an EditText argument still binds to the
     * more specific overload above.
     */
    protected String getContent(TextView editText) {
        return editText.getText().toString();
    }

    /**
     * 获取所属客户的uuid
     * @return 所属客户的uuid
     */
    protected String getCustomerId() {
        // An empty string rather than null stands for no owning customer, for both the id and the
        // name sent by startCreateContact.
        return mBelongCustomer != null ? mBelongCustomer.getUuid() : "";
    }

    /**
     * 获取所属客户的名称
     * @return 所属客户名称
     */
    protected String getCustomerName() {
        return mBelongCustomer != null ? mBelongCustomer.getName() : "";
    }

    /**
     * 处理创建联系人
     * @param msg 创建联系人消息
     */
    protected void handleCreateContact(Message msg) {
        // what 0 means success, with the created contact JSON in obj; it is posted as a
        // CrmContactCreatedEvent to EventBus subscribers before this fragment pops. what 1 shows
        // obj as a plain message, and any other value goes to CommonUtils.showError with obj and a
        // fallback failure string.
        if ( msg.what == 0 )
        {
            ToastUtil.showToastRes(R.string.create_contact_success);
            CrmContactCreatedEvent event = new CrmContactCreatedEvent();
            event.setContact((JSONObject)msg.obj);
            EventBus.getDefault().post(event);
            popSelf();
        }
        else if ( msg.what == 1 )
            ToastUtil.showToast((String) msg.obj);
        else
            CommonUtils.showError((String) msg.obj, R.string.create_contact_fail);
    }

    /**
     * 初始化联系人详情
     */
    protected void initDetail() {
        // Uses the contact passed in the arguments when there is one; otherwise it fetches details
        // for mContactId from CrmService, and the reply goes to a Handler wrapping
        // ContactDetailHandler.
        if ( !initViewData() )
            CrmService.getInstance().getContactDetail(mContactId, new Handler(new ContactDetailHandler(this)));
    }

    /**
     * 初始化输入文本框
     */
    protected void initEditTextView(View view) {
        mEditName = (EditText) view.findViewById(R.id.edit_contact_name);
        mEditJobTitle = (EditText) view.findViewById(R.id.edit_contact_job);
        mEditDept = (EditText) view.findViewById(R.id.edit_contact_dept);
        mEditMobile = (EditText) view.findViewById(R.id.edit_phone_number);
        mEditTel = (EditText) view.findViewById(R.id.edit_contact_tel);
        mEditFax = (EditText) view.findViewById(R.id.edit_contact_fax);
        mEditMail= (EditText) view.findViewById(R.id.edit_contact_mail);
        mEditQQ = (EditText) view.findViewById(R.id.edit_contact_QQ);
        mEditWeChat = (EditText) view.findViewById(R.id.edit_contact_wechat);
        mEditAddress = (EditText) view.findViewById(R.id.edit_contact_address);
        mEditProvince = (EditText) view.findViewById(R.id.edit_contact_native_spinner);
        mEditHobby = (EditText) view.findViewById(R.id.edit_contact_hobby);
        mEditSummary = (EditText) view.findViewById(R.id.edit_contact_introduction);
    }

    /**
     * 头部
     */
    protected void initHead(View view) {
        // The right-hand text button becomes the save button and the left one is back, matching
        // the ids handled in onClick.
        mHeadLayout         = (RelativeLayout) view.findViewById(R.id.layout_head);
        mBack               = (TextView) view.findViewById(R.id.left_btn_text);
        mTitle              = (TextView) view.findViewById(R.id.head_title);
        mHeadTime           = (TextView) view.findViewById(R.id.head_time);
        mSaveContact        = (TextView) view.findViewById(R.id.right_btn_text);
        mTitle.setVisibility(View.VISIBLE);
        mSaveContact.setVisibility(View.VISIBLE);
        mSaveContact.setText(R.string.create_contact_done);
        // The title is fixed here; subclasses change only the save text after calling super.
        mTitle.setText("新建联系人");
        initHeadLayoutParams();
    }

    /**
     * 初始化头部布局参数
     */
    protected void initHeadLayoutParams() {
        // The params are cast to LinearLayout.LayoutParams, so the header's parent must be a
        // LinearLayout; the height is forced to 45dp converted to pixels.
        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) mHeadLayout.getLayoutParams();
        headParams.height = DisplayUtil.dip2px(45.0F);
        mHeadLayout.setLayoutParams(headParams);
        mHeadTime.setVisibility(View.GONE);
    }

    /**
     * 初始化
     */
    protected void initLayout(View view) {
        mLayoutBelong = (RelativeLayout) view.findViewById(R.id.contact_layout_belong);
        mLayoutMore = (RelativeLayout) view.findViewById(R.id.contact_layout_more);
        mLayoutBirthday = (RelativeLayout) view.findViewById(R.id.contact_layout_birthday);
        mLayoutEditAddress = (RelativeLayout) view.findViewById(R.id.contact_layout_address);
        mLayoutGender = (RelativeLayout) view.findViewById(R.id.contact_layout_gender);
        mLayoutNativePlace = (RelativeLayout) view.findViewById(R.id.contact_layout_native_spinner);
        mLayoutHobby = (RelativeLayout) view.findViewById(R.id.contact_layout_hobby);
        // initShowMoreLayout is the hook subclasses override to start expanded. The owner row is
        // hidden here, and only subclasses that show it again after super make it reachable.
        initShowMoreLayout();
        mLayoutBelong.setVisibility(View.GONE);
    }

    /**
     * 初始化更多布局
     */
    protected void initShowMoreLayout() {
        setShowMoreDetail(false);
    }

    /**
     * 初始化文本视图
     */
    protected void initTextView(View view) {
        initHead(view);
        mTextViewBirth = (TextView) view.findViewById(R.id.contact_text_birth);
        mTextViewGender = (TextView) view.findViewById(R.id.contact_text_gender);
        mTextViewBelong = (TextView) view.findViewById(R.id.contact_text_belong);

    }

    /**
     * 初始化视图数据
     * @return 是否有联系人数据
     */
    protected boolean initViewData() {
        boolean bln  = false;
        // A missing string key yields null from fastjson, which setText shows as empty. The method
        // returns true only when a non-empty contact was applied.
        if ( mContactJObj != null && !mContactJObj.isEmpty() )
        {
            bln = true;
            mEditName.setText(mContactJObj.getString("name"));
            mEditJobTitle.setText(mContactJObj.getString("job_name"));
            mEditDept.setText(mContactJObj.getString("dept_name"));
            mEditMobile.setText(mContactJObj.getString("mobile"));
            mEditTel.setText(mContactJObj.getString("tel"));
            mEditFax.setText(mContactJObj.getString("fax"));
            mEditMail.setText(mContactJObj.getString("email"));
            mEditQQ.setText(mContactJObj.getString("qq"));
            mEditWeChat.setText(mContactJObj.getString("wechat"));
            mEditAddress.setText(mContactJObj.getString("address"));
            if ( mContactJObj.containsKey("user_birth") )
            {
                // user_birth is read as milliseconds since the epoch and shown as yyyy-MM-dd; the
                // same Date is kept for saving.
                mBirthDate = new Date(mContactJObj.getLongValue("user_birth"));
                mTextViewBirth.setText(DateUtil.format(mBirthDate, "yyyy-MM-dd"));
            }
            if ( mContactJObj.containsKey("user_sex") )
            {
                // Only MALE and FEMALE set a label; any other value leaves the label as it was
                // while mEGender still holds it.
                mEGender = Gender.fromValue(mContactJObj.getIntValue("user_sex"));
                switch (mEGender) {
                    case MALE:
                        mTextViewGender.setText("男");
                        break;
                    case FEMALE:
                        mTextViewGender.setText("女");
                        break;
                }

            }
            mEditProvince.setText(mContactJObj.getString("province"));
            mEditHobby.setText(mContactJObj.getString("hobby"));
            mEditSummary.setText(mContactJObj.getString("summary"));
            // A customer object rebuilds mBelongCustomer from uuid and simple_name. A missing or
            // null customer shows the public-contact label and leaves mBelongCustomer as it was.
            if ( mContactJObj.containsKey("customer") )
            {
                JSONObject customer = mContactJObj.getJSONObject("customer");
                if ( customer != null )
                {
                    mBelongCustomer = new CrmCustomer();
                    mBelongCustomer.setUuid(customer.getString("uuid"));
                    mBelongCustomer.setName(customer.getString("simple_name"));
                    mTextViewBelong.setText(mBelongCustomer.getName());
                }
                else mTextViewBelong.setText(R.string.third_account_public_contact);
            }
            else mTextViewBelong.setText(R.string.third_account_public_contact);

        }
        return bln;
    }

    /**
     * 内容是否合法
     */
    protected boolean isContentRight() {
        // Checks run in order and stop at the first failure with its own toast. Only the name is
        // required: it must not be blank and may have at most 20 chars counted untrimmed, so a
        // 19-letter name with two trailing spaces fails. Optional fields are checked only when
        // non-empty. Mobile, tel, fax and mail use InputValidator, and the others cap length: 20
        // for job, dept and QQ, 50 for WeChat and native place, 100 for address and hobby, and
        // 1000 for the summary.
        String content = getContent(mEditName);
        if ( content.trim().isEmpty() )
        {
            ToastUtil.showToast("请填写姓名");
            return false;
        }
        if ( content.length() > 20 )
        {
            ToastUtil.showToast("姓名最多20个字");
            return false;
        }
        content = getContent(mEditJobTitle);
        if ( !TextUtils.isEmpty(content) && content.length() > 20 )
        {
            ToastUtil.showToast("职位最多20个字");
            return false;
        }
        content = getContent(mEditDept);
        if ( !TextUtils.isEmpty(content) && content.length() > 20 )
        {
            ToastUtil.showToast("所在部门最多20个字");
            return false;
        }
        content = getContent(mEditMobile);
        if ( !TextUtils.isEmpty(content) && !InputValidator.isMobileNumber(content) )
        {
            ToastUtil.showToast("手机号码格式不正确");
            return  false;
        }
        content = getContent(mEditTel);
        if ( !TextUtils.isEmpty(content) && !InputValidator.isTelNumber(content) )
        {
             ToastUtil.showToast("电话号码格式不正确");
             return false;
        }
        content = getContent(mEditFax);
        if ( !TextUtils.isEmpty(content) && !InputValidator.isFaxNumber(content) )
        {
             ToastUtil.showToast("传真号码格式不正确");
             return false;
        }
        content = getContent(mEditMail);
        if ( !TextUtils.isEmpty(content) && !InputValidator.isEmail(content) )
        {
             ToastUtil.showToast("邮箱格式不正确");
             return false;
        }
        content = getContent(mEditQQ);
        if ( !TextUtils.isEmpty(content) && content.length() > 20 )
        {
             ToastUtil.showToast("QQ号码最多20位");
             return false;
        }
        content = getContent(mEditWeChat);
        if ( !TextUtils.isEmpty(content) && content.length() > 50 )
        {
             ToastUtil.showToast("微信号码最多50位");
             return false;
        }
        content = getContent(mEditAddress);
        if ( !TextUtils.isEmpty(content) && content.length() > 100 )
        {
             ToastUtil.showToast("地址不超过100字");
             return false;
        }
        content = getContent(mEditProvince);
        if ( !TextUtils.isEmpty(content) && content.length() > 50 )
        {
             ToastUtil.showToast("籍贯不超过50字");
             return false;
        }
        content = getContent(mEditHobby);
        if ( !TextUtils.isEmpty(content) && content.length() > 100 )
        {
             ToastUtil.showToast("爱好不超过100字");
             return false;
        }
        content = getContent(mEditSummary);
        if ( !TextUtils.isEmpty(content) && content.length() > 1000 )
        {
             ToastUtil.showToast("联系人简介不超过1000字");
             return false;
        }
        return true;
    }

    /**
     * Ids not listed are ignored. The more row only expands the form; nothing here collapses it
     * again.
     */
    @Override public void onClick(View view) {
        switch ( view.getId() )
        {
            case R.id.right_btn_text:
                clickSaveContact();
                break;
            case R.id.contact_layout_belong:
                clickSelectBelongCustomer();
                break;
            case R.id.left_btn_text:
                popSelf();
                break;
            case R.id.contact_layout_more:
                setShowMoreDetail(true);
                break;
            case R.id.contact_layout_gender:
                clickSelectGender();
                break;
            case R.id.contact_layout_birthday:
                clickSelectBirthday();
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so lower fields
        // stay reachable.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                                  | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Stores the arguments in the inherited bundle field that subclasses read after
        // super.onCreate. Each key is read only when present, so absent keys keep defaults such as
        // the empty mContactJObj.
        bundle = getArguments();
        if ( null != bundle && !bundle.isEmpty() )
        {
            if ( bundle.containsKey("uuid") )
                mContactId = bundle.getString("uuid");
            if ( bundle.containsKey("contact") )
                mContactJObj = (JSONObject) bundle.getSerializable("contact");
            if ( bundle.containsKey("fragment_name") )
                mFragmentTag = bundle.getString("fragment_name");
            if ( bundle.containsKey("name") )
                mBelongCustomerName = bundle.getString("name");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crm_contract_create_layout, container, false);
    }

    /**
     * Views are bound before listeners are set and setData runs last, so the hook can rely on
     * every view existing.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

    /**
     * Empty hook that subclasses override to fill the form once the views are ready.
     */
    protected void setData() {
    }

    /**
     * 设置监听器
     */
    protected void setListener() {
        // Registers this fragment for every element onClick handles; mLayoutBelong gets a listener
        // even while it is hidden.
        View[] views = {mBack, mSaveContact, mLayoutBelong, mLayoutBirthday, mLayoutGender, mLayoutMore};
        for ( View view : views )
            view.setOnClickListener(this);
        mEditAddress.addTextChangedListener(new AddressTextWatcher(this));
    }

    /**
     * 设置是否展开更多详细信息
     * @param bln 是否展开
     */
    protected void setShowMoreDetail(boolean bln) {
        // true shows the gender, birthday, native-place and hobby rows and hides the more row;
        // false does the reverse, so the more row and the extra rows are never visible together.
        mLayoutMore.setVisibility(bln ? View.GONE : View.VISIBLE);
        mLayoutGender.setVisibility(bln ? View.VISIBLE : View.GONE);
        mLayoutBirthday.setVisibility(bln ? View.VISIBLE : View.GONE);
        mLayoutNativePlace.setVisibility(bln ? View.VISIBLE : View.GONE);
        mLayoutHobby.setVisibility(bln ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始创建联系人
     */
    protected void startCreateContact() {
        // Sends every form field as text, plus the chosen owner, birth date and gender, any of
        // which may be empty or null, and routes the reply to a Handler wrapping
        // CreateContactHandler.
        CrmService.getInstance().createContact(getContent(mEditName), getContent(mEditMobile), getCustomerId(),
                                               getCustomerName(), getContent(mEditJobTitle), getContent(mEditDept),
                                               getContent(mEditTel), getContent(mEditMail), getContent(mEditFax),
                                               getContent(mEditQQ), getContent(mEditWeChat), getContent(mEditAddress),
                                               mBirthDate, mEGender, getContent(mEditProvince), getContent(mEditHobby),
                                               getContent(mEditSummary), new Handler(new CreateContactHandler(this)));
    }
}
