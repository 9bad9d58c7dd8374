/*
 * Lists activity records for one contact in a ListView, keeping them in an in-memory list. Callers
 * fill the list with addRecords and shrink it with clearAll or removeRecord, and each of these
 * calls notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled
 * view is passed in and wires that row's delete button to a RecordViewHolder. It then stores the
 * row position on the holder before binding, so a delete tap can look the record up again. The
 * contact uuid given at construction is read by that holder when it sends the delete request.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.DateUtil;
import app.util.DisplayUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.ActivityRecord;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

public class ActivityRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list; getRecord casts each entry to ActivityRecord, so only ActivityRecord objects may
     * be added.
     */
    private ArrayList records = new ArrayList();
    String contactUuid;
    private boolean showDelete;

    public ActivityRecordAdapter(BaseActivity activity,String uuid,boolean delete){
        this.inflater = LayoutInflater.from(activity);
        this.contactUuid = uuid;
        this.showDelete = delete;
    }

    private void bindRecord(int position,RecordViewHolder holder){
        ActivityRecord record = getRecord(position);
        if(record != null){
            Person person = record.getContact();
            // Starts empty so that a row whose record has no contact shows a blank name instead of
            // keeping the name from a recycled row.
            String name = "";
            if(person != null){
                name = person.getName();
            }
            holder.contentText.setText(name);

            long timeStamp = record.getTime();
            // A zero time clears the field instead of formatting the epoch. Other values use a
            // pattern with unpadded month and day, two spaces, then two-digit hours and minutes.
            if(timeStamp == 0){
                holder.timeText.setText("");
            }else{
                Date date = new Date(timeStamp);
                String displayText = DateUtil.format(date,"yyyy-M-d  HH:mm");
                holder.timeText.setText(displayText);
            }
        }
    }

    public void removeRecord(ActivityRecord record){
        if(record != null){
            records.remove(record);
            notifyDataSetChanged();
        }
    }

    public ActivityRecord getRecord(int position){
        return (ActivityRecord)records.get(position);
    }

    public void clearAll(){
        records.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        RecordViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.list_item_activity_record,parent,false);
            holder = new RecordViewHolder(this,view);

            holder.contentText = view.findViewById(R.id.activity_record_content_tv);
            holder.timeText = view.findViewById(R.id.activity_record_time_tv);
            holder.deleteButton = view.findViewById(R.id.activity_record_delete_btn);
            holder.deleteButton.setOnClickListener(holder);

            // Caps the content text at two thirds of the screen width, e.g. 720 px on a 1080 px
            // wide screen.
            holder.contentText.setMaxWidth(DisplayUtil.getScreenWidth() * 2 /3);

            // Set only when the row is inflated; this is enough because showDelete is fixed for
            // the adapter's lifetime.
            holder.deleteButton.setVisibility(this.showDelete ? View.VISIBLE:View.GONE);
        }else{
            holder = (RecordViewHolder)view.getTag();
        }

        // Must run for recycled rows too, because the holder's click handler finds its record by
        // this position.
        holder.setPosition(position);
        bindRecord(position,holder);


        return view;
    }

    public void addRecords(ArrayList source){
        if(source != null){
            records.addAll(source);
            notifyDataSetChanged();
        }
    }

    public ArrayList getRecords(){
        // Returns the live list itself, so changes made through it skip notifyDataSetChanged.
        return records;
    }
}
