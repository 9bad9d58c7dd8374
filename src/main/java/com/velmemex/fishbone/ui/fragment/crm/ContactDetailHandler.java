/*
 * Loads a fetched contact into the contact form. A JSONObject reply with what 0 replaces
 * mContactJObj and then initViewData runs; anything else shows the object's string form.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.util.ToastUtil;

/**
 * The contact's detail for the form: fills the form with it.
 */
class ContactDetailHandler implements Handler.Callback {
    final CrmContactCreateBaseFragment fragment;

    ContactDetailHandler(CrmContactCreateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj instanceof JSONObject) {
            // From here on, the form's address watcher writes edits into this object, since it
            // records only while mContactJObj is non-null.
            fragment.mContactJObj = (JSONObject) msg.obj;
            fragment.initViewData();
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
