/*
 * Handles taps on one contact card for a SelectableContactAdapter. A tap on the select icon opens
 * the contact's action menu or toggles its selection, depending on the adapter's showActionMenu
 * flag. A tap anywhere else opens the contact detail fragment, passing the contact's name and uuid
 * in a bundle.
 */
package adapters;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.crm.CrmContactDetailFragment;

class ContactCardHolder extends ItemViewHolder {

    final SelectableContactAdapter adapter;

    TextView nameText;
    TextView companyText;
    TextView contactText;
    TextView remarkText;
    TextView dateText;
    ImageView selectIcon;

    public ContactCardHolder(SelectableContactAdapter adapter, View view, boolean compact) {
        super(view, compact);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Looks the contact up by the position the adapter stored before binding this row, so it
        // matches the card currently shown.
        CrmContact contact = adapter.getRecord(getPosition());
        if (v.getId() == R.id.card_contact_selected_iv) {
            // 显示更多
            if(adapter.showActionMenu){
                adapter.showContactActions(contact);
            }else{
                adapter.toggleSelection(contact);
            }
        }else {
            //  查看联系人详细信息
            Bundle args = new Bundle();
            args.putString("name", contact.getName());
            args.putString("uuid", contact.getUuid());

            adapter.activity.startFragment(CrmContactDetailFragment.class, "CRM_CONTACT_LIST_2_DETAIL", true, args);
        }

    }
}
