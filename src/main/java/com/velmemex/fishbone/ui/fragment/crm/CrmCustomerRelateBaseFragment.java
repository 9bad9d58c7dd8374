/*
 * Base screen for searching CRM contacts and picking several of them, returning the choice to the
 * fragment that opened it. Arguments choose the scope, the customer and the relation filter, and
 * may pre-select contact uuids. fetchData pages through CrmService, using the adapter's current
 * count as the offset, and results return through mDataCallback. Selections can be reviewed on a
 * separate check screen, which receives them as JSON and sends edits back through
 * HandleSelectedUser. Finish passes the selection to the caller by reflection and then pops this
 * screen.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmRecordType;
import com.velmemex.fishbone.crm.CrmService;

import adapters.ContactListAdapter;
import callback.SelectUserCallback;
import app.common.CommonUtils;
import app.util.DisplayUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择CRM联系人基础类
 */
public class CrmCustomerRelateBaseFragment extends ShowItemListBaseFragment implements SelectUserCallback {
    /**
     * Argument keys read in onCreate; IS_RELATED_WITH_CUSTOMER holds an int that
     * CrmRecordType.fromValue converts.
     */
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String IS_RELATED_WITH_CUSTOMER = "IS_RELATED";
    public static final String SCOPE = "SCOPE";
    public static final String SELECT_CONTACT_ID = "SELECT_CONTACT_ID";

    protected ContactListAdapter mContactAdapter;

    /**
     * Defaults used when no arguments override them: scope "all", no customer id, and no relation
     * filter (TYPE_ALL).
     */
    protected String mScope = "all";
    protected String mCustomerId = "";
    protected CrmRecordType mIsRelatedWithCustomer = CrmRecordType.TYPE_ALL;
    /**
     * Uuid strings of contacts to pre-select, taken from SELECT_CONTACT_ID.
     */
    protected ArrayList contactList;

    //更新UI数据
    protected Handler mDataCallback = new Handler(new DeleteConfirmCallback(this));

    /**
     * Flattens a contact into the JSON shape that
     * CrmCustomerRelateContactCheckFragment.buildContact reads back. Missing customer, manager or
     * comment values become Chinese placeholder strings. When there is no customer, customer_id is
     * left out entirely.
     */
    private JSONObject crmContact2JsonObj(CrmContact contact) {
        JSONObject object = new JSONObject();
        object.put("name", contact.getName());
        object.put("uuid", contact.getUuid());
        if (contact.getCustomer() != null) {
            object.put("customer_name", contact.getCustomer().getName());
            object.put("customer_id", contact.getCustomer().getUuid());
        } else {
            object.put("customer_name", "暂无客户名");
        }

        Person manager = contact.getManager();
        if (manager != null) {
            object.put("manager", manager.getName());
        } else {
            object.put("manager", "暂无负责人");
        }

        String comment = contact.getLastComment();
        object.put("last_comment", TextUtils.isEmpty(comment) ? "暂无过程记录" : comment);
        object.put("last_up_date", contact.getLastUpdateDate());

        return object;
    }

    /**
     * The offset is the number of rows already in the adapter and the page size is 20; for
     * example, with 40 rows loaded the request asks for rows 40 to 59.
     */
    private void fetchData() {
        showLoadingOnImageView(R.id.img_loading);
        CrmService.getInstance().listContacts(mScope, mContactAdapter.getCount(), 20, mIsRelatedWithCustomer, mCustomerId, mSearchText, mDataCallback);
    }

    /**
     * Called back by the check screen; a non-null list replaces the whole selection and refreshes
     * the label, while null leaves everything unchanged.
     */
    public void HandleSelectedUser(ArrayList value, Boolean state, Bundle bundle) {
        if (value != null) {
            mContactAdapter.clearSelectedItems();
            mContactAdapter.addSelectedItems(value);
            mContactAdapter.notifyDataSetChanged();
            updateSelectedItemName();
        }
    }

    /**
     * After the parent's finish handling, the current selection is handed back to the caller.
     */
    @Override
    protected void clickFinishBtn() {
        super.clickFinishBtn();
        handleSelectCrmContact(mContactAdapter.getSelectedItems());
    }

