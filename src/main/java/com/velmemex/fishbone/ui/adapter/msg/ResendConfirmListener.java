/*
 * Confirm-dialog callback that retries sending one failed message. onNeutral closes the dialog and
 * acts only if the message is still marked failed. If the adapter says the target group cannot
 * take messages, it shows a toast. Otherwise it resets the message to unfinished, refreshes the
 * row's status icon, stamps a fresh date and hands the message to the adapter to process again.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import java.util.Date;

import app.protocol.MessageSendStatus;
import app.util.ToastUtil;

class ResendConfirmListener implements OnNeutralListener {

    final ConfirmDialog dialog;
    final IMMessage message;
    final BaseMsgViewHolder holder;
    final MsgListAdapter2 adapter;



    ResendConfirmListener(MsgListAdapter2 adapter,ConfirmDialog dialog,IMMessage message,BaseMsgViewHolder holder) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onNeutral() {
        dialog.dismiss();

        // Any other status, such as a message already resent by an earlier tap, is left alone.
        if(message.getSendStatus()==MessageSendStatus.MSG_SEND_FAIL){
            if(!adapter.canSendGroupMsg(message.getTarget())){
                ToastUtil.showShortToast(R.string.group_cannot_send_message);
            }else{
                // The status changes before the icon update, so the icon shows the in-progress
                // state and not the failure.
                message.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                adapter.updateSendStatusIcon(holder.statusIcon,message);
                message.setDate(new Date());//reset timestap
                adapter.processMessageFile(message);
            }
        }
    }
}
