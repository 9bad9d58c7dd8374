/*
 * Shows a list of LocationData options, one row per option labelled with its area; setOptions
 * swaps in a new list.
 */
package com.velmemex.fishbone.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import app.location.LocationData;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends BaseListAdapter {
    protected LayoutInflater mInflater;
    /**
     * Elements must be LocationData, since getOption casts each one.
     */
    private List options;

    public OptionListAdapter(Activity activity) {
        options = new ArrayList();
        mInflater = activity.getLayoutInflater();
    }

    public int getCount() {
        return options.size();
    }

    public Object getItem(int position) {
        return getOption(position);
    }

    public LocationData getOption(int position) {
        return (LocationData) options.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        OptionItemHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.row_day_slide_location, parent, false);
            holder = new OptionItemHolder(view);
            holder.labelText = (TextView) view.findViewById(R.id.labelText);
        } else {
            holder = (OptionItemHolder) view.getTag();
        }
        bindOption(holder, position);
        return view;
    }

    private void bindOption(OptionItemHolder holder, int position) {
        LocationData item = getOption(position);
        holder.labelText.setText(item.getArea());
    }

    /**
     * A null list is ignored with no refresh. A non-null one replaces the options and redraws, so
     * an empty one clears the list.
     */
    public void setOptions(List location) {
        if(location != null) {
            options.clear();
            options.addAll(location);
            notifyDataSetChanged();
        }
    }
}
