/*
 * Shows CRM contacts as simple rows with a name, a bracketed customer name and a status icon. The
 * inherited getView calls createView only for CrmContact items. createView inflates a row only
 * when no recycled view is given, then bindContact fills it from the contact at that position.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.List;

public class ContactListAdapter extends CrmListAdapter {


    public ContactListAdapter(BaseActivity parent) {
        super();
        this.activity = parent;
        mInflater = LayoutInflater.from(activity);

    }



    private void bindContact(ContactViewHolder holder, int position) {
        // Reached only through createView, which the base getView calls only when the record at
        // this position is a CrmContact, so contact is non-null here.
        CrmContact contact = getRecord(position);

        // 名字
        holder.nameText.setText(contact.getName());
        // 公司
        CrmCustomer customer = contact.getCustomer();
        if (customer != null) {
            String companyName = customer.getName();
            holder.companyText.setText("[" + companyName + "]");
        }else {
            holder.companyText.setText("");
        }

        // uuid 在 getUuids() 中时显示选中图标
        List<String> uuids = getUuids();
        if (uuids.contains(contact.getUuid())) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.select);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }


    }

    // 创建一个视图
    @Override
    protected View createView(int position,View convertView,ViewGroup parent,Person contact){

        // 联系人
        ContactViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_conatct, parent, false);

            holder = new ContactViewHolder(convertView);
            holder.nameText = convertView.findViewById(R.id.crm_contact_name_tv);
            holder.statusIcon = convertView.findViewById(R.id.crm_contact_selected_iv);
            holder.companyText = convertView.findViewById(R.id.crm_contact_customer_tv);

        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }



        bindContact(holder, position);
        return convertView;
    }



}
