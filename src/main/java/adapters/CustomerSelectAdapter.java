/*
 * Renders customer rows on top of CrmListAdapter, using its items, inflater and selection check.
 * getView reads each customer through getCompany and sets a check box from isObjectSelected.
 * Selection mode is a flag that is read only while rows are drawn.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.ui.BaseActivity;

/**
 * A list of CRM customers to pick from: each row shows the customer's name, with a check box
 * when the list is selectable.
 */
public class CustomerSelectAdapter extends CrmListAdapter {
    private boolean selectable;

    public CustomerSelectAdapter(BaseActivity activity) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Bounds-checked lookup: a position below 0, or at or past the item count, returns null
     * instead of throwing, and getView then shows an empty name.
     */
    public CrmCustomer getCompany(int position) {
        if (position >= 0 && position < items.size()) {
            return (CrmCustomer) items.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        // A recycled row already carries its holder as the view tag, so the two findViewById
        // lookups run only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.crm_customer_select_list_item, parent, false);
            holder = new CustomerViewHolder(convertView);
            holder.nameText = convertView.findViewById(R.id.customer_select_name);
            holder.checkBox = convertView.findViewById(R.id.customer_select_check);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }
        CrmCustomer customer = getCompany(position);
        holder.nameText.setText(customer != null ? customer.getName() : "");
        // setSelectable does not refresh the list, so a change shows only as rows are redrawn;
        // with the flag false the check box is GONE and takes no space.
        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(isObjectSelected(customer));
        return convertView;
    }
}
