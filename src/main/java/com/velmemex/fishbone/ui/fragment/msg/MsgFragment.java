/*
 * Drives one chat conversation, private or group, chosen by the "uuid" and "type" arguments.
 * Messages come from ChatMessageManager into MsgListAdapter2: a first page on open, older pages on
 * pull-to-refresh from the local store or the server, and new or changed ones from EventBus events
 * that are filtered to this contact. onViewCreated must run initData before initView, setListener,
 * setMsgData and preLoadMsgRecord, because the later steps read mSessionType, mChatObj and the
 * adapter set earlier. Outgoing images and files become IMMessage rows stamped with the highest
 * local record version, then go to ChatMessageManager or FileUploader. onCreate registers with
 * EventBus and onDestroy unregisters.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.FileUploader;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupInfoChangeEvent;
import com.velmemex.fishbone.group.GroupListItem;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.group.GroupState;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMImageDLEvent;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.IMSyncManager;
import com.velmemex.fishbone.im.IMSyncMsgResultEvent;
import com.velmemex.fishbone.im.IMUnreadNumChangeEvent;
import com.velmemex.fishbone.im.ReceiveMessageEventBus;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.msg.MsgListAdapter2;
import com.velmemex.fishbone.ui.fragment.user.UserInfoFragment;
import com.velmemex.fishbone.ui.libary.FaceImageRegistry;
import com.velmemex.fishbone.ui.libary.MsgRecordListView;
import com.velmemex.fishbone.ui.libary.VoiceRecordListener;
import com.velmemex.fishbone.ui.libary.VoiceSendButton;
import com.velmemex.fishbone.ui.pop.VoiceRecordPopup;

import app.common.CommonUtils;
import app.common.MediaCapture;
import app.database.DatabaseManager;
import app.protocol.ChatTargetType;
import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.util.ChatRecordOpera;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import callback.AdjunctCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class MsgFragment extends BaseFragment implements AdjunctCallback {
    /**
     * Page size used for the first load, for each older page read from local history and for each
     * server request.
     */
    private static final int FETCH_MSG_NUM = 10;
    /**
     * Holds a Person for private sessions and a GroupBase for group sessions; it stays null for
     * other types and can be null when GroupManager has no such group. Group paths cast it to
     * GroupBase.
     */
    BaseEntity mChatObj;
    MsgListAdapter2 msgListAdapter;
    private VoiceRecordListener mRecordListener;
    private String mChatObjName;
    private TextView msg_pic_photo;
    ImageView msg_face_add;
    ImageView msg_picture_add;
    private TextView msg_back;
    MsgRecordListView msg_list_view;
    private ImageView msg_find_user;
    private TextView msg_user_name;
    EditText msg_edit;
    Button msg_send_button;
    VoiceSendButton msg_voice_send_button;
    LinearLayout msg_face_layout;
    LinearLayout msg_face_point;
    ViewPager msg_face_viewpager;
    VoiceRecordPopup voice_record_pop;
    ImageView msg_voice_add;
    private ImageView msg_voice_mode;
    private TextView msg_voice_mode_head_tv;
    LinearLayout msg_voice_mode_head_layout;
    private TextView msg_pic_camera;
    FrameLayout msg_pic_layout;
    private TextView msg_adjunct;
    /**
     * Set in initData or resetChatInfoData; every event handler compares it case-insensitively
     * with the event's contact or group id.
     */
    String mContactUuid;
    ChatTargetType mSessionType;
    String mFragmentTag;
    /**
     * Read from the "IS_REMOVE" argument; when true, onViewCreated builds a PopFragmentDelayTask
     * with a 300 ms delay.
     */
    private boolean mIsRemoveFragment;
    /**
     * True between onResume and onPause. An incoming message clears the recent-chat unread count
     * only while this is true.
     */
    boolean mCurWinActivate = true;
    /**
     * Registered in onViewCreated and removed in onDestroy; onViewCreated removes it first so a
     * recreated view does not add it twice.
     */
    OnBackStackChangedListener backStackChangedListener = new ItemClickListener(this);

    /**
     * Prepends an older page above the current rows while keeping the rows the user was reading in
     * view.
     */
    private void addMsgListToFirst(List chatMessageList) {
        msg_list_view.resetHeader();
        int msgNum = chatMessageList.size();
        long time = 0;
        int i;
        for (i = 0; i < chatMessageList.size(); i++) {
            IMMessage msg = (IMMessage) chatMessageList.get(i);
            // A time label is added only when a message is more than 60 s after the last labelled
            // one. Because time starts at 0, the first message always gets one. Example: messages
            // at 100 s, 130 s and 200 s label 100 (100 > 60) and 200 (200 − 100 = 100), but not
            // 130 (a gap of 30).
            if (msg.getDate().getTime() / 1000 - time > 60) {
                msg.updateTimeLabel();
                time = msg.getDate().getTime() / 1000;
            }
            msg.parseSegments();
        }

        if (chatMessageList.size() > 0) {
            // Passes the last labelled second to the adapter so it can adjust the label of the row
            // that was on top before this insert.
            msgListAdapter.updateFirstItemTime(time);
        }
        // Inserting at index 0 in reverse keeps the page's own order ahead of the existing rows.
        // Selecting msgNum at the end leaves the formerly first row at the top of the screen.
        for (i = chatMessageList.size() - 1; i >= 0; i--) {
            msgListAdapter.addItemAt(0, (IMMessage) chatMessageList.get(i));
            backMoveItem(chatMessageList.size() - i, false);
        }
        backMoveItem(msgNum, true);
    }

    /**
     * Replaces the current selection, or inserts at the cursor when nothing is selected, with text
     * covered by an image span. EXCLUSIVE_EXCLUSIVE keeps characters typed next to it outside the
     * span.
     */
    private void addText(EditText editText, ImageSpan imgSpan, String text) {
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(imgSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        editText.getText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), spannableString);
    }

    /**
     * Builds the placeholder body {"data":{fileid, filename, filesize, url, msgopt}} shown before
     * an upload finishes. msgopt is added after the inner object is nested, and it still appears
     * because the same object is referenced.
     */
    private String assemblyMsgBody(File file) {
        JSONObject contentObj1 = new JSONObject();
        contentObj1.put("fileid", UUID.randomUUID());
        contentObj1.put("filename", file.getName());
        contentObj1.put("filesize", file.length());
        contentObj1.put("url", "has not uploaded the file, so no url");
        JSONObject contentData = new JSONObject();
        contentData.put("data", contentObj1);
        contentObj1.put("msgopt", "onlinemsg");
        String ret = contentData.toJSONString();
        return ret;
    }

    /**
     * Only moves the list selection; isLast is ignored.
     */
    private void backMoveItem(int position, boolean isLast) {
        msg_list_view.setSelection(position);
    }

    /**
     * Returns false unless a UserInfoFragment is registered under "USER_INFO". Otherwise it pops
     * the back stack up to and including that entry (flag 1), refreshes the main tabs and returns
     * true.
     */
    final boolean backToMsgLisFragment() {
        boolean bUserInfo = false;
        if (!(this.baseActivity.getSupportFragmentManager().findFragmentByTag("USER_INFO") instanceof UserInfoFragment)) {
            return bUserInfo;
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate("USER_INFO", 1);
            if (this.baseActivity instanceof MainActivity) {
                ((MainActivity) this.baseActivity).refreshTabs();
            }
            return true;
        }
    }

    /**
     * Asks the conversation list to reload so it shows this chat's latest state after leaving.
     */
    final void backToRefreshMsgListFragment() {
        Fragment f1 = this.baseActivity.getSupportFragmentManager().findFragmentByTag("MSG_LIST_FRAGMENT");
        if (f1 instanceof MsgListFragment) {
            ((MsgListFragment) f1).refreshData();
        }
    }

    /**
     * Private sessions always pass. Group sessions pass when the group exists or when mChatObj is
     * null; any other group state blocks sending.
     */
    final boolean canSendGroupMsg() {
        if (this.mSessionType != ChatTargetType.PRIVATE_NORMAL) {
            GroupBase group = (GroupBase) this.mChatObj;
            if (!(group == null || group.getState() == GroupState.STATE_EXIST)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Blocks only private chats with a Contact whose isOnJob is false; every other case returns
     * true.
     */
    final boolean canSendPriMsgLeaveJob() {
        boolean ret = true;
        if (this.mSessionType == ChatTargetType.PRIVATE_NORMAL) {
            Object object = (Person) this.mChatObj;
            if (object instanceof Contact) {
                ret = ((Contact) object).isOnJob();
            }
        }
        return ret;
    }

    /**
     * The argument is cast to MsgFragment to read its uuid. ApplyHandlerCallback is given code 2
     * here, 1 in setChatInputState and 0 in setInputStateView.
     */
    final void cleanForegroundMsgNotification(BaseFragment fragment) {
        String contactUuid = ((MsgFragment) fragment).getCurrentContactUuid();
        new ApplyHandlerCallback(this, contactUuid, 2).execute(new Boolean[0]);
    }

    /**
     * The delayed path builds a StopRefreshDelayTask with 200 ms; the immediate path resets the
     * pull-to-refresh header at once.
     */
    final void closeMsgListLoading(boolean delay) {
        if (delay) {
            StopRefreshDelayTask stopRefreshDelayTask = new StopRefreshDelayTask(this, 200l);
        } else {
            msg_list_view.resetHeader();
        }
    }

    /**
     * Deletes len characters ending at the cursor, for example one face token. It does nothing
     * when the box is empty.
     */
    final void deleteText(EditText editText, int len) {
        if (!StringUtils.isEmpty(editText.getText().toString())) {
            editText.getText().delete(editText.getSelectionStart() - len, editText.getSelectionStart());
        }
    }

    /**
     * Handles pull-to-refresh. When the oldest shown message has no serial messages and the
     * network is up, it goes straight to the server. Otherwise it reads the next local page at
     * offset getCount(), and falls back to the server when the page is empty.
     */
    final void displayMoreChatRecord() {
        if (msgListAdapter.getCount() == 0) {
            closeMsgListLoading(true);
        } else {
            if (msgListAdapter.getCount() > 0) {
                IMMessage message = msgListAdapter.getMessage(0);
                if (message != null) {
                    boolean hasSerial = ChatMessageManager.getInstance().hasSerialMsg(message.getUuid(), message.getSessionType());
                    if (NetworkUtil.isNetworkAvailable(baseActivity) && !hasSerial) {
                        getMoreMsgFromServer();
                        return;
                    }
                }
            }

            List<IMMessage> chatMessageList = ChatMessageManager.getInstance().loadHistory(mContactUuid, msgListAdapter.getCount(), FETCH_MSG_NUM, mSessionType);
            if (chatMessageList.size() > 0) {
                for (int i = 0; i < chatMessageList.size(); i++) {
                    IMMessage msg = chatMessageList.get(i);
                    // A message that still has a send timer is shown as unfinished, so a reloaded
                    // row does not look delivered or failed while the send is still running.
                    boolean isFishInSend = ChatMessageManager.getInstance().hasSendTimer(msg.getUuid());
                    if (isFishInSend) {
                        msg.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                    }
                }
                addMsgListToFirst(chatMessageList);
                closeMsgListLoading(true);
            } else {
                getMoreMsgFromServer();
            }
            // Recomputes unread counts from the local database for the rows now shown; it runs on
            // both the local-page path and the server fallback.
            setMsgUnreadRecordNum(false);
        }
    }

    /**
     * Called after a server fetch returns. It re-reads the same local page, so fetched messages
     * appear only once they are stored locally. It closes the header without delay.
     */
    final void displayMoreMessageFromServer() {
        List<IMMessage> chatMessageList = ChatMessageManager.getInstance().loadHistory(mContactUuid, msgListAdapter.getCount(), FETCH_MSG_NUM, mSessionType);
        if (chatMessageList.size() > 0) {
            for (int i = 0; i < chatMessageList.size(); i++) {
                IMMessage msg = chatMessageList.get(i);
                boolean isFishInSend = ChatMessageManager.getInstance().hasSendTimer(msg.getUuid());
                if (isFishInSend) {
                    msg.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                }
            }
            addMsgListToFirst(chatMessageList);
            closeMsgListLoading(false);
            return;
        }
        Logger.getInstance().info("msg get size is 0");
    }

    /**
     * Freezes navigation and input-panel buttons and swaps the list's touch listener while an
     * operation runs; removeForbiddenView undoes each change.
     */
    final void forbiddenView() {
        this.msg_back.setEnabled(false);
        msg_list_view.setOnTouchListener(new ConsumeTouchListener(this));
        msg_face_add.setEnabled(false);
        msg_picture_add.setEnabled(false);
        msg_voice_add.setEnabled(false);
    }

    /**
     * Picks the record table by session type: the two group types use Grp, MIME uses MIME, and
     * everything else uses Pri. New outgoing messages are stamped with this maximum version.
     */
    final long getMaxMsgVersion() {
        ChatRecordOpera connectType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (this.mSessionType == ChatTargetType.GROUP_NORMAL || this.mSessionType == ChatTargetType.GROUP_DEPT) {
            connectType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        } else if (this.mSessionType == ChatTargetType.MIME_NORMAL) {
            connectType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        }
        return (long) DatabaseManager.getInstance().getChatRecordDb().queryMaxVersion(connectType);
    }

    /**
     * Requires a non-empty adapter, because it reads row 0. Here, unlike getMaxMsgVersion, every
     * non-private type, MIME included, uses the group table.
     */
    private void getMoreMsgFromServer() {
        long serverVersion = -1;
        ChatRecordOpera recordProtocol = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (this.mSessionType == ChatTargetType.PRIVATE_NORMAL) {
            recordProtocol = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        } else {
            recordProtocol = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        }
        IMMessage firstMsg = msgListAdapter.getMessage(0);
        // The oldest shown message's version and uuid form the upper bound of the server range.
        long localVersion = firstMsg.getVersion();
        String uuid = firstMsg.getUuid();

        JSONObject queryChatRecord = new JSONObject();
        queryChatRecord.put("chatrecord_version", localVersion);
        queryChatRecord.put("chatrecord_contact_uuid", mContactUuid);

        // Looks up the stored record at that version for this contact to get the lower bound.
        // serverVersion stays -1 when nothing is found.
        JSONObject objRet = DatabaseManager.getInstance().getChatRecordDb().queryRecord(recordProtocol, queryChatRecord);
        if (!(objRet == null || objRet.isEmpty())) {
            serverVersion = objRet.getLongValue("chatrecord_version");
        }

        if (this.mSessionType == ChatTargetType.PRIVATE_NORMAL) {
            // Requests at most FETCH_MSG_NUM messages in the range. Private and group requests use
            // different Handler callbacks.
            IMSyncManager.getInstance().requestPrivateMessagesBetween(mContactUuid, serverVersion, localVersion, uuid, FETCH_MSG_NUM, new Handler(new LoadMoreLogCallback(this)));
        } else {
            IMSyncManager.getInstance().requestGroupMessagesBetween(mContactUuid, serverVersion, localVersion, uuid, FETCH_MSG_NUM, new Handler(new LoadMoreMessageCallback(this)));
        }
    }

    /**
     * Looks up unread counts for the current user's own messages in one range query, from version
     * 0 to the version of the last own message. It writes the count found for each uuid, or 0 when
     * none is found.
     */
    private void handleUnreadNumFromLocalDB() {
        List chatMessageList = msgListAdapter.getSelfMessages();
        List messagestList = new ArrayList();
        int msgNum = chatMessageList.size();
        IMMessage msg;
        if (msgNum > 0) {
            msg = (IMMessage) chatMessageList.get(msgNum - 1);
            Map msgMap = ChatMessageManager.getInstance().queryMsgRange(mChatObj.getUuid(), 0, msg.getVersion());
            Iterator iterator = chatMessageList.iterator();
            while (iterator.hasNext()) {
                msg = (IMMessage) iterator.next();
                String uuid = msg.getUuid();
                if (msgMap.containsKey(uuid)) {
                    msg.setUnreadNum((Integer) msgMap.get(uuid));
                } else {
                    msg.setUnreadNum(0);
                }
                messagestList.add(msg);
            }
            msgListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without a chat object. It passes a null callback, so no result is handled here.
     */
    private void handleUnreadNumFromNetWork() {
        if (mChatObj == null) {
            return;
        }
        int sessionType = this.mSessionType.getInt();
        ChatMessageManager.getInstance().fetchUnreadCount(mChatObj.getUuid(), sessionType, null);
    }

    /**
     * Without arguments, every field keeps its default. A missing "type" maps value 0 through
     * fromValue. Types other than private and the two group kinds leave mChatObj and the title
     * null.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFragmentTag = bundle.getString("fragment_name");
            mIsRemoveFragment = bundle.getBoolean("IS_REMOVE");
            mContactUuid = bundle.getString("uuid");
            mSessionType = ChatTargetType.fromValue(bundle.getInt("type", 0));
            if (mSessionType == ChatTargetType.PRIVATE_NORMAL) {
                mChatObj = ContactManager.getInstance().getOrCreatePerson(mContactUuid);
                mChatObjName = mChatObj.getName();
            } else if (mSessionType == ChatTargetType.GROUP_NORMAL || mSessionType == ChatTargetType.GROUP_DEPT) {
                mChatObj = GroupManager.getInstance().getGroup(mContactUuid, mSessionType);
                mChatObjName = mChatObj != null ? mChatObj.getName() : null;
            }
        }
    }

    /**
     * true switches to voice input: the edit box is hidden, the hold-to-talk button is shown and
     * the voice icon becomes the keyboard icon. false restores text input and focuses the edit
     * box. Both modes close the face and picture panels.
     */
    final void initTextVoiceInputStateView(boolean state) {
        if (!state) {
            msg_voice_add.setImageResource(R.drawable.msg_voice_add);
            msg_picture_add.setImageResource(R.drawable.msg_picture_add);
            msg_face_add.setImageResource(R.drawable.msg_face_add);
            msg_face_layout.setVisibility(View.GONE);
            msg_pic_layout.setVisibility(View.GONE);
            msg_edit.setVisibility(View.VISIBLE);
            msg_edit.requestFocus();
            msg_voice_send_button.setVisibility(View.GONE);
            return;
        }
        msg_voice_add.setImageResource(R.drawable.msg_input_mode);
        msg_picture_add.setImageResource(R.drawable.msg_picture_add);
        msg_face_add.setImageResource(R.drawable.msg_face_add);
        msg_face_layout.setVisibility(View.GONE);
        msg_pic_layout.setVisibility(View.GONE);
        msg_edit.setVisibility(View.GONE);
        msg_voice_send_button.setVisibility(View.VISIBLE);
    }

    /**
     * setGroupInfoBtnView at the end reads mSessionType and mChatObj, so initData must run first.
     */
    private void initView(View parent) {
        msg_face_add = (ImageView) parent.findViewById(R.id.msg_face_add);
        msg_picture_add = (ImageView) parent.findViewById(R.id.msg_picture_add);
        msg_edit = (EditText) parent.findViewById(R.id.msg_edit);
        this.msg_send_button = (Button) parent.findViewById(R.id.msg_send_button);
        msg_list_view = (MsgRecordListView) parent.findViewById(R.id.msg_list_view);
        msg_face_layout = (LinearLayout) parent.findViewById(R.id.msg_face_layout);
        msg_face_point = (LinearLayout) parent.findViewById(R.id.msg_face_point);
        msg_face_viewpager = (ViewPager) parent.findViewById(R.id.msg_face_viewpager);
        msg_back = (TextView) parent.findViewById(R.id.msg_back);
        msg_find_user = (ImageView) parent.findViewById(R.id.msg_find_user);
        msg_user_name = (TextView) parent.findViewById(R.id.msg_user_name);
        msg_voice_add = (ImageView) parent.findViewById(R.id.msg_voice_add);
        msg_voice_send_button = (VoiceSendButton) parent.findViewById(R.id.msg_voice_send_button);
        msg_voice_mode = (ImageView) parent.findViewById(R.id.msg_voice_mode);
        msg_voice_mode_head_tv = (TextView) parent.findViewById(R.id.msg_voice_mode_head_tv);
        msg_voice_mode_head_layout = (LinearLayout) parent.findViewById(R.id.msg_voice_mode_head_layout);
        msg_pic_camera = (TextView) parent.findViewById(R.id.msg_pic_camera);
        msg_pic_photo = (TextView) parent.findViewById(R.id.msg_pic_photo);
        msg_adjunct = (TextView) parent.findViewById(R.id.send_msg_dfs_file);
        msg_pic_layout = (FrameLayout) parent.findViewById(R.id.msg_pic_layout);
        msg_edit.requestFocus();
        voice_record_pop = new VoiceRecordPopup(baseActivity);
        setGroupInfoBtnView();
    }

    /**
     * Replaces the adapter contents with the newest FETCH_MSG_NUM messages, asks the network for
     * unread counts and scrolls to the bottom.
     */
    private void preLoadMsgRecord() {
        int loadLogNum = FETCH_MSG_NUM;
        List<IMMessage> chatMessageList = ChatMessageManager.getInstance().loadRecent(mContactUuid, loadLogNum, mSessionType);
        msgListAdapter.clear();
        for (int i = 0; i < chatMessageList.size(); i++) {
            IMMessage msg = chatMessageList.get(i);
            boolean isFishInSend = ChatMessageManager.getInstance().hasSendTimer(msg.getUuid());
            if (isFishInSend) {
                msg.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
            }
            msgListAdapter.addLast(msg);
        }
        msgListAdapter.notifyDataSetChanged();
        setMsgUnreadRecordNum(true);
        setMsgListToEnd();
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    /**
     * Loads five more than are shown, so up to five newly synced messages fit without dropping
     * older rows already on screen. Example: 20 rows shown reloads the newest 25.
     */
    private void reloadMsgRecord() {
        int count = msgListAdapter.getCount();
        List<IMMessage> chatMessageList = ChatMessageManager.getInstance().loadRecent(mContactUuid, count + 5, mSessionType);
        msgListAdapter.clear();
        for (int i = 0; i < chatMessageList.size(); i++) {
            IMMessage msg = chatMessageList.get(i);
            boolean isFishInSend = ChatMessageManager.getInstance().hasSendTimer(msg.getUuid());
            if (isFishInSend) {
                msg.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
            }
            msgListAdapter.addLast(msg);
        }
        msgListAdapter.notifyDataSetChanged();
        setMsgUnreadRecordNum(false);
        setMsgListToEnd();
    }

    /**
     * Also re-enables the list, which forbiddenView left enabled and only blocked by touch.
     */
    final void removeForbiddenView() {
        msg_back.setEnabled(true);
        msg_list_view.setEnabled(true);
        msg_list_view.setOnTouchListener(new PassTouchListener(this));

        msg_face_add.setEnabled(true);
        msg_picture_add.setEnabled(true);
        msg_voice_add.setEnabled(true);
    }

    /**
     * Marks this chat read in the recent list and refreshes the main activity's unread dot when
     * hosted there.
     */
    final void resetRecentMsgUnreadNum() {
        ChatMessageManager.getInstance().setOneRecentRead(mContactUuid, mSessionType);
        if (this.baseActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.baseActivity;
            mainActivity.updateImDot();
        }
    }

    /**
     * Rebuilds face images in restored draft text. Each <img> tag whose src, lowercased, matches
     * faceimages/[three digits] and has a registered resource gets an ImageSpan covering the whole
     * tag. Example: "hi<img src='faceimages/[012]'>" spans the tag; other sources stay plain text.
     */
    private void restoreEditContent(String content) {
        Matcher m = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>").matcher(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        while (m.find()) {
            String imgSrc = m.group(1);
            if (imgSrc.toLowerCase(Locale.getDefault()).matches("faceimages/\\[[0-9]{3}\\]")) {
                int resourceId = FaceImageRegistry.getInstance().getResourceId(imgSrc);
                if (resourceId > 0) {
                    ImageSpan span = new ImageSpan(baseActivity, resourceId);
                    builder.setSpan(span, m.start(), m.end(), 33);
                }
            }
        }
        msg_edit.setText(builder);
    }

    final void setChatInputState(boolean enable) {
        new ApplyHandlerCallback(this, mContactUuid, 1).execute(new Boolean[]{Boolean.valueOf(enable)});
    }

    /**
     * Group sessions show the group-info button only for an existing group, and show the muted
     * mark when the group is muted. Private sessions always hide the button.
     */
    private void setGroupInfoBtnView() {
        if (this.mSessionType != ChatTargetType.PRIVATE_NORMAL) {
            GroupBase group = (GroupBase) this.mChatObj;
            boolean ret = true;
            if (group == null || group.getState() != GroupState.STATE_EXIST) {
                ret = false;
            }
            if (ret) {
                setGroupInfoBtnVisibility(View.VISIBLE);
            } else {
                setGroupInfoBtnVisibility(View.GONE);
            }
            if (group != null) {
                setTitleDisturbMode(group.isMuted());
                return;
            }
            return;
        }
        setGroupInfoBtnVisibility(View.GONE);
    }

    /**
     * Acts only on a real change, so repeated calls do not reset the icon.
     */
    private void setGroupInfoBtnVisibility(int visibility) {
        if (this.msg_find_user.getVisibility() != visibility) {
            this.msg_find_user.setVisibility(visibility);
            this.msg_find_user.setImageResource(R.drawable.msg_group_info);
        }
    }

    /**
     * The change flag is ignored; this always hides the keyboard for the edit box's window.
     */
    final void setHideKey(boolean change) {

        ((InputMethodManager) baseActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.msg_edit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setInputStateView() {
        new ApplyHandlerCallback(this, mContactUuid, 0).execute(new Boolean[0]);
    }

    /**
     * Each listener is given this fragment. mRecordListener is kept so onPause can cancel a
     * recording that is in progress.
     */
    private void setListener() {
        msg_list_view.setRefreshListener(new BillTypeViewHolder(this));
        msg_list_view.addOnLayoutChangeListener(new FullNameTextWatcher(this));
        this.msg_voice_add.setOnClickListener(new ApplyCallback(this));
        msg_list_view.setOnTouchListener(new SaveCustomerCallback(this));
        this.msg_voice_send_button.setListener(mRecordListener = new AddressCoverConfirmListener(this));
        msg_edit.addTextChangedListener(new ContactCreatedHandler(this));
        msg_edit.setOnClickListener(new PaymentHandlerCallback(this));
        msg_list_view.setOnTouchListener(new PurchaseType(this));
        msg_face_add.setOnClickListener(new MsgInputHolder(this));
        msg_picture_add.setOnClickListener(new FaceToggleClickListener(this));
        msg_pic_camera.setOnClickListener(new ToolbarClickListener(this));
        msg_pic_photo.setOnClickListener(new OpenAddPicClickListener(this));
        msg_back.setOnClickListener(new BackClickListener(this));
        msg_find_user.setOnClickListener(new OpenGroupInfoClickListener(this));
        msg_adjunct.setOnClickListener(new OpenFileListClickListener(this));
        msg_send_button.setOnClickListener(new SendTextClickListener(this));
    }

    /**
     * Creates a new adapter each time; resetChatInfoData relies on this to drop the previous
     * conversation's rows.
     */
    private void setMsgData() {
        msgListAdapter = new MsgListAdapter2(baseActivity);
        msg_list_view.setAdapter(msgListAdapter);
        setMsgUserName(mChatObjName);
    }

    /**
     * Builds a ScrollToEndDelayTask with 20 ms so scrolling happens after the list has laid out
     * the new rows.
     */
    final void setMsgListToEndDelay() {
        ScrollToEndDelayTask scrollToEndDelayTask = new ScrollToEndDelayTask(this, 20l);
    }

    private void setMsgUnreadRecordNum(boolean isReadFromNet) {
        if (isReadFromNet) {
            handleUnreadNumFromNetWork();
        } else {
            handleUnreadNumFromLocalDB();
        }
    }

    final void setShowKey() {

        ((InputMethodManager) baseActivity.getSystemService("input_method")).showSoftInput(msg_edit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Both overloads insert iconName as text shown as the image, so the draft's string keeps the
     * icon name.
     */
    public void addPic(EditText editText, int resId, String iconName) {
        addText(editText, new ImageSpan(BaseApplication.getContext(), resId), iconName);
    }

    public void addPic(EditText editText, Bitmap bitmap, String iconName) {
        addText(editText, new ImageSpan(BaseApplication.getContext(), bitmap), iconName);
    }

    /**
     * Shows a loading state, then hands the message to ChatMessageManager. SendResultCallback
     * receives the result through a Handler on this thread.
     */
    public void deleteOneMsg(IMMessage msgDetail) {
        showLoadingOperate(R.string.delete_msg_ing);
        ChatMessageManager.getInstance().deleteOneMsg(msgDetail, new Handler(new SendResultCallback(this, msgDetail)));
    }

    public String getCurrentContactUuid() {
        return mContactUuid;
    }

    public ChatTargetType getCurrentSessionType() {
        return mSessionType;
    }

    public void handleAdjunctRefreshed(ArrayList arrayList) {
    }

    /**
     * Turns each selected Adjunct into a File by its path and sends them all as attachments.
     */
    public void handleAdjunctSelected(ArrayList arrayList) {
        ArrayList<File> files = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            Adjunct e = (Adjunct) arrayList.get(i);
            File file = new File(e.getFilePath());
            files.add(file);
        }
        sendAttachFile(files);
    }

    /**
     * Returns false when neither the face panel nor the picture panel is open, so a back press can
     * continue. Otherwise it closes both, detaches the face pager's adapter and returns true.
     */
    public boolean hideFaceLayout() {
        if (msg_face_layout.getVisibility() != View.VISIBLE && msg_pic_layout.getVisibility() != View.VISIBLE) {
            return false;
        }
        msg_face_add.setImageResource(R.drawable.msg_face_add);
        msg_picture_add.setImageResource(R.drawable.msg_picture_add);
        msg_face_layout.setVisibility(View.GONE);
        msg_pic_layout.setVisibility(View.GONE);
        msg_face_viewpager.setVisibility(View.GONE);
        msg_face_viewpager.setAdapter(null);
        return true;
    }

    public void notifyDataChange() {
        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only on an OK result for request 33, and logs the capture path set by MediaCapture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The follow-up is posted to the main looper 200 ms later instead of run inline.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            Logger.getInstance().info("result " + MediaCapture.capturePath);
            new Handler(Looper.getMainLooper()).postDelayed(new OpenPicLookRunnable(this), 200);
        }
    }

    /**
     * Back is consumed only when an input panel was open, as reported by hideFaceLayout.
     */
    @Override
    protected boolean onBackPressed() {
        msgListAdapter.closeFishLoading();
        return hideFaceLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the window is shown.
        // onViewStateRestored sets it again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        registerEventHandle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_layout, container, false);
    }

    /**
     * Unregisters from EventBus first so no event reaches a fragment being torn down. It then
     * refreshes the list screen and sets the window back to ADJUST_NOTHING.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        backToRefreshMsgListFragment();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getFragmentManager().removeOnBackStackChangedListener(this.backStackChangedListener);
        msgListAdapter.closeFishLoading();
        super.onDestroy();
    }

    /**
     * Handles only group sessions and only the group currently open; events for private chats or
     * other groups are ignored.
     */
    public void onEventMainThread(GroupInfoChangeEvent GroupChangeEvent) {
        Logger.getInstance().debug("group info change event " + GroupChangeEvent.getChangeType());
        if (this.mSessionType != ChatTargetType.PRIVATE_NORMAL && this.mContactUuid.equalsIgnoreCase(GroupChangeEvent.getGroupId())) {
            GroupBase group;
            switch (GroupChangeEvent.getChangeType()) {
                case NAME:
                    group = GroupManager.getInstance().getGroup(GroupChangeEvent.getGroupId(), this.mSessionType);
                    if (group != null) {
                        this.mChatObjName = group.getName();
                        setMsgUserName(this.mChatObjName);
                    }
                    break;
                case DELETE:
                case DISSOLVE:
                case EXIT:
                case PUSH_DISSOLVE:
                case PUSH_DELETE:
                    // Every leave or delete kind hides the info button and marks the local chat
                    // object as history, which makes canSendGroupMsg return false.
                    if (GroupManager.getInstance().getGroup(GroupChangeEvent.getGroupId(), this.mSessionType) != null) {
                    }
                    setGroupInfoBtnVisibility(View.GONE);
                    ((GroupBase) this.mChatObj).setState(GroupState.STATE_HISTORY);
                    break;
                //EXIST 0  NO_EXIST,HISTORY 8
                case MEMBERS:
                    // A group that GroupManager no longer returns is treated as not existing. The
                    // resulting state is copied onto mChatObj.
                    GroupState groupState = GroupState.STATE_NO_EXIST;
                    group = GroupManager.getInstance().getGroup(GroupChangeEvent.getGroupId(), this.mSessionType);
                    if (group != null) {
                        groupState = group.getState();
                        if (groupState == GroupState.STATE_EXIST) {
                            setGroupInfoBtnVisibility(View.VISIBLE);
                        } else {
                            setGroupInfoBtnVisibility(View.GONE);
                        }
                    } else {
                        setGroupInfoBtnVisibility(View.GONE);
                    }
                    ((GroupBase) this.mChatObj).setState(groupState);
                    break;
                // Like MEMBERS, but also refreshes the title and, for GroupListItem objects, the
                // avatar URL from the fresh group.
                case DEPT_GROUP_CHANGE:
                    groupState = GroupState.STATE_NO_EXIST;
                    group = GroupManager.getInstance().getGroup(GroupChangeEvent.getGroupId(), this.mSessionType);
                    if (group != null) {
                        groupState = group.getState();
                        if (groupState == GroupState.STATE_EXIST) {
                            setGroupInfoBtnVisibility(View.VISIBLE);
                        } else {
                            setGroupInfoBtnVisibility(View.GONE);
                        }
                        this.mChatObjName = group.getName();
                        setMsgUserName(this.mChatObjName);
                        if (this.mChatObj instanceof GroupListItem) {
                            ((GroupListItem) this.mChatObj).setAvatarUrl(((GroupListItem) group).getAvatarUrl());
                        }
                    } else {
                        setGroupInfoBtnVisibility(View.GONE);
                    }
                    ((GroupBase) this.mChatObj).setState(groupState);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws rows once an image for this contact finishes downloading.
     */
    public void onEventMainThread(IMImageDLEvent downloadImageEvent) {
        if (this.mContactUuid.equalsIgnoreCase(downloadImageEvent.getContactUuid())) {
            msgListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After a sync for this contact, reloads the newest rows instead of merging them one by one.
     */
    public void onEventMainThread(IMSyncMsgResultEvent syncMsgResultEvent) {
        if (this.mContactUuid.equalsIgnoreCase(syncMsgResultEvent.getContactUuid())) {
            reloadMsgRecord();
        }
    }

    /**
     * Not filtered by contact. Any change re-runs the unread lookup, by network or local database
     * as the event says.
     */
    public void onEventMainThread(IMUnreadNumChangeEvent
                                          unreadNumChangeEvent) {
        setMsgUnreadRecordNum(unreadNumChangeEvent.isFromNetwork());
    }


    /**
     * Drops messages whose session type or target uuid differs from this chat.
     */
    public void onEventMainThread(ReceiveMessageEventBus receiveMessageEventBus) {

        if (receiveMessageEventBus == null) {
            Logger.getInstance().error("recent contact syncmsg event==null");
            return;
        }
        IMMessage msgDetail = receiveMessageEventBus.getMessage();
        if (msgDetail == null || this.mSessionType != msgDetail.getSessionType()) {
            Logger.getInstance().error("null jsobj");
            return;
        }
        String contactId = null;
        contactId = msgDetail.getTarget().getUuid();
        if (!this.mContactUuid.equalsIgnoreCase(contactId)) {
            return;
        }
        // A refresh event replaces the row found by its key. Any other event appends the message.
        if (receiveMessageEventBus.isRefresh()) {
            Logger.getInstance().error("getmIsRefresh " + receiveMessageEventBus.getMessage().getMessageType());
            msgListAdapter.refreshItem(receiveMessageEventBus.getRefreshKey(), msgDetail);
            //刷新item
        } else {
            msgListAdapter.addLast(msgDetail);
            if (this.mCurWinActivate) {
                resetRecentMsgUnreadNum();
            }
        }
        msgListAdapter.notifyDataSetChanged();
        setMsgListToEndDelay();
    }

    /**
     * Stops voice playback and cancels any recording so neither continues in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mCurWinActivate = false;
        if (this.msgListAdapter != null) {
            this.msgListAdapter.stopVoicePlayback();
        }
        if (this.mRecordListener != null) {
            this.mRecordListener.onCancelRecord();
        }
    }

    /**
     * Clears this chat's notification and unread count each time the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mCurWinActivate = true;
        cleanForegroundMsgNotification(this);
        Logger.getInstance().debug("onResume");
        resetRecentMsgUnreadNum();
    }

    /**
     * Saves only the plain text of a non-empty draft; image spans are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String contentStr = this.msg_edit.getText().toString();
        if (!TextUtils.isEmpty(contentStr)) {
            outState.putString("MSG_CONTENT", contentStr);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Order matters: arguments, views, listeners, adapter, then the first page and input state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView(view);
        setListener();
        setMsgData();
        preLoadMsgRecord();
        setInputStateView();
        getFragmentManager().removeOnBackStackChangedListener(this.backStackChangedListener);
        getFragmentManager().addOnBackStackChangedListener(this.backStackChangedListener);
        if (mIsRemoveFragment) {
            PopFragmentDelayTask popFragmentDelayTask = new PopFragmentDelayTask(this, 300);
        }
    }

    /**
     * Restores the draft only when "MSG_CONTENT" was saved, rebuilding face spans from it.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (!(savedInstanceState == null || savedInstanceState.isEmpty() || !savedInstanceState.containsKey("MSG_CONTENT"))) {
            String content = savedInstanceState.getString("MSG_CONTENT");
            restoreEditContent(content);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Converts an upload response into a message body. Empty input or empty JSON returns "". When
     * result is not 0 or "file" is missing, the body holds only msgopt inside data.
     */
    protected String parseFileData(String strJson, String fileName) {
        if (TextUtils.isEmpty(strJson)) {
            return "";
        }
        JSONObject fileInfo = JSONObject.parseObject(strJson);
        if (fileInfo == null || fileInfo.isEmpty()) {
            return "";
        }
        JSONObject data = new JSONObject();
        int resultNum = fileInfo.getInteger("result").intValue();
        if (resultNum == 0 && fileInfo.containsKey("file")) {
            JSONObject fileObj = fileInfo.getJSONObject("file");
            data.put("fileid", fileObj.getString("uuid"));
            data.put("filename", fileName);
            data.put("filesize", fileObj.getLong("size"));
            data.put("url", fileObj.getString("url"));
        }
        JSONObject ret = new JSONObject();
        ret.put("data", data);
        data.put("msgopt", "onlinemsg");
        return ret.toJSONString();
    }

    /**
     * Switches this fragment to another conversation in place. Every non-private type goes to
     * GroupManager, and a new adapter then holds the first page of the new chat.
     */
    public void resetChatInfoData(String contactUuid, ChatTargetType sessionType) {
        ChatTargetType chatTargetType = sessionType;
        mContactUuid = contactUuid;
        mSessionType = chatTargetType;
        if (mSessionType == ChatTargetType.PRIVATE_NORMAL) {
            mChatObj = ContactManager.getInstance().getOrCreatePerson(mContactUuid);
        } else {
            mChatObj = GroupManager.getInstance().getGroup(mContactUuid, mSessionType);
        }
        mChatObjName = mChatObj.getName();
        setMsgData();
        preLoadMsgRecord();
        setGroupInfoBtnView();
    }

    /**
     * Blocked by a toast when the group is gone or the contact has left. Each file gets its own
     * row with a placeholder body, and all rows share one version.
     */
    public void sendAttachFile(ArrayList files) {
        long maxVersion;
        if (canSendGroupMsg()) {
            if (canSendPriMsgLeaveJob()) {
                maxVersion = getMaxMsgVersion();
                Iterator iterator = files.iterator();
                while (iterator.hasNext()) {
                    File f = (File) iterator.next();
                    Logger.getInstance().debug("path:" + "   " + f.getPath());
                    IMMessage chatMessage = new IMMessage();
                    chatMessage.setMessageType(MessageType.MESSAGE_TYPE_TRANSFER);
                    chatMessage.setSessionType(mSessionType);
                    chatMessage.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                    chatMessage.setTarget(this.mChatObj);
                    chatMessage.setDate(new Date());
                    chatMessage.setUuid(UUID.randomUUID().toString());
                    chatMessage.setSender(ContactManager.getInstance().getCurrentUser());
                    chatMessage.setVersion(maxVersion);
                    String content1 = assemblyMsgBody(f);
                    chatMessage.setContent(content1);
                    this.msgListAdapter.addLast(chatMessage);
                    this.msgListAdapter.notifyDataSetChanged();
                    // Each upload gets its own callback holding the file and its row, so results
                    // update the right message.
                    new FileUploader().upload(f.getPath(), new SendFileCallback(this, f, chatMessage));
                }
                this.msgListAdapter.notifyDataSetChanged();
                setMsgListToEndDelay();
                return;
            }
            ToastUtil.showShortToast(R.string.msg_contact_left_job);
            return;
        }
        ToastUtil.showShortToast(R.string.msg_group_not_exist);
    }

    /**
     * Closes the input panels first. Each path becomes an <img> content row that is sent straight
     * away through sendMedia.
     */
    public void sendImage(ArrayList files) {
        hideFaceLayout();
        if (canSendGroupMsg()) {
            if (canSendPriMsgLeaveJob()) {
                long maxVersion = getMaxMsgVersion();
                for (int i = 0; i < files.size(); i++) {
                    IMMessage imgMsg = new IMMessage();
                    imgMsg.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                    imgMsg.setTarget(mChatObj);
                    imgMsg.setSessionType(this.mSessionType);
                    imgMsg.setDate(new Date());
                    imgMsg.setContent("<img src=\"" + ((String) files.get(i)) + "\" />");
                    imgMsg.setUuid(UUID.randomUUID().toString());
                    imgMsg.setMessageType(MessageType.MESSAGE_TYPE_IMAGE);
                    imgMsg.setSender(ContactManager.getInstance().getCurrentUser());
                    imgMsg.setVersion(maxVersion);
                    this.msgListAdapter.addLast(imgMsg);
                    ChatMessageManager.getInstance().sendMedia(imgMsg);
                }
                this.msgListAdapter.notifyDataSetChanged();
                setMsgListToEndDelay();
                return;
            }
            ToastUtil.showShortToast(R.string.msg_contact_left_job);
            return;
        }
        ToastUtil.showShortToast(R.string.msg_group_not_exist);
    }

    /**
     * Selecting the index equal to the count scrolls to the bottom.
     */
    public void setMsgListToEnd() {
        msg_list_view.setSelection(msgListAdapter.getCount());
    }

    /**
     * Also updates the speaker-mode icon, shown when the voice play mode setting is not 0.
     */
    public void setMsgUserName(String userName) {
        msg_user_name.setText(userName);
        setTitleVoicePlayMode(CommonUtils.getVoicePlayMode() != 0);
    }

    /**
     * Bounds must be set because setCompoundDrawables draws with the drawable's current bounds.
     */
    public void setTitleDisturbMode(boolean isDisturbMode) {
        if (isDisturbMode) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.msg_disturb_mode_minus);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            msg_user_name.setCompoundDrawables(null, null, drawable, null);
        } else {
            msg_user_name.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setTitleVoicePlayMode(boolean isVoiceMode) {
        if (isVoiceMode) {
            msg_voice_mode.setVisibility(View.VISIBLE);
        } else {
            msg_voice_mode.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the playback-mode banner with the normal or extra icon and text. It builds a
     * HideVoiceHeadDelayTask with a 2000 ms delay.
     */
    public void showHeadVoicePlayMode(boolean isExtraMode) {
        int imageId = R.drawable.msg_disturb_mode_list_g;
        int resId = R.string.msg_play_normal_mode;
        this.msg_voice_mode_head_layout.setVisibility(View.VISIBLE);
        if (isExtraMode) {
            imageId = R.drawable.msg_audio_output_extra;
            resId = R.string.msg_play_extra_mode;
        }
        Drawable drawable = this.getResources().getDrawable(imageId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.msg_voice_mode_head_tv.setCompoundDrawables(drawable, null, null, null);
        }
        this.msg_voice_mode_head_tv.setText(resId);
        HideVoiceHeadDelayTask hideVoiceHeadDelayTask = new HideVoiceHeadDelayTask(this, 2000l);
    }
}
