/*
 * Backs a ListView of LocationData rows, each showing the area name and the distance followed by a
 * meter suffix. The adapter owns its own list: setItems copies entries into it, and addItem,
 * updateItem and removeItem edit it in place, then notify observers. updateItem and removeItem
 * find their target by uuid. getView inflates a row only when no recycled view is passed;
 * otherwise it reads the holder back from the view's tag.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.location.LocationData;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SignLocationListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Entries are cast to LocationData on every read, so only LocationData objects should be
     * stored here.
     */
    private List items;

    public SignLocationListAdapter(BaseActivity context) {
        this.mInflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    private void bindViews(View view, SignLocationItemViewHolder holder) {
        holder.nameView = (TextView) view.findViewById(R.id.location_name);
        holder.distanceView = (TextView) view.findViewById(R.id.location_distance);
    }

    private void bindItem(SignLocationItemViewHolder holder, LocationData location) {
        holder.nameView.setText(location.getArea());
        // The distance is converted to text and the meter suffix is appended, e.g. 120 shows as
        // 120米.
        holder.distanceView.setText(location.getDistance() + "米");
    }

    /**
     * Returns null instead of throwing when i is at or past the end, e.g. i = 3 when there are
     * three items.
     */
    public LocationData getLocation(int i) {
        if (i < items.size())
            return (LocationData) items.get(i);

        return null;
    }

    public void addItem(LocationData locationData) {
        if (locationData != null) {
            items.add(locationData);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first entry with the same uuid is replaced. When no uuid matches, the list is
     * unchanged but observers are still notified.
     */
    public void updateItem(LocationData locationData) {
        // 根据uuid标识替换
        for (int i = 0; i < items.size(); i++) {
            LocationData data = (LocationData) items.get(i);
            if (data.getUuid().equals(locationData.getUuid())) {
                items.set(i, locationData);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose uuid equals the argument. The break is needed because
     * entries after it shift down one index.
     */
    public void removeItem(String uuid) {
        // 根据uuid标识移除
        for (int i = 0; i < items.size(); i++) {
            LocationData data = (LocationData) items.get(i);
            if (data.getUuid().equals(uuid)) {
                items.remove(i);
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getLocation(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SignLocationItemViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.view_sign_location_list_item, viewGroup, false);

            holder = new SignLocationItemViewHolder(view);
            bindViews(view, holder);

        } else {
            holder = (SignLocationItemViewHolder) view.getTag();
        }

        bindItem(holder, getLocation(i));

        return view;
    }

    /**
     * A null argument keeps the current entries, and observers are notified either way.
     */
    public void setItems(List items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }
}
