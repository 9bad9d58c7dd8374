/*
 * Click listener that opens MsgAddPicFragment under the tag MSG_ADD_PIC through the hosting
 * activity, with no arguments.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

class OpenAddPicClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    OpenAddPicClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.baseActivity.startFragment(MsgAddPicFragment.class, "MSG_ADD_PIC", true, null);
    }
}
