/*
 * Lets the user pick CRM contacts from a paged, searchable list, keeps the picked set in the list
 * adapter, and hands it back to the fragment that opened this one. A prior selection arrives in
 * the bundle in onCreate and is rebuilt into contacts in setData, before the first page is
 * fetched. Search, reload and load-more all call fetchCrmSignRecord, which uses the adapter's row
 * count as the offset and delivers results through updateHandler. The finish button accepts the
 * selection only if every contact shares one customer or none has a customer. It then calls
 * HandleSelectedUser by reflection on the fragment named by mFromFragmentTagName and pops itself.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.CrmRecordType;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

import adapters.ContactListAdapter;
import adapters.CrmListAdapter;
import callback.SelectUserCallback;
import app.common.CommonUtils;
import app.util.DisplayUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class  CrmAddContactsFragment extends ShowItemListBaseFragment implements SelectUserCallback{

    protected CrmListAdapter contactsAdapter;
    protected String mCustomerId;

    /**
     * Receives the results of listContacts through UpdateHandlerCallback, which holds a reference
     * to this fragment.
     */
    private Handler updateHandler = new Handler(new UpdateHandlerCallback(this));

    /**
     * Prior selection read from the bundle, as JSON items with uuid and name plus customer_name
     * and customer_id when a customer exists; stays null when none was passed.
     */
    protected JSONArray selectedArray;

    /**
     * Replaces the adapter's selection with the given list and refreshes the summary label; a null
     * list leaves everything unchanged, and isFinish and params are not used.
     */
    public void HandleSelectedUser(ArrayList users,Boolean isFinish,Bundle params){
        if (users != null){
            contactsAdapter.clearSelectedItems();
            contactsAdapter.addSelectedItems(users);
            contactsAdapter.notifyDataSetChanged();

            updateSelectedItemName();
        }
    }

    @Override
    protected void clickFinishBtn() {
        super.clickFinishBtn();
        List<CrmContact> contacts = contactsAdapter.getSelectedItems();
        if (contacts != null){
            //选择的联系人，必须属于同一个客户
            int size = contacts.size();
            boolean existsNoCustomer = false;
            boolean allNoCustomer = true;
            boolean fail = false;
            for (int i = 0;i < size;i++){
                if (contacts.get(i).getCustomer() == null){
                    existsNoCustomer = true;
                } else {
                    allNoCustomer = false;
                }
            }

            //如果一个客户也没有，那么一定是成功的。
            if (!allNoCustomer){
                if (!existsNoCustomer){//都有客户，可能一样，可能不一样
                    // Compares customer ids pairwise and ignores case, so "C1" and "c1" count as
                    // the same customer.
                    for (int i = 0;i < size - 1;i++){
                        String customerId = contacts.get(i).getCustomer().getId();
                        for (int j = i + 1;j < size;j++){
                            if (!contacts.get(j).getCustomer().getId().equalsIgnoreCase(customerId)){
                                fail = true;
                                break;
                            }
                        }
                    }
                } else {//有些有，有些没有。肯定是失败的
                    fail = true;
                }
            }

            if (fail) {
                // Single-button notice; the listener is given the dialog so it can act on it.
                final ConfirmDialog dialog = new ConfirmDialog(baseActivity, "提示", DialogButton.BUTTON_ONE);
                dialog.setContent("选择联系人不属于同一个客户，请重新选择");
                dialog.setOnConfirmListener(new ContactMismatchListener(this,dialog));
                dialog.show();
            } else {
                handleDoneButton(contacts);
            }
        }

    }

    @Override
    protected void clickModifySelectedItemsLayout() {
        super.clickModifySelectedItemsLayout();
        Bundle bundle = new Bundle();
        List<CrmContact> crmContactList = contactsAdapter.getSelectedItems();
        JSONArray jsonArray = new JSONArray();

        // Customer fields are written only when a customer exists, which matches setData checking
        // for customer_name before it rebuilds one.
        for (CrmContact contact : crmContactList) {
            JSONObject item = new JSONObject();
            item.put("uuid",contact.getUuid());
            item.put("name",contact.getName());
            if (contact.getCustomer()!= null) {
                item.put("customer_name", contact.getCustomer().getName());
                item.put("customer_id", contact.getCustomer().getId());
            }
            jsonArray.add(item);
        }

        JSONObject retItem = new JSONObject();
        retItem.put("list", jsonArray);

        // Uses the same "contacts" key that onCreate reads, so the next screen can pass an edited
        // list back in the same shape.
        bundle.putSerializable("contacts", retItem);
        bundle.putString("fragment_name", getTag());

        baseActivity.startFragment(CrmContactModifySelectedFragment.class,"FRAGMENT_CRM_ADD_CONTACTS_2CRM_CONTACT_MODIFY_SELECTED",true,bundle);
    }

    @Override
    protected void clickSearchBtn(){
        super.clickSearchBtn();
        // Clearing first resets the offset, because fetchCrmSignRecord pages from
        // contactsAdapter.getCount().
        contactsAdapter.clearAll();
        fetchCrmSignRecord();

    }

    protected void fetchCrmSignRecord() {
        // Defaults to the user's own contacts and switches to all users' contacts when a customer
        // id limits the list.
        String queryUser = "me";
        if(!TextUtils.isEmpty(mCustomerId)){
            queryUser = "all";
        }

        showLoadingOnImageView(R.id.fragment_title);
        // The offset is the number of rows already loaded and the page size is 20, so after 40
        // rows the next request starts at 40.
        CrmService.getInstance().listContacts(queryUser, contactsAdapter.getCount(),
                20, CrmRecordType.TYPE_ALL, mCustomerId, mSearchText, updateHandler);
    }

    protected void handleDoneButton(List<CrmContact> contacts){
        Fragment fragment = baseActivity.findFragmentByTag(mFromFragmentTagName);
        // The callback runs only when the target implements SelectUserCallback; reflection errors
        // are logged, and popSelf still runs either way.
        if (fragment instanceof SelectUserCallback){
            try {
                CommonUtils.invokeMethod(fragment, "HandleSelectedUser", new Object[]{contacts, true, new Bundle()});
            } catch(Exception e){
                Logger.getInstance().error(e.getMessage());
            }
        }

        popSelf();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        setTitle(R.string.crm_contact_list_title);
        mSearchLayout.setVisibility(View.VISIBLE);
        mFinishRight.setVisibility(View.VISIBLE);

        showSelectedItemLayout();

        // setCompoundDrawables draws a drawable only within the bounds set on it, so the bounds
        // must be set before the call.
        Drawable drawable = getResources().getDrawable(R.drawable.title_bar_btn_done);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mFinishRight.setCompoundDrawables(drawable, null, null, null);
        mFinishRight.setText(R.string.ok);

        contactsAdapter = new ContactListAdapter(baseActivity);
        mListView.setAdapter(contactsAdapter);

        // Converts a 1dp divider into pixels for the current screen density.
        int dividerHeight = DisplayUtil.dip2px(1.0F);
        mListView.getRefreshableView().setDividerHeight(dividerHeight);

    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();

        // Both flags are set before the request so the fetch runs in append-and-loading mode.
        mIsAppendData = true;
        mIsOnLoading = true;

        fetchCrmSignRecord();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A customer id limits the list to that customer's contacts and makes fetchCrmSignRecord
        // query "all".
        if (bundle.containsKey("customer_id")) {
            mCustomerId = bundle.getString("customer_id");
        }

        if (bundle.containsKey("contacts")){
            JSONObject resJson = (JSONObject) bundle.get("contacts");
            Logger.getInstance().debug("selectedObj ret: " + resJson.toJSONString());
            if (resJson != null && !resJson.isEmpty()) {
                selectedArray = resJson.getJSONArray("list");
            }
        }
    }


    @Override
    protected void reloadData() {
        super.reloadData();
        contactsAdapter.clearAll();
        fetchCrmSignRecord();
    }

    @Override
    protected void setData() {
        // Restores the earlier selection before the first fetch.
        if (selectedArray != null){
            for(int i = 0;i < selectedArray.size();i++){
                JSONObject jo = selectedArray.getJSONObject(i);
                CrmContact crmContact = new CrmContact();
                crmContact.setUuid(jo.getString("uuid"));
                crmContact.setName(jo.getString("name"));
                if (jo.containsKey("customer_name")){
                    CrmCustomer customer = new CrmCustomer();
                    customer.setName(jo.getString("customer_name"));
                    customer.setId(jo.getString("customer_id"));
                    crmContact.setCustomer(customer);
                }
                contactsAdapter.addSelected(crmContact);
            }
        }
        updateSelectedItemName();

        fetchCrmSignRecord();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Item taps go to a listener that holds this fragment.
        mListView.setOnItemClickListener(new CrmAddContactsItemClickListener(this));
    }

    /**
     * Shows nothing when none are selected and the name when one is; for more it shows the count,
     * so 3 selections read "3个联系人".
     */
    public void updateSelectedItemName(){
        if(contactsAdapter.getSelectedItems() == null){
            mSelectedItemsName.setText("");
        } else {
            int selectedCount = contactsAdapter.getSelectedItems().size();
            if(selectedCount == 0){
                mSelectedItemsName.setText("");
            } else if(selectedCount == 1){
                CrmContact selectedUser = contactsAdapter.getSelectedItems().get(0);
                if(selectedUser != null){
                    mSelectedItemsName.setText(selectedUser.getName());
                }
            } else {
                mSelectedItemsName.setText(selectedCount + "个联系人");
            }
        }
    }

}
