/*
 * Dialog item action that saves a contact to the device through CommonUtils.saveContact. It copies
 * name, mobile, email, phone and job name into a JSON object under fixed keys, adds the customer
 * name under "comp", then dismisses the adapter's shared action dialog.
 */
package adapters;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

import app.common.CommonUtils;

class SaveContactListener implements DialogItemClickListener {
    final CrmContact contact;
    final SelectableContactAdapter adapter;

    SaveContactListener(SelectableContactAdapter adapter,CrmContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onOperateSelected(int position) {
        JSONObject object = new JSONObject();
        object.put("user_name",contact.getName());
        object.put("mobile",contact.getMobile());
        object.put("email",contact.getEmail());
        object.put("phone",contact.getPhone());
        object.put("user_job_name",contact.getJobName());
        CrmCustomer customer = contact.getCustomer();
        // Without a customer the "comp" key is left out entirely rather than set empty.
        if(customer != null){
            object.put("comp",customer.getName());
        }


        CommonUtils.saveContact(adapter.activity,object);
        adapter.actionDialog.dismiss();
    }
}
