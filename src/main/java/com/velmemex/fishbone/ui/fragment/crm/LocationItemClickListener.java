package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import app.location.LocationData;

/**
 * A place in the list is the chosen place: it goes back to the screen that asked for it.
 */
class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final CrmSelectSignLocationFragment fragment;

    LocationItemClickListener(CrmSelectSignLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof LocationData) {
            fragment.locationAdapter.setSelectedLocation((LocationData) item);
            fragment.returnSelectedLocation((LocationData) item);
        }
    }
}
