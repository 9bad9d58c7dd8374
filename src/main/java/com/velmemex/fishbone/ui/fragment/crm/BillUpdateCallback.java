/*
 * Applies the reply to a follow or unfollow request to the customer detail. On success the follow
 * flag, the is_follow field, the star icon and a toast all change together, and a
 * CrmCustomerChangeEvent is posted on the default EventBus for any other subscribers.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;

import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to following or unfollowing the customer: the star shows the new state.
 */
class BillUpdateCallback implements Handler.Callback {
    final CrmCustomerDetailFragment fragment;

    BillUpdateCallback(CrmCustomerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // A successful reply carries "add" for a follow; any other object counts as an
            // unfollow.
            boolean followed = "add".equals(msg.obj);
            fragment.mIsFollow = followed;
            if (fragment.mCustomerJObj != null) {
                // Stored as 1 or 0 to match mIsFollow.
                fragment.mCustomerJObj.put("is_follow", followed ? 1 : 0);
            }
            fragment.mHeadStarBtn.setImageResource(followed ? R.drawable.crm_star_on : R.drawable.crm_star_off);
            ToastUtil.showShortToast(followed ? "已关注" : "已取消关注");
            EventBus.getDefault().post(new CrmCustomerChangeEvent());
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
