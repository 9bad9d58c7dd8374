/*
 * Review screen for contacts picked on the relate screen. It rebuilds CrmContact objects from the
 * JSON produced by crmContact2JsonObj and lists them in a ContactListAdapter.
 */
package com.velmemex.fishbone.ui.fragment.crm;


import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;

import adapters.ContactListAdapter;
import app.util.DisplayUtil;

public class CrmCustomerRelateContactCheckFragment extends CrmContactModifySelectedFragment {

    /**
     * Reads back the keys written by crmContact2JsonObj. A customer and a manager object are
     * always attached, even when they hold only placeholder text, and customer_id may be null.
     * fastjson's getLongValue yields 0 when last_up_date is absent.
     */
    @Override
    protected CrmContact buildContact(JSONObject obj) {
        CrmContact contact = new CrmContact();
        contact.setName(obj.getString("name"));
        contact.setUuid(obj.getString("uuid"));

        CrmCustomer customer = new CrmCustomer();
        customer.setName(obj.getString("customer_name"));
        customer.setUuid(obj.getString("customer_id"));
        contact.setCustomer(customer);

        Person manager = new Person();
        manager.setName(obj.getString("manager"));
        contact.setManager(manager);

        contact.setLastComment(obj.getString("last_comment"));
        contact.setLastUpdateDate(obj.getLongValue("last_up_date"));

        return contact;
    }

    /**
     * Super is not called here, so this adapter and a 10 dp divider gap take the place of the
     * parent's list setup.
     */
    @Override
    protected void initAdapter() {
        contactsAdapter = new ContactListAdapter(baseActivity);
        mListView.setAdapter(contactsAdapter);

        int padding = DisplayUtil.dip2px(10);
        mListView.getRefreshableView().setDividerHeight(padding);
    }

}
