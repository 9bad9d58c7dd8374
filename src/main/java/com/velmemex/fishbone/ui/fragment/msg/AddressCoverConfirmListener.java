/*
 * Drives one MediaRecorder through a hold-to-talk gesture. onStartRecord opens a new AMR file and
 * starts recording. onFinishRecord stops it and, if the stop succeeded and the file is not empty,
 * builds an unsent voice IMMessage, appends it to the chat list and passes it on. onCancelRecord
 * stops the recording and deletes the file. The recorder, file and start time are shared by these
 * callbacks, so finish and cancel only act after a successful start.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.media.MediaRecorder;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.libary.VoiceRecordListener;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import app.common.CachePaths;
import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.util.Logger;

/**
 * Hold-to-talk: records to the voice folder, and on release sends the file as a voice message
 * (uploaded by ChatMessageManager.downloadVoice); a cancelled or failed recording is dropped.
 */
class AddressCoverConfirmListener implements VoiceRecordListener {
    final MsgFragment fragment;
    /**
     * Non-null only between a successful start and the next stop or failed start; the other
     * callbacks test it to know whether a recording is live.
     */
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    AddressCoverConfirmListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartRecord() {
        // The File is set before the try, so stop() can still check its length; a random name
        // gives each recording its own file.
        file = new File(CachePaths.getVoiceDir(), UUID.randomUUID().toString() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            // Taken only after start() succeeds, so the duration counts recorded time and not
            // setup.
            startTime = System.currentTimeMillis();
            fragment.voice_record_pop.showRecording(true);
        } catch (Exception e) {
            // A failed setup leaves the recorder null, so the finish or cancel that follows does
            // nothing.
            Logger.getInstance().error("record start " + e.getMessage());
            release();
        }
    }

    @Override
    public void onFinishRecord() {
        if (!stop()) {
            return;
        }
        // Whole seconds, truncated: a 2.9 s hold gives 2, and anything under a second gives 0,
        // which the next line raises to 1.
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        JSONObject data = new JSONObject();
        data.put("duration", String.valueOf(Math.max(duration, 1)));
        data.put("filesize", String.valueOf(file.length()));
        data.put("filename", file.getName());
        // url holds the local path of the recording at this point.
        data.put("url", file.getPath());
        data.put("fileid", UUID.randomUUID().toString());
        data.put("ext", "amr");
        JSONObject content = new JSONObject();
        content.put("data", data);
        IMMessage msg = new IMMessage();
        msg.setMessageType(MessageType.MESSAGE_TYPE_VOICE);
        msg.setSessionType(fragment.mSessionType);
        msg.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
        msg.setTarget(fragment.mChatObj);
        msg.setDate(new Date());
        msg.setUuid(UUID.randomUUID().toString());
        msg.setSender(ContactManager.getInstance().getCurrentUser());
        msg.setVersion(fragment.getMaxMsgVersion());
        msg.setContent(content.toJSONString());
        // The message is shown before it is handed off, so it appears at once at the end of the
        // list.
        fragment.msgListAdapter.addLast(msg);
        fragment.msgListAdapter.notifyDataSetChanged();
        ChatMessageManager.getInstance().downloadVoice(msg);
        fragment.setMsgListToEndDelay();
    }

    @Override
    public void onCancelRecord() {
        if (stop()) {
            // Only a stopped, non-empty recording is deleted.
            file.delete();
        }
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        if (recorder != null) {
            fragment.voice_record_pop.showRecording(recording);
        }
    }

    private boolean stop() {
        // The popup is dismissed on every call, even when no recording is live.
        fragment.voice_record_pop.dismiss();
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            // MediaRecorder.stop() throws when no valid audio was captured, as after a very short
            // press; that counts as a failed recording.
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        // Release runs whether the stop worked or not, so a recorder is never reused.
        release();
        // A zero-length file also counts as failure, so finish sends nothing and cancel deletes
        // nothing.
        return ok && file.length() > 0;
    }

    private void release() {
        // The null check makes repeated calls harmless, and setting the field to null marks that
        // no recording is live.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
