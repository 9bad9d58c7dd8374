/*
 * Shows people as rows with an avatar and a name. addContacts appends to the current list.
 * setNames replaces the list with the Person objects that ContactManager finds or creates for each
 * name string. Both refresh the list view.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.CommonUtils;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SimpleContactAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List people;

    public SimpleContactAdapter(BaseActivity activity) {
        this.people = new ArrayList<Person>();
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRowHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.row_simple_contact_avatar, parent, false);
            holder = new ContactRowHolder(view);
            initHolder(holder, view);
        } else {
            holder = (ContactRowHolder) view.getTag();
        }
        bindPerson(holder, position);
        return view;
    }

    private void initHolder(ContactRowHolder holder, View view) {
        holder.avatar = (CircleImageView) view.findViewById(R.id.contact_avatar);
        holder.nameText = (TextView)view.findViewById(R.id.contact_name);
    }

    private void bindPerson(ContactRowHolder holder, int position) {
        Person p = getContact(position);
        CommonUtils.loadAvatar(holder.avatar, p);
        holder.nameText.setText(p.getName());
    }

    public Person getContact(int position) {
        return (Person) people.get(position);
    }

    /**
     * Appends without checking for duplicates; a null list is ignored.
     */
    public void addContacts(List members) {
        if(members != null) {
            this.people.addAll(members);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored and an empty one clears the rows. Elements must be Strings or the
     * loop's cast throws. The new list is fully built before the old one is cleared, so a failure
     * while resolving names leaves the previous people shown.
     */
    public void setNames(ArrayList userNames) {
        if (userNames != null) {
            if (userNames.isEmpty()) {
                people.clear();
                notifyDataSetChanged();
            } else {
                ArrayList<Person> list = new ArrayList<Person>();
                for (String name : (ArrayList<String>) userNames) {
                    Person info = ContactManager.getInstance().getOrCreatePerson(name);
                    list.add(info);
                }
                people.clear();
                people.addAll(list);
                notifyDataSetChanged();
            }
        }
    }
}
