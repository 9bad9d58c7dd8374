/*
 * Confirm action of a forward dialog. It closes the dialog, then forwards to the target fixed at
 * construction through MsgTransmitFragment.transmitTo.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 确认后转发给选中的对象
 */
class TransmitConfirmListener implements OnNeutralListener {
    final MsgTransmitFragment fragment;
    final ConfirmDialog dialog;
    final BaseEntity target;

    TransmitConfirmListener(MsgTransmitFragment fragment, ConfirmDialog dialog, BaseEntity target) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.target = target;
    }

    @Override
    public void onNeutral() {
        // Dismissed before the forward starts.
        dialog.dismiss();
        fragment.transmitTo(target);
    }
}
