/*
 * Confirm action of MsgListFragment's action dialog. It takes the chosen session and removes it
 * from the recent sessions by target uuid and session type, then reloads the list.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 确认后从最近会话中删除选中的会话 (聊天记录保留)
 */
class MsgListDialogConfirmListener implements OnNeutralListener {
    final MsgListFragment fragment;

    MsgListDialogConfirmListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNeutral() {
        fragment.actionDialog.dismiss();
        // selectedRecord must be set before this runs.
        IMMessage message = fragment.selectedRecord.getSession();
        ChatMessageManager.getInstance().removeRecent(message.getTarget().getUuid(), message.getSessionType());
        fragment.refreshData();
    }
}
