/*
 * Handles a tap on a location row: it reads that row's location from the adapter, has the
 * fragment's controller show it, then marks it as the adapter's selection and redraws the list.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;
import android.widget.AdapterView;

import app.location.LocationData;
import com.velmemex.fishbone.ui.adapter.sign.SignLocationRecordAdapter;

class SignLocationItemClickListener implements AdapterView.OnItemClickListener {

    final SignLocationFragment fragment;

    SignLocationItemClickListener(SignLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SignLocationRecordAdapter adapter = (SignLocationRecordAdapter) parent.getAdapter();

        LocationData location = adapter.getOption(position);
        fragment.controller.showLocation(location, true);

        // Clearing before selecting leaves the tapped location as the only selected one; the
        // notify call makes the list redraw that change.
        adapter.clearSelection();
        adapter.selectObject(location);
        adapter.notifyDataSetChanged();
    }
}
