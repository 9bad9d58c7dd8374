/*
 * Shows the sign-in and sign-out positions of one attendance record on a map, with a list beside
 * it. initView builds the map controller and the list adapter. onViewCreated then forwards the
 * saved state to the controller and reads the SIGN_LOCATION list from the arguments, dropping null
 * entries. It fills the adapter with the rest and selects and shows the first position. The
 * lifecycle overrides forward resume, pause and destroy to the controller, and onClick handles
 * only the back button.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.sign.SignLocationRecordAdapter;

import app.location.LocationData;
import app.location.MapMarkerView;

import java.util.ArrayList;

/**
 * 签到位置：地图上显示一条考勤记录的签到、签退位置（"SIGN_LOCATION"，LocationData 列表，可含 null）。
 */
public class SignLocationFragment extends BaseFragment implements View.OnClickListener {

    protected TextView mTitle;
    protected ListView locationList;
    protected boolean readOnly = false;
    MapMarkerView controller;
    private SignLocationRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_location_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        controller.onCreate(savedInstanceState);
        controller.init();

        ArrayList<LocationData> locations = new ArrayList<LocationData>();
        // The list is read as a raw ArrayList and each non-null entry is cast to LocationData; a
        // missing argument leaves the list empty. Example: a sign-in position followed by null
        // gives one item.
        if (bundle != null && bundle.getSerializable("SIGN_LOCATION") != null) {
            for (Object o : (ArrayList) bundle.getSerializable("SIGN_LOCATION")) {
                // A missing punch stays out of the list.
                if (o != null) {
                    locations.add((LocationData) o);
                }
            }
        }
        adapter.setOptions(locations);
        // With no positions, nothing is selected and the map is not moved.
        if (!locations.isEmpty()) {
            adapter.selectObject(locations.get(0));
            controller.showLocation(locations.get(0), true);
        }
    }

    protected void initView(View view) {
        mTitle = (TextView) view.findViewById(R.id.sign_location_title);
        mTitle.setText(R.string.sign_location_title);
        view.findViewById(R.id.sign_location_back).setOnClickListener(this);
        controller = new MapMarkerView(view.findViewById(R.id.sign_location_map));
        locationList = (ListView) view.findViewById(R.id.sign_location_records);
        adapter = new SignLocationRecordAdapter(baseActivity);
        locationList.setAdapter(adapter);
        // Item taps go to a separate listener object that holds this fragment.
        locationList.setOnItemClickListener(new SignLocationItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click here closes the page.
        popSelf();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller wraps a view created in initView, so it is destroyed together with the
        // view rather than with the fragment.
        controller.onDestroy();
    }
}
