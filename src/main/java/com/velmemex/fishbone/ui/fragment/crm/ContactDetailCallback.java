/*
 * Applies the fetched contact to the contact detail screen. The spinner closes first; then a
 * JSONObject reply becomes the fragment's contact and fills the name, the customer and, only when
 * a "rel" key is present, the manager text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.ToastUtil;

/**
 * The contact's detail: shows its name, customer and manager.
 */
class ContactDetailCallback implements Handler.Callback {
    final CrmContactDetailFragment fragment;

    ContactDetailCallback(CrmContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.img_loading_anim);
        // A what of 0 with any other object type is treated as a failure, and the object's string
        // form is shown.
        if (msg.what == 0 && msg.obj instanceof JSONObject) {
            fragment.mContactJObj = (JSONObject) msg.obj;
            fragment.mTextContactName.setText(fragment.mContactJObj.getString("name"));
            fragment.setCustomerName();
            if (fragment.mContactJObj.containsKey("rel")) {
                fragment.setManagerText();
            }
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
