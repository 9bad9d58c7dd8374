/*
 * Shows one CRM customer's detail screen, with a header, a web-view timeline and a tab that pages
 * through the customer's related contacts, on top of CrmDetailBase. The loaded customer JSON is
 * kept in mCustomerJObj and drives every text, style and permission check (manager, partner,
 * follow state). Clicks set mClickType before opening a picker fragment, and the picker's result
 * comes back through HandleSelectedUser or handleSelectedListItem, which use mClickType to pick
 * the CrmService call. Server replies come back through Handlers, and contact pages arrive in
 * handleCallback with the list and the total count. EventBus events link contacts created
 * elsewhere and trigger reloads.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContactCreatedEvent;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;
import com.velmemex.fishbone.crm.CrmCustomerRefreshEvent;
import app.webbridge.WebViewJsBridge;
import com.velmemex.fishbone.crm.CrmRecordType;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import adapters.ContactDateListAdapter;
import adapters.CrmListAdapter;
import api.ApiUrls;
import app.common.CommonUtils;
import app.filter.model.FilterItem;
import app.util.DisplayUtil;
import app.util.ToastUtil;
import callback.ListItemReceiver;
import callback.RefreshCallback;
import app.location.LocationData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrmCustomerDetailFragment extends CrmDetailBase implements ListItemReceiver {
    /**
     * Runs on the main thread when a contact is created elsewhere: it takes the new contact's
     * "uuid" and links it to this customer with an "add" operation; if the contact JSON is null,
     * empty or has no uuid, nothing is sent and no loading indicator is shown.
     */
    public void onEventMainThread(CrmContactCreatedEvent event) {
        String str = "";
        JSONObject contact = event.getContact();
        if (contact != null && !contact.isEmpty())
            str = contact.getString("uuid");
        if (!TextUtils.isEmpty(str)) {
            JSONArray contactIds = new JSONArray();
            contactIds.add(str);
            CrmService.getInstance().operateCustomerContact(this.mCustomerId, "add", contactIds, new Handler(new CustomerDetailAddContactHandler(this)));
        }
    }

    /**
     * Any customer change event re-runs the base class's setData, so an edit made in another
     * fragment is reflected here.
     */
    public void onEventMainThread(CrmCustomerChangeEvent event) {
        setData();
    }

    @Override
    protected void initDetail() {
        super.initDetail();
        // Base setup runs first, then the customer detail is requested by mCustomerId; the reply
        // goes to CustomerDetailLoadHandler.
        CrmService.getInstance().getCustomerDetail(this.mCustomerId, new Handler(new CustomerDetailLoadHandler(this)));
    }

    @Override
    protected void clickTabSecond() {
        // Switching to the contacts tab reloads the list from the first page instead of keeping
        // earlier pages.
        initListData();
    }

    @Override
    protected void initEditLayout(View view) {
        super.initEditLayout(view);
    }

    @Override
    protected void initOtherView(View view) {
        super.initOtherView(view);
        this.mTextManagerName = (TextView) view.findViewById(R.id.tv_customer_manager);
        this.mTextStatus = (TextView) view.findViewById(R.id.tv_customer_status);
        this.mTextLevel = (TextView) view.findViewById(R.id.btn_customer_level);
        this.mTextPartner = (TextView) view.findViewById(R.id.tv_customer_partner);
        this.mTextDetail = (TextView) view.findViewById(R.id.tv_customer_detail);
        this.mTextLocation = (TextView) view.findViewById(R.id.tv_customer_location);
    }

    /**
     * Ignored unless the picker was confirmed; a confirmed empty or null selection still submits,
     * sending an empty partner id array to the server.
     */
    private void handleModifyPartners(boolean confirmed, ArrayList persons) {
        if (!confirmed)
            return;
        JSONArray partnerIds = new JSONArray();
        if (persons != null && !persons.isEmpty()) {
            for (Iterator iterator = persons.iterator(); iterator.hasNext(); ) {
                Person person = (Person) iterator.next();
                partnerIds.add(person.getUuid());
            }

        }
        openFishLoading(R.string.tk_submitting);
        CrmService.getInstance().modifyCustomerPartner(mCustomerId, partnerIds, new Handler(new CustomerDetailPartnerHandler(this, persons)));
    }

    /**
     * Only the first selected person is used, because the transfer picker is opened in
     * single-select mode by clickTransferManager.
     */
    private void handleTransferManager(ArrayList persons) {
        if (persons == null || persons.isEmpty())
            return;
        Person person = (Person) persons.get(0);
        String managerName = person.getName();
        String newManagerId = person.getUuid();
        // Picking the current manager again sends no request and shows no loading indicator.
        if (!newManagerId.equals(getOldManagerId())) {
            openFishLoading(R.string.tk_submitting);
            CrmService.getInstance().setCustomerManager(newManagerId, this.mCustomerId, new Handler(new CustomerDetailNameHandler(this, managerName)));
        }
    }

    /**
     * Builds arguments for a contact picker: it tags the result with this fragment's tag, limits
     * the scope to "me" and passes the relation type as an int.
     */
    final Bundle getBundle(CrmRecordType crmRecordType) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", getTag());
        // The customer id is added only while cancelling a relation, so that picker can limit
        // itself to contacts already linked to this customer.
        if (this.mClickType.equalsIgnoreCase("cancelRelateContact"))
            bundle.putString("CUSTOMER_ID", this.mCustomerId);
        bundle.putString("SCOPE", "me");
        bundle.putInt("IS_RELATED", crmRecordType.getIntValue());
        return bundle;
    }

    /**
     * Collects the uuids of the chosen contacts and sends them in one "delete" request; a null or
     * empty selection sends nothing.
     */
    private void cancelRelatedContact(ArrayList persons) {
        if (persons != null)
            if (!persons.isEmpty()) {
                JSONArray contactIds = new JSONArray();
                Iterator iterator = persons.iterator();
                // The request goes out once, after the iterator runs out, so the array holds every
                // selected uuid. Two selected people give one call with two ids.
                while (true) {
                    if (!iterator.hasNext()) {
                        openFishLoading(R.string.tk_submitting);
                        CrmService.getInstance().operateCustomerContact(this.mCustomerId, "delete", contactIds, new Handler(new CancelRelateHandler(this)));
                        break;
                    }
                    Person person = (Person) iterator.next();
                    contactIds.add(person.getUuid());
                }
            }
    }

    /**
     * Opens the full customer form with the whole customer JSON passed as a Serializable.
     */
    private void clickDetail() {
        this.mClickType = "clickDetail";
        Bundle bundle = new Bundle();
        bundle.putString("uuid", this.mCustomerId);
        bundle.putString("fragment_name", getTag());
        bundle.putSerializable("customer", this.mCustomerJObj);
        // Only the manager gets the editable form; anyone else gets the read-only fragment, and
        // the is_manager flag tells the target which case applies.
        if (isCurrentUserIsManger()) {
            bundle.putBoolean("is_manager", true);
            this.baseActivity.startFragment(CrmCustomerModifyFragment.class, "CUSTOMER_DETAIL_2_CUSTOMER_MODIFY ", true, bundle);
        } else {
            bundle.putBoolean("is_manager", false);
            this.baseActivity.startFragment(CrmCustomerReadOnlyFragment.class, "CUSTOMER_DETAIL_2_CUSTOMER_READ_ONLY ", true, bundle);
        }

    }

    /**
     * The popup is created once and reused, and its items are cleared and rebuilt on each open.
     * Item ids equal the array index 0 to 2. It is half the screen wide and as high as its
     * items. It drops 6 dp higher than the button's bottom edge.
     */
    private void clickHeadContactAction() {
        if (this.mCreateContactPop == null) {
            mCreateContactPop = new OperateListPop(this.baseActivity);
        }
        mCreateContactPop.clearItems();
        this.mCreateContactPop.setWidth(DisplayUtil.getScreenWidth() / 2);
        ArrayList items = new ArrayList();
        String[] labels = {"新建联系人", "关联联系人", "取消关联联系人"};
        int i = 0;
        int j = labels.length;
        while (true) {
            if (i >= j) {
                this.mCreateContactPop.setItems(items);
                // The listener gets the same items list that was just shown, so a clicked item's
                // id (0 to 2) maps back to its label position.
                this.mCreateContactPop.setOnItemClickListener(new Attachment(this, items));
                this.mCreateContactPop.showAsDropDown(this.mHeadOperateBtn, 0, -DisplayUtil.dip2px(6.0F));
                break;
            }
            PopMenuItem item = new PopMenuItem(mCreateContactPop);
            item.setText(labels[i]);
            item.setTextColor(Color.WHITE);
            item.setId(i);
            items.add(item);
            i++;
        }
    }

    /**
     * Toggles the follow state: when mIsFollow is true it sends "del", otherwise "add", for a
     * one-element id array. No loading indicator is shown, and the star icon is left unchanged
     * until setIsFollowByMe runs.
     */
    private void clickHeadStar() {
        String str = "add";
        if (this.mIsFollow)
            str = "del";
        JSONArray customerIds = new JSONArray();
        customerIds.add(this.mCustomerId);
        CrmService.getInstance().changeCustomerFollow(customerIds, str, new Handler(new BillUpdateCallback(this)));
    }

    /**
     * Only the manager can change the level; for anyone else the click sets mClickType and does
     * nothing more. The chosen item comes back through handleSelectedListItem.
     */
    private void clickModifyLevel() {
        this.mClickType = "clickModifyLevel";
        if (isCurrentUserIsManger()) {
            Bundle bundle = new Bundle();
            String levelId;
            // With no customer loaded yet, an empty id is passed so the picker preselects nothing.
            if (this.mCustomerJObj == null)
                levelId = "";
            else
                levelId = this.mCustomerJObj.getString("level_id");
            bundle.putString("fragment_name", getTag());
            bundle.putString("SELECTED_ID", levelId);
            this.baseActivity.startFragment(CrmCustomerModifyLevelFragment.class, "CUSTOMER_DETAIL_2_MODIFY_CUSTOMER_LEVEL", true, bundle);
        }
    }

    /**
     * Works like clickModifyLevel but with the "status_id" field and the status picker; the
     * mClickType value decides which server call handleSelectedListItem makes.
     */
    private void clickModifyStatus() {
        this.mClickType = "clickModifyStatus";
        if (isCurrentUserIsManger()) {
            Bundle bundle = new Bundle();
            String statusId;
            if (this.mCustomerJObj == null)
                statusId = "";
            else
                statusId = this.mCustomerJObj.getString("status_id");
            bundle.putString("fragment_name", getTag());
            bundle.putString("SELECTED_ID", statusId);
            this.baseActivity.startFragment(CrmCustomerModifyStatusFragment.class, "CUSTOMER_DETAIL_2_SELECT_CUSTOMER_STATUS", true, bundle);
        }
    }

    /**
     * Partner uuids are read before the branch so both paths share them; getPartnerId returns
     * null, not an empty list, when there are no partners.
     */
    private void clickPartners() {
        this.mClickType = "clickPartners";
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", getTag());
        ArrayList partnerIds = getPartnerId();
        // The manager gets a multi-select picker with the current partners preselected; the result
        // goes through HandleSelectedUser to handleModifyPartners.
        if (isCurrentUserIsManger()) {
            bundle.putStringArrayList("uuids", partnerIds);
            bundle.putBoolean("isSingle", false);
            bundle.putString("fragment_name", getTag());
            this.baseActivity.startFragment(CrmCustomerModifyPartnersFragment.class, "CRM_CUSTOMER_DETAIL_2_MODIFY_PARTNERS", true, bundle);
        } else {
            // Anyone else only sees a read-only partner list, and only when at least one partner
            // exists.
            if (partnerIds != null && !partnerIds.isEmpty()) {
                bundle.putStringArrayList("list", partnerIds);
                this.baseActivity.startFragment(CrmCustomerPartnerFragment.class, "CRM_CUSTOMER_DETAIL_2_PARTNERS", true, bundle);
            }

        }
    }

    /**
     * Opens a single-select people picker with the current manager preselected; the choice reaches
     * handleTransferManager through HandleSelectedUser.
     */
    private void clickTransferManager() {
        this.mClickType = "clickManager";
        if (isCanTransferManager()) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(getOldManagerId());
            bundle.putString("fragment_name", getTag());
            bundle.putStringArrayList("uuids", arrayList);
            bundle.putBoolean("isSingle", true);
            this.baseActivity.startFragment(CrmTransferManagerFragment.class, "CRM_CUSTOMER_DETAIL_2_HAND_OVER_MANAGER", true, bundle);
        }
    }

    /**
     * Returns null when no customer JSON is loaded or it is empty; otherwise a LocationData whose
     * area comes from "address" and whose address comes from "full_address".
     */
    private LocationData getLocation() {
        LocationData locationData = null;

        if (this.mCustomerJObj != null && !this.mCustomerJObj.isEmpty()) {
            locationData = new LocationData();

            // fastjson's getDoubleValue yields 0 for a missing key, so a customer without
            // coordinates gets longitude and latitude 0.
            locationData.setLongitude(this.mCustomerJObj.getDoubleValue("longitude"));
            locationData.setLatitude(this.mCustomerJObj.getDoubleValue("latitude"));
            if (this.mCustomerJObj.containsKey("address"))
                locationData.setArea(this.mCustomerJObj.getString("address"));
            if (this.mCustomerJObj.containsKey("full_address"))
                locationData.setAddress(this.mCustomerJObj.getString("full_address"));
        }
        return locationData;
    }

    /*
     * 获取负责人json对象
     */
    private JSONObject getManagerJObj() {
        // Returns the first entry of rel.manager, or null when the customer, "rel" or the manager
        // array is missing or the array is empty.
        if (this.mCustomerJObj == null || this.mCustomerJObj.getJSONObject("rel") == null)
            return null;
        JSONArray managers = this.mCustomerJObj.getJSONObject("rel").getJSONArray("manager");
        JSONObject manager = null;
        if (managers != null)
            if (!managers.isEmpty()) {
                manager = managers.getJSONObject(0);
            }
        return manager;
    }

    /**
     * Gives the first manager's uuid, or an empty string in every missing case, so callers can
     * compare with equals without a null check.
     */
    private String getOldManagerId() {
        String str;
        if (this.mCustomerJObj == null)
            str = "";
        else {
            JSONObject rel = this.mCustomerJObj.getJSONObject("rel");
            if (rel != null && rel.containsKey("manager")) {
                if (!rel.containsKey("manager"))
                    str = "";
                else {
                    JSONArray managers = rel.getJSONArray("manager");
                    if (managers != null && !managers.isEmpty())
                        str = managers.getJSONObject(0).getString("uuid");
                    else
                        str = "";
                }
            } else
                str = "";
        }
        return str;
    }

    /**
     * Maps each element of rel.partner to its "uuid"; the list is created only when at least one
     * partner exists, so the result is null for none.
     */
    private ArrayList getPartnerId() {
        ArrayList partnerIds = null;
        if (this.mCustomerJObj != null && this.mCustomerJObj.containsKey("rel")) {
            JSONObject rel = this.mCustomerJObj.getJSONObject("rel");
            if (rel != null && rel.containsKey("partner")) {
                JSONArray partners = rel.getJSONArray("partner");
                if (partners != null && !partners.isEmpty()) {
                    partnerIds = new ArrayList();
                    int i = partners.size();
                    for (int j = 0; j < i; j++)
                        partnerIds.add(partners.getJSONObject(j).getString("uuid"));
                }
            }
        }
        return partnerIds;
    }

    /**
     * Dereferences mCustomerJObj with no null check, so callers must make sure it is loaded;
     * setPartnerText checks this before calling.
     */
    private JSONArray getPartners() {
        JSONObject rel = this.mCustomerJObj.getJSONObject("rel");
        JSONArray partners;
        if (rel != null && rel.containsKey("partner"))
            partners = rel.getJSONArray("partner");
        else
            partners = null;
        return partners;
    }

    /*
     * 初始化数据
     */
    final void initListData() {
        // Starting again at offset 0 and clearing the adapter means the reply replaces the list
        // instead of being appended to it.
        this.mStart = 0;
        this.mContactAdapter.clearAll();
        // Requests the first page of 20 contacts related to this customer; loadMoreListData makes
        // the same call from the current mStart.
        CrmService.getInstance().listContacts("all", this.mStart, 20, CrmRecordType.TYPE_REL, this.mCustomerId, "", this.mCallBackHandler);
    }

    /**
     * True when the current user is the manager. Otherwise it is true only if the manager's person
     * record, looked up by uuid, is the same as the current user's contact; with no manager entry
     * it is false.
     */
    private boolean isCanTransferManager() {
        boolean flag = true;
        if (!isCurrentUserIsManger()) {
            JSONObject jPersonObj = getManagerJObj();
            if (jPersonObj != null && !jPersonObj.isEmpty()) {
                String personId = jPersonObj.getString("uuid");
                ContactManager instance = ContactManager.getInstance();
                Contact contact = instance.getCurrentUser();
                Person userPerson = ContactManager.getInstance().getUserPerson(personId);
                if (contact.isSameAs(userPerson)) {
                    return flag;
                }
            }
            flag = false;
        }
        return flag;
    }

    /*
     * 判断当前用户是不是负责人
     */
    private boolean isCurrentUserIsManger() {
        // Compares the current user's uuid with the first manager's uuid only; any missing
        // customer, user, "rel" or manager data gives false.
        boolean result = false;
        if (this.mCustomerJObj != null) {
            Contact currentUser = ContactManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                JSONObject rel = this.mCustomerJObj.getJSONObject("rel");
                if (rel != null && rel.containsKey("manager")) {
                    JSONArray managers = rel.getJSONArray("manager");
                    if (managers != null && !managers.isEmpty()) {
                        JSONObject manager = managers.getJSONObject(0);
                        String manager_uuid = manager.getString("uuid");
                        result = currentUser.getUuid().equals(manager_uuid);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans every partner and returns true at the first uuid equal to the current user's; missing
     * data or no match gives false.
     */
    private boolean isCurrentUserIsPartner() {
        boolean result = false;
        if (mCustomerJObj != null) {
            Contact contact = ContactManager.getInstance().getCurrentUser();
            if (contact != null) {
                JSONObject rel = mCustomerJObj.getJSONObject("rel");
                if (rel != null && rel.containsKey("partner")) {
                    JSONArray partners = rel.getJSONArray("partner");
                    if (partners != null && !partners.isEmpty()) {
                        String currentUserId = contact.getUuid();
                        int i = partners.size();
                        for (int j = 0; j < i; j++) {
                            String partnerId = partners.getJSONObject(j).getString("uuid");
                            if (currentUserId.equals(partnerId)) {
                                return true;
                            }
                        }
                        return result;
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void initContactListView() {
        super.initContactListView();
        // The contacts tab uses a ContactDateListAdapter, which handleCallback fills page by page.
        mContactAdapter = new ContactDateListAdapter(this.baseActivity, true, true);
        mListView.setAdapter(this.mContactAdapter);
    }

    @Override
    protected void initHeadView(View view) {
        super.initHeadView(view);
        this.mHeadBack = ((TextView) view.findViewById(R.id.back_btn));
        this.mHeadStarBtn = ((ImageView) view.findViewById(R.id.head_star_btn));
        this.mHeadOperateBtn = ((ImageView) view.findViewById(R.id.head_more_action_btn));
        this.mHeadTitle = ((TextView) view.findViewById(R.id.crm_detail_head_title));
        // Capping the title at half the screen width leaves room for the star and action buttons
        // beside it.
        this.mHeadTitle.setMaxWidth(DisplayUtil.getScreenWidth() / 2);
        // Until the detail loads, the title shows the name passed in the arguments; setTitleText
        // later replaces it with "simple_name".
        this.mHeadTitle.setText(this.mCustomerName);
    }

    @Override
    protected void initTabSecond(View view) {
        super.initTabSecond(view);
        this.mTabTextSecond.setText("联系人");
        this.mTabSecondLabel.setText("");
        // setCompoundDrawables draws nothing unless bounds are set, so the icon's bounds are set
        // to its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.crm_tab_contacts);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.mTabSecondLabel.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void initViewPager(View view) {
        super.initViewPager(view);
        this.mViewPager = ((ViewPager) view.findViewById(R.id.crm_customer_detail_pager));
    }

    final void refreshWebView() {
        // Asks the page's JavaScript to run "refreshPage" with an empty argument, so the timeline
        // reloads without rebuilding the WebView.
        this.mWebView.callJs("refreshPage", "");
    }

    /*
     * 关联联系人
     */
    private void relatedContact(ArrayList persons) {
        // Sends one "add" request with the uuids of all chosen contacts and shows a loading
        // indicator; a null or empty selection does nothing.
        if (persons != null)
            if (!persons.isEmpty()) {
                JSONArray contactIds = new JSONArray();
                for (Iterator iterator = persons.iterator(); iterator.hasNext(); ) {
                    Person person = (Person) iterator.next();
                    contactIds.add(person.getUuid());
                }

                openFishLoading(R.string.tk_submitting);
                CrmService.getInstance().operateCustomerContact(mCustomerId, "add", contactIds, new Handler(new RelateContactHandler(this)));
            }
    }

    /**
     * A positive total adds a count to the tab label, so 12 gives the label followed by "(12)";
     * zero or a negative count shows the bare label.
     */
    private void setContactText(int count) {
        String str;
        if (count > 0)
            str = String.format("%s(%d)", new Object[]{"联系人", Integer.valueOf(count)});
        else
            str = "联系人";
        this.mTabTextSecond.setText(str);
    }

    /**
     * mIsFollow is true only when "is_follow" equals 1, and clickHeadStar reads it to choose
     * between "add" and "del".
     */
    final void setIsFollowByMe() {
        boolean flag = true;
        // With no customer loaded, the flag is cleared but the star icon keeps its current image.
        if (this.mCustomerJObj == null)
            this.mIsFollow = false;
        else {
            if (this.mCustomerJObj.getIntValue("is_follow") != 1)
                flag = false;
            this.mIsFollow = flag;
            if (!this.mIsFollow)
                this.mHeadStarBtn.setImageResource(R.drawable.crm_star_off);
            else
                this.mHeadStarBtn.setImageResource(R.drawable.crm_star_on);
        }
    }

    /**
     * Joins the partners' "nick_name" values with "、"; a missing customer or an empty partner list
     * shows the placeholder text instead.
     */
    final void setPartnerText() {
        if (this.mCustomerJObj == null) {
            this.mTextPartner.setText("暂无协助人");
        } else {
            JSONArray partners = getPartners();
            if (partners != null && !partners.isEmpty()) {
                StringBuilder names = new StringBuilder();
                int i = partners.size();
                for (int j = 0; j < i; j++) {
                    JSONObject partner = partners.getJSONObject(j);
                    if (partner != null) {
                        names.append(partner.getString("nick_name"));
                        // The separator goes after every entry but the last, so partners A, B and
                        // C become "A、B、C".
                        if (j != i - 1)
                            names.append("、");
                    }
                }
                mTextPartner.setText(names.toString());
            } else {
                this.mTextPartner.setText("暂无协助人");
            }
        }
    }

    /**
     * The level label is hidden when "level_name" is empty, and its style shows whether the
     * current user may edit it.
     */
    final void setTextLevel() {
        boolean currentUserIsManger = isCurrentUserIsManger();
        if (this.mCustomerJObj != null) {
            String levelName = this.mCustomerJObj.getString("level_name");
            if (!TextUtils.isEmpty(levelName))
                this.mTextLevel.setVisibility(View.VISIBLE);
            else
                this.mTextLevel.setVisibility(View.GONE);
            this.mTextLevel.setText(levelName);
        } else {
            // Without customer data the label gets a default text but stays hidden.
            this.mTextLevel.setText("普通客户");
            this.mTextLevel.setVisibility(View.GONE);
        }

        // Manager styling marks the label as clickable for editing, matching the manager check in
        // clickModifyLevel.
        if (currentUserIsManger) {
            this.mTextLevel.setBackgroundResource(R.drawable.crm_level_bg_manager);
            this.mTextLevel.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.crm_level_text_manager));
        } else {
            this.mTextLevel.setBackgroundResource(R.drawable.crm_label_bg_readonly);
            this.mTextLevel.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.doc_dl_status_gray));
        }
    }

    /**
     * Shows the "address" area, or the not-set string when there is no location or its area is
     * empty.
     */
    final void setTextLocation() {
        LocationData locationData = getLocation();
        if (locationData == null) {
            this.mTextLocation.setText(R.string.crm_location_not_set);
        } else {
            String str = locationData.getArea();
            if (!TextUtils.isEmpty(str)) {
                mTextLocation.setText(str);
            } else {
                mTextLocation.setText(R.string.crm_location_not_set);
            }
        }

    }

    /**
     * Mirrors setTextLevel using "status_name": hidden when empty, and styled by whether the
     * current user is the manager.
     */
    final void setTextStatus() {
        boolean isCurrentUserIsManger = isCurrentUserIsManger();
        if (this.mCustomerJObj != null) {
            String statusName = this.mCustomerJObj.getString("status_name");
            if (!TextUtils.isEmpty(statusName)) {
                mTextStatus.setVisibility(View.VISIBLE);
            } else {
                mTextStatus.setVisibility(View.GONE);
            }
            mTextStatus.setText(statusName);
        } else {
            this.mTextStatus.setText("初步沟通");
            mTextStatus.setVisibility(View.GONE);
        }

        if (isCurrentUserIsManger) {
            this.mTextStatus.setBackgroundResource(R.drawable.crm_status_bg_manager);
            this.mTextStatus.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.doc_state_text));
        } else {
            this.mTextStatus.setBackgroundResource(R.drawable.crm_label_bg_readonly);
            this.mTextStatus.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.doc_dl_status_gray));
        }
    }

    /**
     * Leaves the title from the arguments in place when the customer JSON is null or empty.
     */
    final void setTitleText() {
        if (this.mCustomerJObj != null && !this.mCustomerJObj.isEmpty()) {
            String simpleName = this.mCustomerJObj.getString("simple_name");
            this.mHeadTitle.setText(simpleName);
        }
    }

    @Override
    public void HandleSelectedUser(ArrayList arrayList, Boolean confirmed, Bundle args) {
        // mClickType, set by the click that opened the picker, decides what the selected people
        // mean; an unmatched type, including the empty value set at the start of onClick, does
        // nothing here.
        super.HandleSelectedUser(arrayList, confirmed, args);
        if (mClickType.equalsIgnoreCase("clickManager")) {
            //点击负责人
            handleTransferManager(arrayList);
        } else if (mClickType.equalsIgnoreCase("clickPartners")) {
            //点击协助人
            handleModifyPartners(confirmed.booleanValue(), arrayList);
        } else if (mClickType.equalsIgnoreCase("relateContact")) {
            //关联联系人
            relatedContact(arrayList);
        } else if (mClickType.equalsIgnoreCase("cancelRelateContact")) {
            //取消关联联系人
            cancelRelatedContact(arrayList);
        }
    }

    @Override
    protected void handleCallback(Message msg) {
        // Every reply, success or failure, first clears both loading indicators, the loading flag
        // and the pull-to-refresh state, so none of them is left showing.
        closeLoadingOnImageView(R.id.crm_detail_head_loading);
        closeFishLoading();
        this.mIsOnLoading = false;
        this.mListView.onRefreshComplete();
        // what 0 is success with a JSON body holding "list" (this page) and "count" (the server
        // total).
        if (msg.what == 0) {
            JSONObject resultJson = (JSONObject) msg.obj;
            List list = (List) resultJson.get("list");
            int totalCount = resultJson.getIntValue("count");
            // Rows are appended only while the adapter holds fewer than the total, so a reply
            // after everything is loaded is not added twice.
            if (this.mContactAdapter.getCount() < totalCount) {
                this.mContactAdapter.addItems(list);
                // The next start index advances by the page's rows, so it is the number of loaded
                // rows. With 20 of 35 contacts loaded, it becomes 20 and more remain; with 35 of
                // 35, the no-more flag stays set.
                setDataStartIndex(list.size());
            }

            int count = this.mContactAdapter.getCount();
            // The no-more flag is cleared only while loaded rows stay below the total.
            this.mIsNoMoreContact = true;
            if (count < totalCount) {
                this.mIsNoMoreContact = false;
            }
            setContactText(totalCount);
            if (this.mContactAdapter.getCount() != 0) {
                showListView();
            } else {
                showNoDataLayout();
            }
        } else if (msg.what == 1) {
            // what 1 is a server-side failure: the message text is shown, falling back to the
            // load-failed string.
            CommonUtils.showToast((String) msg.obj, R.string.crm_contact_load_failed);
            showNoDataLayout();
        } else {
            // Any other code is treated as a network failure and shows the no-network layout.
            ToastUtil.showShortToast(R.string.crm_contact_load_failed);
            showNoNetLayout();
        }
    }

    public void handleSelectedListItem(ArrayList list, Boolean bool, Bundle bundle) {
        // Acts only on a confirmed, non-empty selection, using the first FilterItem's uuid as the
        // new level or status id; mClickType chooses between the two calls, and any other type
        // does nothing.
        if (bool && list != null && !list.isEmpty()) {
            FilterItem filterItem = (FilterItem) list.get(0);
            if (filterItem != null) {
                // 点击客户等级
                if (this.mClickType.equalsIgnoreCase("clickModifyLevel")) {
                    CrmService.getInstance().modifyCustomerLevel(
                            this.mCustomerId,
                            filterItem.getUuid(),
                            new Handler(new ModifyLevelHandler(this,
                                    filterItem)));
                } else {
                    // 点击客户状态
                    if (this.mClickType.equalsIgnoreCase("clickModifyStatus")) {
                        CrmService.getInstance().modifyCustomerStatus(
                                this.mCustomerId,
                                filterItem.getUuid(),
                                new Handler(new ModifyStatusHandler(this,
                                        filterItem)));
                    }
                }
            }
        }
    }

    @Override
    public void handleSelectedLocation(LocationData locationData, Boolean result, Bundle bundle) {
        super.handleSelectedLocation(locationData, result, bundle);
        // After the base class handles the pick, the location is also passed to the send view so
        // the next post carries it.
        mSendView.setLocation(locationData);
    }

    @Override
    public void handleSendFinished(Boolean result, Message msg) {
        // After a post is sent, the timeline is refreshed in place and a refresh event lets other
        // lists of follow-ups reload.
        super.handleSendFinished(result, msg);
        refreshWebView();
        // 跟进互动动态列表刷新事件
        EventBus.getDefault().post(new CrmCustomerRefreshEvent());
    }

    @Override
    public void handleSendStart(Bundle bundle) {
        super.handleSendStart(bundle);
    }

    @Override
    protected void loadMoreListData() {
        // Continues from mStart, which handleCallback advances, with the same page size and
        // filters as initListData.
        CrmService.getInstance().listContacts("all", this.mStart, 20, CrmRecordType.TYPE_REL, this.mCustomerId, "", this.mCallBackHandler);

    }

    @Override
    protected boolean onBackPressed() {
        // Closes any loading indicator before the base class handles back navigation, so it is not
        // left on screen.
        closeFishLoading();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing mClickType first stops an earlier click's type from routing a later picker
        // result; the click methods below set their own type.
        this.mClickType = "";

        int id = v.getId();
        if (id == R.id.head_more_action_btn) {
            this.clickHeadContactAction();
        } else if (id == R.id.head_star_btn) {
            //点击星标
            this.clickHeadStar();
        } else if (id == R.id.tv_customer_manager) {
            this.clickTransferManager();
        } else if (id == R.id.tv_customer_status) {
            this.clickModifyStatus();
        } else if (id == R.id.btn_customer_level) {
            this.clickModifyLevel();
        } else if (id == R.id.tv_customer_detail) {
            this.clickDetail();
        } else if (id == R.id.tv_customer_partner) {
            this.clickPartners();
        } else if (id == R.id.tv_customer_location) {
            // The read-only map opens only when the customer has a location with a non-empty area,
            // the same rule setTextLocation uses.
            LocationData locationData = getLocation();
            if (locationData != null && !TextUtils.isEmpty(locationData.getArea())) {
                Bundle bundle = new Bundle();
                ArrayList<LocationData> arrayList = new ArrayList<>();
                arrayList.add(locationData);
                bundle.putSerializable("SIGN_LOCATION", arrayList);
                this.baseActivity.startFragment(CrmLocationReadOnlyFragment.class, "CRM_CUSTOMER_CREATE_2_CRM_LOCATION_READONLY", true, bundle);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name from the arguments is optional and is used only as the title until the detail
        // loads.
        if (this.bundle.containsKey("name"))
            this.mCustomerName = this.bundle.getString("name", "");
        // The customer id is the base class's resource id, so every request here uses mResourceId.
        this.mCustomerId = this.mResourceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_customer_detail, container, false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each view must already be found by initHeadView and initOtherView; a null entry would
        // throw NullPointerException in the loop below.
        View[] views = {this.mHeadStarBtn, this.mHeadOperateBtn, this.mTextManagerName, this.mTextStatus, this.mTextLevel, this.mTextDetail, this.mTextPartner, this.mTextLocation};

        int viewsLength = views.length;

        for (int i = 0; i < viewsLength; i++) {
            View v = views[i];
            v.setOnClickListener(this);
        }

        // Long presses on contact rows go to ContactLongClickListener; row clicks are not set
        // here.
        this.mListView.getRefreshableView().setOnItemLongClickListener(new ContactLongClickListener(this));
    }

    public void setTextManagerView() {
        // Shows the first manager's "nick_name", or an empty text when there is no customer or
        // manager.
        if (this.mCustomerJObj != null) {
            JSONObject manager = getManagerJObj();
            if (manager != null)
                this.mTextManagerName.setText(manager.getString("nick_name"));
            else
                this.mTextManagerName.setText("");
        } else {
            this.mTextManagerName.setText("");
        }

        Drawable drawable;
        // Users who pass isCanTransferManager get the highlighted color and transfer arrow;
        // everyone else gets gray, matching the check in clickTransferManager.
        if (isCanTransferManager()) {
            this.mTextManagerName.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.tk_add_text_on));
            drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.crm_manager_transfer_arrow);
        } else {
            this.mTextManagerName.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.doc_dl_status_gray));
            drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.crm_manager_arrow_gray);
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextManagerName.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void setWebViewData() {
        super.setWebViewData();
        WebView webView = this.mWebView.getRefreshableView();
        WebViewJsBridge jsBridge = new WebViewJsBridge(baseActivity, getTag());
        // The page's JavaScript reaches the bridge under the name "iydbridge"; it is added before
        // the page loads so scripts can call it at once.
        webView.addJavascriptInterface(jsBridge, "iydbridge");
        loadWebViewResource();
        setWebViewClient();
        jsBridge.setRefreshListener(new CustomerDetailWebViewCallback(this) {

            @Override
            public void onLoadMoreFinished() {
                new CustomerDetailWebViewRefreshTask(this, 300L);
            }

            public void onNetError(String errorInfo) {
                // The error text is URI-encoded into the "content" query of the error page, so
                // spaces and symbols survive in the URL.
                String str = ApiUrls.errorPageUrl() + "?content=" + Uri.encode(errorInfo);
                CrmCustomerDetailFragment.this.mWebView.loadUrl(str);
                // Pull-to-refresh is turned off on the error page; onReload rebuilds the WebView
                // setup by calling setWebViewData again.
                CrmCustomerDetailFragment.this.mWebView.setMode(PullMode.DISABLED);
            }

            @Override
            public void onRefreshFinished() {
                // Ends the pull-to-refresh animation once the page reports that its refresh is
                // done.
                CrmCustomerDetailFragment.this.mWebView.onRefreshComplete();
            }

            public void onReload() {
                CrmCustomerDetailFragment.this.setWebViewData();
            }
        });
    }

    @Override
    protected void setWebViewListener() {
        super.setWebViewListener();
        // BillItemClickListener is the WebView's pull-to-refresh listener.
        this.mWebView.setOnRefreshListener(new BillItemClickListener(this));
    }

    /**
     * Set once in onCreate from mResourceId and then used by every server call and picker
     * argument.
     */
    String mCustomerId;
    private String mCustomerName;
    ConfirmDialog mCancelRelateDialog;
    private  TextView mTextDetail;
    private ImageView mHeadOperateBtn;
    TextView mTextPartner;
    TextView mTextStatus;
    TextView mTextLevel;
    TextView mTextManagerName;
    private TextView mTextLocation;
    CrmListAdapter mContactAdapter;

    /**
     * Records which action opened the current picker; the result callbacks compare it
     * case-insensitively to choose what to do.
     */
    String mClickType = "";
    /**
     * The last loaded customer detail; null until the detail reply arrives, and every getter and
     * text setter checks it or relies on a caller that does.
     */
    JSONObject mCustomerJObj;
    /**
     * Follow state as last read from "is_follow"; decides the operation clickHeadStar sends.
     */
    boolean mIsFollow = false;
    ImageView mHeadStarBtn;

    /**
     * Created on the first tap of the action button and reused on later taps.
     */
    OperateListPop mCreateContactPop;
}
