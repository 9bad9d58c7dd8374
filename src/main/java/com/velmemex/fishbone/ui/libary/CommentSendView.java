/*
 * Builds a comment request from the edit box text, the collected attachments and an optional
 * place, sends it through ProtocolUpLayer and handles the reply. The host adds or replaces
 * attachments with addAdjuncts and refreshAdjuncts and stores a place with setLocation. That draft
 * stays until a successful reply clears it together with the text. A click first checks there is
 * something to send, then calls the host's handleSendStart. The reply handler later calls
 * handleSendFinished, so a host found at click time sees one start and one finish per accepted
 * click.
 */
package com.velmemex.fishbone.ui.libary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;

import app.location.LocationData;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ToastUtil;
import callback.SendFinishListener;

/**
 * The send box under a record page: a text, picked pictures and a place are sent as a comment on
 * the record; the host screen (found by its tag) is told when the send starts and ends.
 */
public class CommentSendView implements View.OnClickListener {
    private final BaseActivity activity;
    private final String hostTag;
    private final String subjectId;
    private final EditText editText;
    /**
     * Holds Adjunct objects; onClick casts each element to Adjunct, so anything else added through
     * addAdjuncts throws a ClassCastException at send time.
     */
    private final ArrayList adjuncts = new ArrayList();
    /**
     * Null means no place; it is written into the request only when set, and reset to null after a
     * successful send.
     */
    private LocationData location;

    public CommentSendView(View root, BaseActivity activity, String hostTag, String subjectId) {
        this.activity = activity;
        this.hostTag = hostTag;
        this.subjectId = subjectId;
        this.editText = (EditText) root.findViewById(R.id.comment_send_edit);
        TextView sendButton = (TextView) root.findViewById(R.id.comment_send_btn);
        sendButton.setOnClickListener(this);
    }

    /**
     * Appends to the current attachments. A null list is ignored, and duplicates are kept, so the
     * same file id can be sent twice.
     */
    public void addAdjuncts(ArrayList list) {
        if (list != null) {
            adjuncts.addAll(list);
        }
    }

    /**
     * Replaces the attachments; with null the list ends up empty, because addAdjuncts skips it
     * after the clear.
     */
    public void refreshAdjuncts(ArrayList list) {
        adjuncts.clear();
        addAdjuncts(list);
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    /** Pictures and places come back through the host's callbacks; a result needs nothing here. */
    public void handleActivityResult(int requestCode, int resultCode) {
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text of only spaces counts as empty; the same string is also sent as the
        // summary.
        String content = editText.getText().toString().trim();
        // A send needs either text or at least one attachment, so pictures with empty text are
        // accepted.
        if (TextUtils.isEmpty(content) && adjuncts.isEmpty()) {
            ToastUtil.showShortToast("请输入内容");
            return;
        }
        // Looked up once per click and captured, so the reply goes to the same fragment that saw
        // the start; null means no host callbacks at all.
        final SendFinishListener host = findHost();
        if (host != null) {
            host.handleSendStart(new Bundle());
        }
        JSONObject body = new JSONObject();
        body.put("subject_id", subjectId);
        body.put("content", content);
        body.put("content_type", "text");
        body.put("summary", content);
        // File ids in attachment order; an empty array is sent when there are none.
        JSONArray attachIds = new JSONArray();
        for (Object o : adjuncts) {
            attachIds.add(((Adjunct) o).getFileId());
        }
        body.put("attach_file", attachIds);
        if (location != null) {
            body.put("address", location.getArea());
            body.put("longitude", location.getLongitude());
            body.put("latitude", location.getLatitude());
        }
        // The Handler gets no Looper argument, so it binds to the thread running onClick, the UI
        // thread, and the reply callback may touch the edit box.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_NEW_COMMENT_REQ, body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                JSONObject ret = (JSONObject) msg.obj;
                // Success is result 0; a null reply counts as failure and shows the fixed message.
                boolean sent = ret != null && ret.getIntValue("result") == 0;
                // Only a success clears the draft of text, attachments and place; on failure
                // everything is kept for another try.
                if (sent) {
                    editText.setText("");
                    adjuncts.clear();
                    location = null;
                } else {
                    ToastUtil.showShortToast(ret != null ? ret.getString("msg") : "发送失败");
                }
                if (host != null) {
                    host.handleSendFinished(sent, msg);
                }
                return true;
            }
        }));
    }

    /**
     * Returns the fragment under hostTag only if it implements SendFinishListener; a missing
     * fragment or one of another type gives null.
     */
    private SendFinishListener findHost() {
        Fragment fragment = activity.findFragment(hostTag);
        return fragment instanceof SendFinishListener ? (SendFinishListener) fragment : null;
    }
}
