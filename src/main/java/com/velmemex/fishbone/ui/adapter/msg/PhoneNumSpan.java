/*
 * Clickable text span that carries a number string. A tap logs the number and hands it to the
 * adapter's showDeleteConfirm.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.text.style.ClickableSpan;
import android.view.View;

import app.util.Logger;

class PhoneNumSpan extends ClickableSpan {
    final MsgListAdapter2 adapter;

    private String num;

    public PhoneNumSpan(MsgListAdapter2 adapter, String num) {
        this.adapter = adapter;
        this.num = num;
    }

    @Override
    public void onClick(View view) {
        Logger.getInstance().debug("click num "+num);
        adapter.showDeleteConfirm(num);
    }
}
