package com.velmemex.fishbone.ui.fragment.msg;

import android.os.AsyncTask;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.push.PushType;
import com.velmemex.fishbone.push.XgPushMsgReceiver;

import app.protocol.ChatTargetType;

import app.account.PersonEntry;
import app.account.PersonStore;

/**
 * Per-chat input state off the main thread. Mode 0 reads whether the chat was left in voice input
 * and shows that mode, mode 1 stores the given mode, mode 2 clears the notification of the chat.
 */
class ApplyHandlerCallback extends AsyncTask<Boolean, Void, Boolean> {
    final MsgFragment fragment;
    final String uuid;
    final int mode;

    ApplyHandlerCallback(MsgFragment fragment, String uuid, int mode) {
        this.fragment = fragment;
        this.uuid = uuid;
        this.mode = mode;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        if (mode == 0) {
            PersonEntry entry = new PersonStore().loadPerson(uuid);
            return entry.isChatInput();
        } else if (mode == 1) {
            new PersonStore().savePerson(uuid, params[0]);
        } else {
            XgPushMsgReceiver.cancelNotification(BaseApplication.getAppContext(), uuid,
                    fragment.mSessionType == ChatTargetType.PRIVATE_NORMAL ? PushType.PRI_MSG : PushType.GROUP_MSG);
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean voiceInput) {
        if (mode == 0 && fragment.isAdded()) {
            fragment.initTextVoiceInputStateView(voiceInput);
        }
    }
}
