package com.velmemex.fishbone.ui.fragment.group;

import de.greenrobot.event.EventBus;

import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMSyncMsgResultEvent;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ExitDialogConfirmListener implements OnNeutralListener
{
    final DiscussGrpInfoFragment fragment;

    final ConfirmDialog dialog;

    ExitDialogConfirmListener(DiscussGrpInfoFragment fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * 清空聊天记录: confirming closes the dialog and clears the group's messages on the server and
     * here (its session and records); the open chat reloads them.
     */
    @Override
    public void onNeutral()
    {
        dialog.close();
        ChatMessageManager.getInstance().deleteAllMsgs(fragment.mSessionType, fragment.mContactId, null);
        ChatMessageManager.getInstance().removeRecent(fragment.mContactId, fragment.mSessionType);
        EventBus.getDefault().post(new IMSyncMsgResultEvent(true, fragment.mContactId));
    }

}
