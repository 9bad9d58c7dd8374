/*
 * Keeps an append-only list of SignRecord entries for a list view. addItems adds records to the
 * end and clearAll empties the list, each followed by notifyDataSetChanged. getView fills five
 * text fields per row from the record at that position. The list object is final and never
 * replaced, only cleared.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.SignRecord;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtil;

/**
 * CRM visit sign-ins: per row who signed, when, where, at which customer, and the note.
 */
public class SignRecordAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final List items = new ArrayList();

    public SignRecordAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows those records
     * twice; a null argument is ignored, without a refresh.
     */
    public void addItems(List records) {
        if (records != null) {
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.crm_sign_record, parent, false);
        }
        SignRecord record = (SignRecord) items.get(position);
        TextView creatorText = convertView.findViewById(R.id.crm_sign_record_creator);
        TextView timeText = convertView.findViewById(R.id.crm_sign_record_time);
        TextView addressText = convertView.findViewById(R.id.crm_sign_record_address);
        TextView customerText = convertView.findViewById(R.id.crm_sign_record_customer);
        TextView summaryText = convertView.findViewById(R.id.crm_sign_record_summary);
        // Creator, date, location and customer are each null-checked and shown as an empty string
        // when absent; the summary is passed to setText exactly as returned.
        creatorText.setText(record.getCreator() != null ? record.getCreator().getName() : "");
        // The pattern gives the date and the time to the minute: four-digit year, month, day,
        // hours and minutes, 16 characters in all.
        timeText.setText(record.getCreateDate() != null ? DateUtil.format(record.getCreateDate(), "yyyy-MM-dd HH:mm") : "");
        // The address column shows the location's area, not its full address.
        addressText.setText(record.getLocation() != null ? record.getLocation().getArea() : "");
        CrmCustomer customer = record.getCustomer();
        customerText.setText(customer != null ? customer.getName() : "");
        summaryText.setText(record.getSummary());
        return convertView;
    }
}
