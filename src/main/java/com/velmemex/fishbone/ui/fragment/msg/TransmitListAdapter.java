/*
 * List adapter for forward targets. setContacts replaces its own list of rows and redraws, and
 * getView fills a new or recycled row with an image and a name. Every row must be a BaseEntity.
 * Groups show their icon resource, and every other row is cast to Person and gets its avatar
 * loaded.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of people and groups to forward to: avatar and name.
 */
class TransmitListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * setContacts copies the given items into this list, so later changes to the caller's list
     * don't show until the next call.
     */
    private final List<Object> contacts = new ArrayList<Object>();

    TransmitListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    void setContacts(List<Object> list) {
        contacts.clear();
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Both the image and the name are set on every call, so
        // none of its old content remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.msg_transmit_list_item, parent, false);
        }
        BaseEntity entity = (BaseEntity) contacts.get(position);
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.msg_transmit_item_avatar);
        // Groups are tested first; every other row must be a Person for the cast below.
        if (entity instanceof GroupBase) {
            avatar.setImageResource(((GroupBase) entity).getIconResId());
        } else {
            CommonUtils.loadAvatar(avatar, (Person) entity);
        }
        ((TextView) convertView.findViewById(R.id.msg_transmit_item_name)).setText(entity.getName());
        return convertView;
    }
}
