/*
 * Handles the replace-partners result. On code 0, the partner names given at construction are
 * joined into the partner text and a change event is posted. Every code closes the loading view;
 * failures show a dialog for code 1 or a toast otherwise.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;
import com.velmemex.fishbone.contact.Person;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class CustomerDetailPartnerHandler implements Handler.Callback {

    CustomerDetailPartnerHandler(CrmCustomerDetailFragment fragment_, ArrayList partners_) {
        fragment = fragment_;
        partners = partners_;
    }

    final CrmCustomerDetailFragment fragment;
    /**
     * This is a raw list, and each element is cast to Person when joined.
     */
    final ArrayList partners;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (int count = partners.size(); i < count; i++) {
                sb.append(((Person) partners.get(i)).getName());
                // The separator goes only between names. Three partners A, B and C give A、B、C, one
                // partner gives just its name, and none gives empty text.
                if (i != count - 1) {
                    sb.append("、");
                }
            }
            fragment.mTextPartner.setText(sb.toString());
            CrmCustomerChangeEvent event = new CrmCustomerChangeEvent();
            EventBus.getDefault().post(event);
            fragment.closeFishLoading();
        } else if (msg.what == 1) {
            fragment.closeFishLoading();
            CommonUtils.showDialog((String) msg.obj, R.string.crm_replace_partner_failed);
        } else {
            fragment.closeFishLoading();
            ToastUtil.showShortToastRes(R.string.crm_replace_partner_failed);
        }
        return true;

       
    }
}
