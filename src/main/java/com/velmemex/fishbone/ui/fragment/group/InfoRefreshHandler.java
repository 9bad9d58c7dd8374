/*
 * Handles the reply to a group info refresh: a zero code redraws the screen with setData.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class InfoRefreshHandler implements Handler.Callback
{
    final DiscussGrpInfoFragment fragment;

    InfoRefreshHandler(DiscussGrpInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == 0)
            fragment.setData();
        else
        {
            // On failure it shows the group_disturb_tips toast, hides the do-not-disturb view and
            // stops the loading shown on its image.
            ToastUtil.showShortToast(R.string.group_disturb_tips);
            fragment.showDisturbView(false);
            fragment.closeLoadingOnImageView(R.id.group_info_disturb_img);
        }
        return true;
    }
}
