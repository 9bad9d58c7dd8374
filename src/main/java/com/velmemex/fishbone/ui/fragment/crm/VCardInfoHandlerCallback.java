package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.pelrofen.sdk.ContactInfo;

import app.util.ToastUtil;

/**
 * The card's fields: fills the contact's name, mobile, email and address and the company, and
 * keeps the other fields for the contact; when the card could not be read, says so and leaves
 * the form to be filled by hand.
 */
class VCardInfoHandlerCallback implements Handler.Callback {
    final CrmVCardFragment fragment;

    VCardInfoHandlerCallback(CrmVCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        ContactInfo info = (ContactInfo) msg.obj;
        if (msg.what < 0 || info == null) {
            ToastUtil.showShortToast("名片识别失败，请手动填写");
            return true;
        }
        fragment.mItems.clear();
        for (ContactInfo.ContactItem item : info.getItems()) {
            if (item.getType() == ContactInfo.TYPE_NAME) {
                fragment.mTextViewContact.setText(item.getValue());
            } else if (item.getType() == ContactInfo.TYPE_PHONE && item.getSubType() == ContactInfo.PHONE_MOBILE) {
                fragment.mTextViewMobile.setText(item.getValue());
            } else if (item.getType() == ContactInfo.TYPE_EMAIL) {
                fragment.mTextViewMail.setText(item.getValue());
            } else if (item.getType() == ContactInfo.TYPE_ADDRESS) {
                fragment.mEditFullAddress.setText(item.getValue());
            } else {
                fragment.mItems.add(item);
            }
        }
        fragment.setCompany();
        return true;
    }
}
