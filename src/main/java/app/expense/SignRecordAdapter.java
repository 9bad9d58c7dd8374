/*
 * Keeps an editable list of sign records, each an AdjunctFilter, and renders each as a row with
 * status, date label and remark. Callers change the list through index-checked replace and remove
 * methods and a null-checked add, each refreshing the view. Records can be looked up by uuid, or
 * all uuids collected.
 */
package app.expense;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.filter.model.AdjunctFilter;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignRecordAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    private List records;
    
    public SignRecordAdapter(BaseActivity host) {
        mInflater = LayoutInflater.from(host);
        records = new ArrayList();
    }
    
    /**
     * A hint of "1", compared ignoring case, shows the sign-in label and any other hint sign-out;
     * the filter's label fills the date view and its value the remark.
     */
    private void bindRecord(SignRecordViewHolder vh, AdjunctFilter filter) {
        final String hint = filter.getHint();
        final boolean out = hint.equalsIgnoreCase("1");
        vh.statusView.setText(out ? "签到" : "签退");
        vh.dateView.setText(filter.getLabel());
        vh.remarkView.setText(filter.getValue());
    }
    
    private void bindViews(View view, SignRecordViewHolder vh) {
        vh.statusView = (TextView)view.findViewById(R.id.TV_sign_status);
        vh.dateView = (TextView)view.findViewById(R.id.TV_sign_date);
        vh.remarkView = (TextView)view.findViewById(R.id.TV_remark);
    }
    
    /**
     * Out-of-range indices are ignored silently, with no refresh.
     */
    public void replaceRecord(int index, AdjunctFilter record) {
        if(index >= 0 && index < records.size()) {
            records.set(index, record);
            notifyDataSetChanged();
        }    
    }
    
    /**
     * A null record is not added, yet the view is still refreshed.
     */
    public void addRecord(AdjunctFilter record) {
        if(record != null) {
            records.add(record);
        }
        notifyDataSetChanged();
    }
    
    public void removeRecord(int index) {
        if(index >= 0 && index < records.size()) {
            records.remove(index);
            notifyDataSetChanged();
        }
    }
    
    public AdjunctFilter getRecordAt(int index) {
        return (AdjunctFilter) records.get(index);
    }


    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecordAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignRecordViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sign_record_item, parent, false);
            vh = new SignRecordViewHolder(this, convertView);
            bindViews(convertView, vh);
        } else {
            vh = (SignRecordViewHolder) convertView.getTag();
        }
        AdjunctFilter sp = getRecordAt(position);
        bindRecord(vh, sp);
        return convertView;
    }
    
    /**
     * Returns the uuids in list order in a new list, so changing it leaves the records alone.
     */
    public List collectKeys() {
        List keys = new ArrayList();
        Iterator itr = records.iterator();
        while(itr.hasNext()) {
            AdjunctFilter record = (AdjunctFilter)itr.next();
            keys.add(record.getUuid());
        }
        return keys;
    }
    
    /**
     * Matches uuids ignoring case and returns the first hit, or -1 when none match. Example:
     * records with uuids A and b give 1 for B.
     */
    public int indexOfRecord(String uuid) {
        final int size = records.size();
        for(int i = 0; i<size; i++) {
            AdjunctFilter record = (AdjunctFilter)records.get(i);
            if(record.getUuid().equalsIgnoreCase(uuid)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the live list; edits through it skip notifyDataSetChanged, so the caller must
     * refresh.
     */
    public List getRecords() {
        return records;
    }
    
    /**
     * Copies the elements into the existing list, so later changes to the argument do not affect
     * rows; null keeps the current rows but still refreshes.
     */
    public void setRecords(List dataset) {
        if(dataset != null) {
            records.clear();
            records.addAll(dataset);
        }
        notifyDataSetChanged();
    }

}
