/*
 * Fills the contact form from a recognised business card on the main thread. The loading indicator
 * closes first. A negative code or missing ContactInfo ends with a toast and leaves the form as it
 * is. Otherwise each card item is written to the field for its type, and all items then go to
 * setJobTitleAndDept.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.pelrofen.sdk.ContactInfo;

import java.util.ArrayList;

import app.util.ToastUtil;

/**
 * The card's fields: fills the contact form with them; when the card could not be read, says so
 * and leaves the form to be filled by hand.
 */
class VCardInfoHandler implements Handler.Callback {
    final CrmContactCreateInVCardFragment fragment;

    VCardInfoHandler(CrmContactCreateInVCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        // Cast before the check; a null obj passes the cast and is caught by the test below.
        ContactInfo info = (ContactInfo) msg.obj;
        if (msg.what < 0 || info == null) {
            ToastUtil.showShortToast("名片识别失败，请手动填写");
            return true;
        }
        ArrayList<ContactInfo.ContactItem> items = info.getItems();
        // When a card holds two items of the same kind, the later one overwrites the earlier in
        // the field.
        for (ContactInfo.ContactItem item : items) {
            int subType = item.getSubType();
            switch (item.getType()) {
                case ContactInfo.TYPE_NAME:
                    fragment.mEditName.setText(item.getValue());
                    break;
                case ContactInfo.TYPE_EMAIL:
                    fragment.mEditMail.setText(item.getValue());
                    break;
                case ContactInfo.TYPE_ADDRESS:
                    fragment.mEditAddress.setText(item.getValue());
                    break;
                case ContactInfo.TYPE_IM:
                    fragment.mEditQQ.setText(item.getValue());
                    break;
                case ContactInfo.TYPE_PHONE:
                    // Mobile numbers and work faxes get their own fields; every other phone
                    // subtype, such as a home number, lands in the telephone field.
                    if (subType == ContactInfo.PHONE_MOBILE) {
                        fragment.mEditMobile.setText(item.getValue());
                    } else if (subType == ContactInfo.FAX_WORK) {
                        fragment.mEditFax.setText(item.getValue());
                    } else {
                        fragment.mEditTel.setText(item.getValue());
                    }
                    break;
                // Types not listed here are left for setJobTitleAndDept, which receives the whole
                // item list.
                default:
                    break;
            }
        }
        fragment.setJobTitleAndDept(items);
        return true;
    }
}
