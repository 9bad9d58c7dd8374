/*
 * Lists departments as GroupEntry rows, each with a name and a manage icon. Every bind sets the
 * row's holder as the icon's click listener and records the position. This makes a recycled row
 * act on the entry it currently shows. The holder reaches back through the activity field to find
 * or start fragments.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private List items;
    private LayoutInflater mInflater;
    /**
     * Package-private so that GroupItemHolder can look up and start fragments.
     */
    BaseActivity activity;

    public GroupListAdapter(BaseActivity activity) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.items = new ArrayList<GroupEntry>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public GroupEntry getEntry(int position) {
        return (GroupEntry)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItemHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.row_settings_group_item, parent, false);
            holder = new GroupItemHolder(this, view);
            initHolder(view, holder);
        } else {
            holder = (GroupItemHolder) view.getTag();
        }
        GroupEntry group = getEntry(position);
        holder.titleText.setText(group.name);
        holder.manageButton.setOnClickListener(holder);
        // Must be refreshed on every bind, since convertView may have shown another entry before.
        holder.setPosition(position);
        return view;
    }

    /**
     * A null list keeps the current items, but the view is still refreshed.
     */
    public void setItems(List groups) {
        if(groups != null) {
            items.clear();
            items.addAll(groups);
        }
        notifyDataSetChanged();
    }

    private void initHolder(View view, GroupItemHolder holder) {
        holder.titleText = (TextView)view.findViewById(R.id.groupName);
        holder.manageButton = (ImageView) view.findViewById(R.id.ivGroupManage);
    }
}