    /**
     * Serializes the selection under "list" and opens the check screen, passing this fragment's
     * tag as fragment_name so that screen can find this one again.
     */
    @Override
    protected void clickModifySelectedItemsLayout() {
        super.clickModifySelectedItemsLayout();
        List<CrmContact> selectedContacts = mContactAdapter.getSelectedItems();

        Logger.getInstance().debug("selectedContacts.size() : " + selectedContacts.size());

        JSONArray resultArray = new JSONArray();
        for (CrmContact crmContact : selectedContacts) {
            resultArray.add(crmContact2JsonObj(crmContact));
        }

        JSONObject selectedObj = new JSONObject();
        selectedObj.put("list", resultArray);

        Logger.getInstance().debug("selectedObj : " + selectedObj.toJSONString());

        Bundle bun = new Bundle();
        bun.putSerializable("contacts", selectedObj);
        bun.putString("fragment_name", this.getTag());

        baseActivity.openFragment(CrmCustomerRelateContactCheckFragment.class, "CRM_CUSTOMER_REL_CONTACT_2_CHECK_CONTACTS", true, bun);
    }

    /**
     * Clearing the adapter first makes the new search start at offset 0.
     */
    @Override
    protected void clickSearchBtn() {
        super.clickSearchBtn();
        mContactAdapter.clearAll();
        fetchData();
    }

    /**
     * The caller is located by mFromFragmentTagName, and HandleSelectedUser is invoked on it by
     * reflection with state true and an empty Bundle. A reflection failure is only logged, and
     * this screen pops itself in every case, even when no caller is found.
     */
    protected void handleSelectCrmContact(List selectedContacts) {
        Fragment fragment = baseActivity.findFragment(mFromFragmentTagName);
        if (fragment instanceof SelectUserCallback) {
            try {
                CommonUtils.invokeMethod(fragment, "HandleSelectedUser", new Object[]{selectedContacts, Boolean.valueOf(true), new Bundle()});
            } catch (Exception e) {
                Logger.getInstance().error(e.getMessage());
            }
        }
        popSelf();
    }

    /**
     * The top padding is negative 12 dp, which pulls the list content up, while left and right get
     * 12 dp each.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();
        mContactAdapter = new ContactListAdapter(baseActivity);
        mListView.setAdapter(mContactAdapter);
        mListView.getRefreshableView().setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(-12), DisplayUtil.dip2px(12), 0);
    }

    @Override
    protected void initHeadTitle(View view) {
        super.initHeadTitle(view);
        mTitle.setText("搜索联系人");
        mFinishRight.setText(R.string.ok);
        mFinishRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTab(View view) {
        super.initTab(view);
        mSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both flags are set before fetching so the result is appended as a further page.
     */
    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        mIsAppendData = true;
        mIsOnLoading = true;
        fetchData();
    }

    /**
     * Each value changes only when its key is present in the arguments; otherwise the field
     * defaults stay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.bundle != null) {
            if (this.bundle.containsKey(SCOPE)) {
                this.mScope = this.bundle.getString(SCOPE, "all");
            }
            if (this.bundle.containsKey(CUSTOMER_ID)) {
                this.mCustomerId = this.bundle.getString(CUSTOMER_ID, "");
            }
            if (this.bundle.containsKey(IS_RELATED_WITH_CUSTOMER)) {
                this.mIsRelatedWithCustomer = CrmRecordType.fromValue(this.bundle.getInt(IS_RELATED_WITH_CUSTOMER));
            }
            if (this.bundle.containsKey(SELECT_CONTACT_ID)) {
                this.contactList = this.bundle.getStringArrayList(SELECT_CONTACT_ID);
            }
        }
    }

    /**
     * Each pre-selected uuid becomes a stub CrmContact carrying only its uuid. After that, the
     * list is cleared and the first page is fetched.
     */
    @Override
    protected void setData() {
        super.setData();
        if (contactList != null && contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                String uuid = (String) contactList.get(i);
                CrmContact contact = new CrmContact();
                contact.setUuid(uuid);
                mContactAdapter.addSelectedItem(contact);
            }
        }
        mContactAdapter.clearAll();
        fetchData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new SelectDataCallback(this));
    }

    /**
     * No selection clears the label, and one contact shows that contact's name. Two or more show a
     * count, for example three contacts give "3个联系人".
     */
    public void updateSelectedItemName() {
        List<CrmContact> selectedContacts = mContactAdapter.getSelectedItems();

        if (selectedContacts == null || selectedContacts.isEmpty()) {
            mSelectedItemsName.setText("");
            return;
        }

        int size = selectedContacts.size();
        if (size == 1) {
            CrmContact value = selectedContacts.get(0);
            if (value != null) {
                mSelectedItemsName.setText(value.getName());
            }
        } else {
            mSelectedItemsName.setText(size + "个联系人");
        }
    }
}
