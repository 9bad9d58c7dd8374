/*
 * Lists DailySignSummary entries, each row showing the user's name, the date with its weekday, and
 * the sign-in and sign-out times. getView reuses recycled rows through the holder in their tag.
 * bindRecord then fills the row and calls bindTime once for each of the two sign records.
 * setRecords replaces the held list while addRecords appends to it.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.DateUtil;
import attendance.DailySignSummary;
import attendance.SignRecord;
import attendance.SignStatus;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SignRecordAdapter extends BaseAdapter {
    private BaseActivity activity;
    private LayoutInflater mInflater;
    private List records;

    public SignRecordAdapter(BaseActivity activity) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.records = new ArrayList();
    }

    private void bindRecord(DailySignSummary record, SignRecordViewHolder holder) {
        // The displayed name comes from ContactManager's person for the record's user id, not from
        // the summary itself.
        String name = ContactManager.getInstance().getUserPerson(record.getUserId()).getName();

        holder.titleView.setText(name);
        // The date and weekday are joined by two spaces on one line.
        holder.timeView.setText(record.getSysDate() + "  " + record.getSysWeek());

        SignRecord signIn = record.getSignIn();
        SignRecord signOut = record.getSignOut();

        bindTime(holder.signInView, signIn, true);
        bindTime(holder.signOutView, signOut, false);
    }

    private void bindViews(View view, SignRecordViewHolder holder) {
        holder.titleView = (TextView) view.findViewById(R.id.person_name);
        holder.timeView = (TextView) view.findViewById(R.id.record_time);
        holder.signInView = (TextView) view.findViewById(R.id.sign_in);
        holder.signOutView = (TextView) view.findViewById(R.id.sign_out);
    }

    /**
     * A null record empties the view, as a new row shows it; a non-null one sets its text and color.
     */
    private void bindTime(TextView view, SignRecord signRecord, boolean isIn) {
        String tip = null;

        // The prefix is the sign-in label when isIn is true and the sign-out label otherwise.
        if (isIn) {
            tip = "签到：";
        } else {
            tip = "签退：";
        }

        if (signRecord == null) {
            view.setText("");
        } else {

            String timeText = tip;
            // A record without a sign time still shows its prefix followed by the no-record text.
            // A time such as 8:05 is formatted with pattern H:mm as "8:05", with no leading zero
            // on the hour.
            if (signRecord.getSignTime() != null) {
                timeText += DateUtil.formatDate(signRecord.getSignTime(), "H:mm");
            } else {
                timeText += "无记录";
            }
            view.setText(timeText);

            SignStatus status = signRecord.getStatus();
            // Normal and leave statuses get the normal color. Any other status, including null,
            // gets the off-work color, because both == checks fail.
            if (status == SignStatus.TYPE_NORMAL || status == SignStatus.TYPE_LEAVE) {
                view.setTextColor(activity.getResources().getColor(R.color.sign_normal_color));
            } else {
                view.setTextColor(activity.getResources().getColor(R.color.sign_offwork_color));
            }
        }
    }

    /**
     * Indexes straight into the list with no range check, so callers pass positions below
     * getCount.
     */
    public DailySignSummary getRecord(int i) {
        return (DailySignSummary) records.get(i);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SignRecordViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.sign_record_item, viewGroup, false);

            holder = new SignRecordViewHolder(view);
            bindViews(view, holder);

        } else {
            holder = (SignRecordViewHolder) view.getTag();
        }

        bindRecord(getRecord(i), holder);

        return view;
    }

    public void setRecords(List records) {
        // A null list leaves the current rows in place but still notifies observers.
        if (records != null) {
            this.records.clear();
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, so earlier positions keep their records.
     */
    public void addRecords(List records) {
        if (records != null) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }
}
