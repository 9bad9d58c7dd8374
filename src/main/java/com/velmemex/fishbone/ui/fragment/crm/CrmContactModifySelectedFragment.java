/*
 * Shows a list of contacts that arrive already selected and hands the user's final choice back to
 * the screen that opened it. onCreate reads the "list" array out of the JSON object stored under
 * the bundle key "contacts". setData turns each entry into a CrmContact, loads the entries into
 * the adapter as both the items and the selection, and puts the count on the confirm button.
 * Confirm calls HandleSelectedUser by reflection on the fragment tagged mFromFragmentTagName, then
 * pops this fragment.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;

import adapters.ContactListAdapter;
import adapters.CrmListAdapter;
import callback.SelectUserCallback;
import app.common.CommonUtils;
import app.util.DisplayUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择的联系人列表。
 */
public class CrmContactModifySelectedFragment extends ShowItemListBaseFragment {

    protected CrmListAdapter contactsAdapter;
    protected JSONArray selectedArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (bundle.containsKey("contacts")) {
            JSONObject selectedObj = (JSONObject) bundle.get("contacts");
            Logger.getInstance().debug("selectedObj ret: " + selectedObj.toJSONString());
            if (null != selectedObj  && !selectedObj.isEmpty()) {
                // selectedArray stays null when the key is absent or the object is empty.
                // fetchCrmSignRecord then shows the no-data layout instead of the list.
                selectedArray = selectedObj.getJSONArray("list");
            }
        }

    }

    @Override
    protected void setData() {
        fetchCrmSignRecord();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new CrmContactModifySelectedItemClickListener(CrmContactModifySelectedFragment.this));
    }

    @Override
    protected void initAdapter() {
        // A ContactListAdapter is stored in a CrmListAdapter field. Every later selection call
        // goes through that wider type.
        contactsAdapter = new ContactListAdapter(baseActivity);
        mListView.setAdapter(contactsAdapter);

        int ypadding = DisplayUtil.dip2px(1);
        // The 1dp divider is converted to pixels and applied to the list inside mListView, not to
        // the wrapper.
        mListView.getRefreshableView().setDividerHeight(ypadding);
    }

    @Override
    protected void initHeadTitle(View view) {
        super.initHeadTitle(view);
        setTitle("已选择");
        mFinishRight.setVisibility(View.VISIBLE);
        // 确定按钮初始化为没有数字的
        mFinishRight.setText("确定");
    }

    private void fetchCrmSignRecord() {
        if (null == selectedArray || selectedArray.isEmpty()) {
            showNoDataLayout();
        } else {
            showListView();
            // Each JSON entry becomes exactly one CrmContact, in the same order as the array.
            ArrayList<CrmContact> customerArray = new ArrayList<> ();
            int len = selectedArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject customerObj = selectedArray.getJSONObject(i);
                customerArray.add(buildContact(customerObj));
            }

            contactsAdapter.setItems(customerArray);
            // The same list is passed as both the items and the selection, so every row starts out
            // selected.
            contactsAdapter.setSelectedItems(customerArray);
            contactsAdapter.notifyDataSetChanged();

            // The label is refreshed only after the selection is loaded. With three entries it
            // reads "确定(3)"; with none selected it falls back to "确定".
            updateFinishButtonText();
        }
    }

    @Override
    protected void clickFinishBtn() {
        super.clickFinishBtn();
        // The result is whatever the adapter holds as selected at the moment of the tap, including
        // any rows the user has deselected.
        List<CrmContact> s = contactsAdapter.getSelectedItems();
        handleDoneButton(s);
    }

    /**
     * uuid and name are always copied. A CrmCustomer is attached only when "customer_name" is
     * present; its id is then read from "customer_id" even if that key is missing.
     */
    protected CrmContact buildContact(JSONObject contactObj) {
        CrmContact ret = new CrmContact();
        ret.setId(contactObj.getString("uuid"));
        ret.setName(contactObj.getString("name"));

        if (contactObj.containsKey("customer_name")) {
            CrmCustomer customer = new CrmCustomer();
            customer.setName(contactObj.getString("customer_name"));
            customer.setId(contactObj.getString("customer_id"));
            ret.setCustomer(customer);
        }

        return ret;
    }

    // 处理确定按钮(通用处理)
    protected void handleDoneButton(List<CrmContact> contacts) {
        // 返回，然后修改来源页面的内容
        Fragment fragment = baseActivity.findFragmentByTag(mFromFragmentTagName);
        try {
            // Nothing is delivered when no fragment carries the tag or it does not implement
            // SelectUserCallback. The method is looked up by the string "HandleSelectedUser", so
            // renaming that method breaks this call only at runtime. It receives the contacts,
            // true and an empty Bundle.
            if (fragment instanceof SelectUserCallback) {
                Bundle bundle = new Bundle();

                // 传入的是CrmContact对象
                Object[] methodArgs = new Object[]{contacts, true, bundle};
                CommonUtils.invokeMethod(fragment, "HandleSelectedUser", methodArgs);
            }
        } catch (Exception e){
            // A reflection failure is only logged. popSelf below still runs, so the page closes
            // either way.
            Logger.getInstance().error(e.getMessage());
        }

        // 返回上一页
        popSelf();
    }

    protected void updateFinishButtonText() {
        String buttonText;
        int selectedCount = contactsAdapter.getSelectedItems().size();
        if (selectedCount > 0) {
            buttonText = "确定(" + selectedCount + ")";
        } else {
            buttonText = "确定";
        }

        mFinishRight.setText(buttonText);
    }
}
