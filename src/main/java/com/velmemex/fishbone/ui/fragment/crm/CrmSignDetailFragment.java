/*
 * Shows one CRM sign-in record in read-only form. onCreate reads the record uuid from the
 * arguments. onViewCreated binds the views and listeners, then asks CrmService for the detail,
 * passing a Handler built around a SignDetailCallback that holds this fragment. showSign fills the
 * date, weekday, time, area, customer, creator, contacts, summary and pictures from a SignRecord.
 * Tapping the location row opens SignLocationFragment only after showSign has stored a location.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.LocationData;
import app.util.DateUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.crm.SignRecord;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.fragment.sign.SignLocationFragment;
import com.velmemex.fishbone.ui.libary.HorizontalPicListView;

import java.util.ArrayList;
import java.util.Date;

public class CrmSignDetailFragment extends BaseFragment implements View.OnClickListener{

	private TextView dateText;
	private TextView weekText;
	private TextView timeText;
	private TextView addressText;
	private RelativeLayout locationLayout;
	private TextView ownerText;
	private TextView labelsText;
	private TextView contentText;
	private TextView contactNameText;
	private HorizontalPicListView picListView;

    private String signUuid;
    /**
     * Set only by showSign. While it is null, tapping the location row does nothing.
     */
    private LocationData signLocation;

    private TextView mBack;

    /**
     * Each view is written only when its value is present, so missing values leave the layout's
     * text in place. A null record changes nothing except hiding the picture row.
     */
    final void showSign(SignRecord signRecord){
        if (signRecord != null){
            Date signDate = signRecord.getCreateDate();
            dateText.setText(DateUtil.formatDate(signDate, "yyyy年MM月d日"));
            weekText.setText(DateUtil.getWeekDay(signDate));
            timeText.setText(DateUtil.formatDate(signDate, "HH:mm"));

            if (signRecord.getLocation() != null) {
                signLocation = signRecord.getLocation();
                if (! TextUtils.isEmpty(signLocation.getArea())) {
                    addressText.setText(signLocation.getArea());
                }
            }

            // The header text was hidden in initHead. It becomes visible here even if the customer
            // name ends up empty.
            contactNameText.setVisibility(View.VISIBLE);
            // The customer visited; its contacts are the labels below.
            CrmCustomer customer = signRecord.getCustomer();
            if (customer != null && customer.getName() != null && ! customer.getName().isEmpty()) {
                contactNameText.setText(customer.getName());
            }

            if (signRecord.getCreator() != null && signRecord.getCreator().getName() != null) {
                ownerText.setText(signRecord.getCreator().getName());
            }

            // At most three contact names are joined with "、". A fourth stops the loop with "...",
            // so five contacts A to E show "A、B、C...".
            int count = signRecord.getContacts() != null ? signRecord.getContacts().size() : 0;
            if (signRecord.getContacts() != null && count > 0) {
                String label = "";
                for (int i = 0; i < count; i++) {
                    if (i >= 3) {
                        label += "...";
                        break;
                    } else {
                        if (i != 0) {
                            label += "、";
                        }
                        label += ((CrmContact) signRecord.getContacts().get(i)).getName();
                    }
                }
                labelsText.setText(label);
            }
        }
        if (signRecord != null && signRecord.getSummary() != null){
            contentText.setText(signRecord.getSummary());
        }
        // The picture row is shown only when the record has at least one adjunct; otherwise it is
        // removed from the layout.
        if (signRecord != null && signRecord.getAdjuncts().size() > 0) {
            picListView.setVisibility(View.VISIBLE);
            picListView.setPictures((ArrayList) signRecord.getAdjuncts());
        } else {
            picListView.setVisibility(View.GONE);
        }
    }

    /**
     * The right-hand header text stays invisible until a record is shown.
     */
    private void initHead(View view) {
        mBack = (TextView) view.findViewById(R.id.btn_detail_header_back);
        TextView mTitle = (TextView) view.findViewById(R.id.text_detail_header_title);
        contactNameText = (TextView) view.findViewById(R.id.text_detail_header_right);
        contactNameText.setVisibility(View.INVISIBLE);

        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.sign_detail);
    }

	private void initView(View view) {
        initHead(view);
        dateText = (TextView) view.findViewById(R.id.sign_date);
		weekText = (TextView) view.findViewById(R.id.sign_week);
		timeText = (TextView) view.findViewById(R.id.sign_time);
		addressText = (TextView) view.findViewById(R.id.sign_location_area);
		ownerText = (TextView) view.findViewById(R.id.sign_owner);
		labelsText = (TextView) view.findViewById(R.id.sign_label);
		contentText = (TextView) view.findViewById(R.id.sign_detail);
        locationLayout = (RelativeLayout) view.findViewById(R.id.rl_sign_location);
        picListView = (HorizontalPicListView) view.findViewById(R.id.listview_image);
        picListView.setCurrentFragmentTag(getTag());
        picListView.setViewContext(baseActivity);
        picListView.setIsReadOnly(true);
        picListView.setShowPicName(false);
        picListView.setShowPicSize(false);
        picListView.setPicSize(1.5);
	}

    /**
     * The loading indicator stays on the header until the callback handles the reply.
     */
    private void setData(){
        showLoadingOnImageView(R.id.iv_header_loading);
        CrmService.getInstance().getSignDetail(signUuid, new Handler(new SignDetailCallback(this)));
    }

    private void setListener(){
        locationLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * Passes a one-element list under "SIGN_LOCATION", written into this fragment's own argument
     * bundle, which is then handed to SignLocationFragment.
     */
    private void openSignLocation(){
        if (signLocation != null){
            ArrayList<LocationData> locations = new ArrayList<LocationData>();
            locations.add(signLocation);
            bundle.putSerializable("SIGN_LOCATION", locations);
            baseActivity.showFragment(SignLocationFragment.class, "SIGN_LOCATION_FRAGMENT", true, bundle);
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_sign_location:
                openSignLocation();
                break;
            case R.id.btn_detail_header_back:
                popSelf();
                break;
        }
    }

    /**
     * If the arguments have no "uuid" key, signUuid stays null and setData requests the detail
     * with null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (bundle.containsKey("uuid")) {
            signUuid = bundle.getString("uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.crm_sign_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }
}
