/*
 * Holds the views of one activity record row and handles its delete button. On a delete tap it
 * reads the record at the stored position and builds one-element JSON arrays holding the record
 * contact's uuid and the adapter's contact uuid. It then sends a "delete" share operation whose
 * reply goes to a DeleteRecordCallback.
 */
package adapters;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.ActivityRecord;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.ItemViewHolder;

class RecordViewHolder extends ItemViewHolder {
    TextView contentText;
    TextView timeText;
    TextView deleteButton;

    final ActivityRecordAdapter adapter;

    public RecordViewHolder(ActivityRecordAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.activity_record_delete_btn){
            ActivityRecord record = adapter.getRecord(this.getPosition());
            Person person = record.getContact();

            JSONArray persons = new JSONArray();
            persons.add(person.getUuid());
            JSONArray contacts = new JSONArray();
            contacts.add(adapter.contactUuid);

            // The Handler binds to the looper of the thread running onClick, the main thread, so
            // the callback can update the list.
            CrmService.getInstance().operateContactShare("delete", persons, contacts, new Handler(new DeleteRecordCallback(this,record)));
        }
    }
}
