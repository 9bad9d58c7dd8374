/*
 * Handles the answer to a level change: success writes the chosen level into the cached customer
 * JSON, refreshes the level text and posts CrmCustomerChangeEvent; failure shows the error text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;

import app.filter.model.FilterItem;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to changing the customer's level: the level shows the new one.
 */
class ModifyLevelHandler implements Handler.Callback {
    final CrmCustomerDetailFragment fragment;
    /**
     * The level chosen before the request; it is applied only once the answer reports success.
     */
    final FilterItem level;

    ModifyLevelHandler(CrmCustomerDetailFragment fragment, FilterItem level) {
        this.fragment = fragment;
        this.level = level;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // With no cached customer the JSON update is skipped, but the text refresh and the
            // event still happen.
            if (fragment.mCustomerJObj != null) {
                fragment.mCustomerJObj.put("level_id", level.getUuid());
                fragment.mCustomerJObj.put("level_name", level.getName());
            }
            fragment.setTextLevel();
            EventBus.getDefault().post(new CrmCustomerChangeEvent());
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
