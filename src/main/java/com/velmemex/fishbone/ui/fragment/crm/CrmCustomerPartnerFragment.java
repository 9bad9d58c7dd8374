/*
 * Shows every helper name handed in through the arguments bundle, laid out in a grid with a back
 * button. onCreate reads the name list from the "list" key. onViewCreated then binds the views,
 * attaches the back listener and fills the grid, in that order, because setData and setListener
 * use the views that initView looks up.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.SimpleContactAdapter;

import java.util.ArrayList;

public class CrmCustomerPartnerFragment extends BaseFragment {

    private ArrayList partnerList;

    private GridView partnerGrid;

    private TextView mBack;

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.head_back);
        TextView title = (TextView) view.findViewById(R.id.head_title);
        title.setVisibility(View.VISIBLE);
        title.setText("全部协助人");
        partnerGrid = (GridView) view.findViewById(R.id.checkin_partner_grid);
    }

    /**
     * The adapter is attached before names are set, so the grid shows the list as soon as setNames
     * fills it; if no "list" argument arrived, partnerList is still null when passed here.
     */
    private void setData() {
        SimpleContactAdapter partnerAdapter = new SimpleContactAdapter(baseActivity);
        partnerGrid.setAdapter(partnerAdapter);
        partnerAdapter.setNames(partnerList);
    }

    private void setListener() {
        // The back header button is handled by a callback object that is given this fragment.
        mBack.setOnClickListener(new DeleteCancelCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read only when arguments exist, are non-empty and contain "list"; otherwise
        // partnerList stays null.
        bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("list")) {
                partnerList = bundle.getStringArrayList("list");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_checkin_all_partner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

}
