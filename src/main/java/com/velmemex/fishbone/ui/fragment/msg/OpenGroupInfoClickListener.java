/*
 * Click listener that hides the keyboard and then opens DiscussGrpInfoFragment for the current
 * chat. It passes the contact uuid under "uuid" and the session type, as its int value, under
 * "type".
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.group.DiscussGrpInfoFragment;

class OpenGroupInfoClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    OpenGroupInfoClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKey();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", fragment.mContactUuid);
        bundle.putInt("type", fragment.mSessionType.getInt());
        fragment.baseActivity.startFragment(DiscussGrpInfoFragment.class, "DISCUSS_GRP_INFO",
                true, bundle);
    }
}
