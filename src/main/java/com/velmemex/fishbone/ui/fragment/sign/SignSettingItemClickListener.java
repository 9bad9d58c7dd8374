/*
 * Opens SignSetLocationFragment for a tapped saved location, passing the adapter's location at
 * that position in a bundle under the key "location".
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.adapter.sign.SignLocationListAdapter;

class SignSettingItemClickListener implements AdapterView.OnItemClickListener {

    final SignSettingFragment fragment;

    SignSettingItemClickListener(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SignLocationListAdapter adapter = (SignLocationListAdapter) parent.getAdapter();
        if (adapter != null) {
            Bundle data = new Bundle();
            data.putSerializable("location", adapter.getLocation(position));
            // The true flag matches the one the record list passes when opening
            // SignLocationFragment.
            fragment.baseActivity.startFragment(SignSetLocationFragment.class,
                    "SIGN_SET_LOCATION_FRAGMENT", true, data);
        }
    }
}
