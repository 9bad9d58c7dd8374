/*
 * Upload listener bound to one file and its chat message. On success, parseFileData turns the
 * server reply into the message content and the message is marked sent. On failure, the message is
 * marked failed and passed to resendMsg. onFinish also passes it to resendMsg unless onFailure
 * already did, and every outcome refreshes the list adapter.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import java.io.File;

import com.velmemex.fishbone.file.FileUploadListener;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;

import app.protocol.MessageSendStatus;
import app.util.Logger;

class SendFileCallback implements FileUploadListener {
    final MsgFragment fragment;
    final File file;
    final IMMessage message;
    /**
     * Set only by onFailure. onFinish reads it, so a failed upload hands the message to resendMsg
     * once rather than twice.
     */
    private boolean failureHandled;

    SendFileCallback(MsgFragment fragment, File f, IMMessage imMessage) {
        this.fragment = fragment;
        file = f;
        message = imMessage;
    }

    @Override
    public void onSuccess(String response) {
        // The response and the file name go to parseFileData, and its result replaces the message
        // content before the status changes.
        String json = fragment.parseFileData(response, file.getName());
        message.setContent(json);
        message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
        fragment.msgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errorMsg) {
        // The failed status is set before resendMsg, so the message is handed over already marked
        // failed.
        message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
        failureHandled = true;
        ChatMessageManager.getInstance().resendMsg(message);
        fragment.msgListAdapter.notifyDataSetChanged();
        Logger.getInstance().error(
                "!!! file IMMessage send fail:     " + errorMsg);

    }

    @Override
    public void onFinish() {
        // Hands the message to resendMsg with whatever status it has by now, unless onFailure already did.
        if (failureHandled) {
            // Even after a failure the adapter is refreshed again, so the list shows the latest
            // status.
            fragment.msgListAdapter.notifyDataSetChanged();
            return;
        }
        ChatMessageManager.getInstance().resendMsg(message);
        fragment.msgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // 每10%更新界面
        int progress = (int) (bytesWritten * 100 / totalSize);
        // Reports only whole multiples of ten percent, using integer math. For example, 512 of
        // 2048 bytes gives 25 and is skipped, while 1024 of 2048 gives 50 and is reported. A
        // totalSize of 0 throws ArithmeticException.
        if (progress % 10 == 0) {
            fragment.msgListAdapter.setDownloadProgress(progress);
            Logger.getInstance().debug(
                    "onProgress  fileName: " + file.getName() + "  progress:  " + progress + " /  bytesWritten:   " + bytesWritten + "  /  totalSize : " + totalSize);
        } else if (progress == 100) {
            fragment.msgListAdapter.setDownloadProgress(progress);
            Logger.getInstance().debug(
                    "fileName: " + file.getName() + "  progress:  " + progress + " /  bytesWritten:   " + bytesWritten + "  /  totalSize : " + totalSize);
        }

    }
}
