/*
 * Opens the location screen for a tapped record row. It reads the row's DailySignSummary, collects
 * the sign-in and sign-out locations into a list, and starts SignLocationFragment under the tag
 * SIGN_LOCATION_FRAGMENT with that list in a bundle under SIGN_LOCATION.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.location.LocationData;
import attendance.DailySignSummary;

import java.util.ArrayList;

class SignRecordItemClickListener implements AdapterView.OnItemClickListener {

    final SignRecordFragment fragment;

    SignRecordItemClickListener(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DailySignSummary summary = (DailySignSummary) parent.getAdapter().getItem(position);

        // A null item opens nothing.
        if (summary != null) {

            Bundle bundle = new Bundle();
            LocationData signInLocation = null;
            if (summary.getSignIn() != null) {
                signInLocation = summary.getSignIn().getLocation();
            }
            LocationData signOutLocation = null;
            if (summary.getSignOut() != null) {
                signOutLocation = summary.getSignOut().getLocation();
            }

            // The list always holds two entries in a fixed order, index 0 for sign-in and index 1
            // for sign-out; a missing sign record leaves null in its slot so the order still
            // holds.
            ArrayList<LocationData> locations = new ArrayList<LocationData>();
            locations.add(signInLocation);
            locations.add(signOutLocation);
            bundle.putSerializable("SIGN_LOCATION", locations);

            fragment.baseActivity.startFragment(SignLocationFragment.class,
                    "SIGN_LOCATION_FRAGMENT", true, bundle);
        }
    }
}
