/*
 * Handles the customer detail load. Code 0 stores the customer JSON and then refreshes the title,
 * manager, level, status, partners, follow state and location. Code 1 shows the server message in
 * a dialog, and other codes show a toast.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class CustomerDetailLoadHandler  implements Handler.Callback {

	CustomerDetailLoadHandler(CrmCustomerDetailFragment fragment_) {
		fragment = fragment_;
	}

	final CrmCustomerDetailFragment fragment;
	
	@Override
    public boolean handleMessage(Message msg) {
    	if ( msg.what == 0 ) {
			// The field is assigned before the setters below run.
			fragment.mCustomerJObj = (JSONObject)msg.obj;
			fragment.setTitleText();
			fragment.setTextManagerView();
			fragment.setTextLevel();
			fragment.setTextStatus();
			fragment.setPartnerText();
			fragment.setIsFollowByMe();
			fragment.setTextLocation();
    	} else if ( msg.what == 1 ) {
	    	CommonUtils.showDialog((String)msg.obj, R.string.crm_customer_detail_query_fail);
    	} else {
    		ToastUtil.showShortToastRes(R.string.crm_customer_detail_query_fail);
    	}
    	// Returning true means the Handler does not pass the message on.
    	return true;
    }
}
