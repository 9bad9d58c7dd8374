/*
 * Keeps the in-memory list of recent chat sessions and moves chat messages between the local
 * chat-record tables, the protocol layer and the UI, for three kinds of session: private, group
 * (normal and department) and MIME. Incoming data arrives in two ways. Recent-session JSON goes
 * through dispatchMessage, which looks up the latest stored record and caches it. IMSyncMsgEvent
 * id lists are read back from the database, cached, announced on EventBus and, while the app is in
 * the foreground, broadcast as prompts. Outgoing messages are saved, cached and sent through
 * sendMessage, which registers a MessageTimeout per message id in sendTimers; images and voice
 * first go through an upload queue, and the IMImageUploadEvent result either sends the final
 * content or retries. The recentMessages map, keyed by target uuid plus session-type integer,
 * backs every recent-session read and write, and release() cancels timers and delayed tasks and
 * drops the singleton.
 */
package com.velmemex.fishbone.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.AppInfo;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.file.FileTransferManager;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupListItem;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.push.PushType;
import com.velmemex.fishbone.push.XgPushMsgReceiver;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.ChatTargetType;
import app.protocol.DeviceType;
import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.protocol.SyncMessageType;
import app.protocol.SyncType;
import app.util.ChatRecordOpera;
import app.util.ContactRecentOperaType;
import app.util.DelayedTask;
import app.util.FileUtils;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton. Its constructor registers it on the default EventBus, so the
 * onEventMainThread methods below receive upload and sync events until release() unregisters it.
 */
public class ChatMessageManager {

    /**
     * Static, so it outlives a released instance until release() cancels and clears it. It holds
     * the DelayedTask objects that getRecentList adds while the recent cache is still empty.
     */
    static ArrayList pendingTasks = new ArrayList();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     * release() sets it back to null.
     */
    private static volatile ChatMessageManager instance;
    /**
     * Maps a message id to the MessageTimeout of a send in progress. While an entry is present,
     * sendMessage, sendMedia and downloadVoice create no second timer for that id, and the
     * upload-event handler uses the timer's state as its retry counter.
     */
    HashMap sendTimers;
    /**
     * Set to true by startSync and reset only by the contact-info branch of the sync-event
     * handler, so startSync starts at most one SyncThread until that reset.
     */
    boolean syncing;
    /**
     * Receives the deferred work that handleGroupMessage posts when a group is not known locally.
     * HandlerCallback decides what to do from msg.what.
     */
    private Handler handler;
    /**
     * Recent-session cache. The key is the target uuid followed by the session type's integer, and
     * the value is a RecentSessionRecord. Every lookup must build the key the same way as
     * cacheRecent and getRecentMessage.
     */
    private Map recentMessages;
    /**
     * Uuids whose unread-count request is in flight. fetchUnreadCount adds to this list and
     * refuses repeat requests while a uuid is listed.
     */
    List fetchingUuids;

    private ChatMessageManager() {
        recentMessages = new HashMap();
        sendTimers = new HashMap();
        syncing = false;
        // Handler(Callback) binds to the Looper of the thread that first calls getInstance, so
        // that thread must have a Looper or construction throws.
        handler = new Handler(new HandlerCallback(this));
        fetchingUuids = new ArrayList();
        // Registration happens in the constructor, so each new instance created after release()
        // registers again. release() pairs this call with unregister.
        EventBus.getDefault().register(this);
    }

    public static ChatMessageManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (ChatMessageManager.class) {
                if (instance == null) {
                    instance = new ChatMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Routes one recent-session JSON object by its session_type. A missing session_type leaves
     * NONE, and NONE or any other unlisted type is ignored. Both group kinds share
     * handleGroupMessage; for example, a session_type that maps to GROUP_DEPT may end up deferred
     * to the handler there.
     */
    final void dispatchMessage(JSONObject json) {
        if (json == null || json.isEmpty()) {
            Logger.getInstance().error("json object is null");
            return;
        }

        // 创建一个空的ChatTargetType
        ChatTargetType sessionType = ChatTargetType.NONE;

        // 获取session_type并转换到ChatTargetType
        if (json.containsKey("session_type")) {
            sessionType = ChatTargetType.fromValue(json.getIntValue("session_type"));
        }

        // 根据type调用具体的消息处理
        if (sessionType == ChatTargetType.PRIVATE_NORMAL) {
            // 调用处理私聊消息
            handlePrivateMessage(json);

        } else if (sessionType == ChatTargetType.GROUP_NORMAL ||
                sessionType == ChatTargetType.GROUP_DEPT) {
            // 调用处理群聊消息
            handleGroupMessage(json);

        } else if (sessionType == ChatTargetType.MIME_NORMAL) {
            // 调用处理MIME消息
            handleMimeMessage(json);

        }
    }

    /**
     * Builds the cached recent entry for a private chat. msg_num becomes the unread count, and the
     * newest stored private record for the contact becomes the shown message. If no record exists,
     * the method returns before cacheRecent, so this call leaves no cache entry for that contact.
     */
    private void handlePrivateMessage(JSONObject json) {
        if (json == null || json.isEmpty()) {
            Logger.getInstance().error("json object is null");
            return;
        }

        // 定义ChatTargetType和json解析的数据
        ChatTargetType sessionType = ChatTargetType.NONE;

        // 获取session_type并转换为ChatTargetType
        if (json.containsKey("session_type")) {
            sessionType = ChatTargetType.fromValue(json.getIntValue("session_type"));
        }

        // 创建RecentSessionRecord对象
        RecentSessionRecord record = new RecentSessionRecord();
        // fastjson getIntValue gives 0 when msg_num is absent, so a missing count caches as 0
        // unread.
        int unreadNum = json.getIntValue("msg_num");
        record.setMsgNum(unreadNum);

        // 获取联系人UUID
        String contactUuid = json.getString("uuid");

        // 创建IMMessage对象
        IMMessage message = new IMMessage();
        message.setSessionType(sessionType);

        // 查询最新记录
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", contactUuid);
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;

        // The target is resolved before the database query, so getOrCreatePerson runs even when
        // the query below finds nothing and the method returns.
        Person person = ContactManager.getInstance().getOrCreatePerson(contactUuid);
        message.setTarget(person);

        // queryLatest on the private table, filtered by chatrecord_contact_uuid, supplies the
        // single message shown for this session.
        JSONObject queryResult = DatabaseManager.getInstance().getChatRecordDb().queryLatest(daoType, object);
        if (queryResult == null || queryResult.isEmpty()) {
            Logger.getInstance().error("msg get from db fail person uuid=" + contactUuid);
            return;
        }

        // 设置消息属性
        message.setUuid(queryResult.getString("uuid"));
        MessageType type = MessageType.fromValue(queryResult.getIntValue("chatrecord_msg_type"));
        message.setMessageType(type);
        message.setDate(new Date(queryResult.getLongValue("chatrecord_msg_time")));
        message.setContent(queryResult.getString("chatrecord_msg_body"));

        // Records of unknown type get an empty Contact as sender instead of a lookup by
        // chatrecord_speaker_uuid.
        if (type == MessageType.MESSAGE_TYPE_UNKNOWN) {
            Contact unknown = new Contact();
            message.setSender(unknown);
        } else {
            Person sender = ContactManager.getInstance().getOrCreatePerson(queryResult.getString("chatrecord_speaker_uuid"));
            message.setSender(sender);
        }

        // 设置发送状态和已读状态
        if (queryResult.getIntValue("chatrecord_send_succ") == 1) {
            message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
        } else {
            message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
        }

        // chatrecord_is_readed is passed through as an int rather than a boolean, and later code
        // tests it against 0.
        int isReaded = queryResult.getIntValue("chatrecord_is_readed");
        message.setReaded(isReaded);

        // 设置版本号
        long version = queryResult.getLongValue("chatrecord_version");
        // The stored version is kept on the message because setMsgRead later sends it as "version"
        // in the read request for this session.
        message.setVersion(version);

        // 设置recent对象
        record.setSession(message);
        // cacheRecent replaces any entry already stored under the same uuid-plus-type key.
        cacheRecent(record);
    }

    /**
     * 根据最近会话数据组装群聊的最近消息并缓存。
     * 群组不存在时交给handler处理。
     */
    final void handleGroupMessage(JSONObject obj) {
        // 检查对象是否为空
        if (obj == null || obj.isEmpty()) {
            // Unlike the private and MIME paths, a missing database record does not stop caching
            // here. A placeholder text message built from the JSON's time is cached instead.
            Logger.getInstance().error("json object is null");
            return;
        }

        // 从对象中获取session_type
        ChatTargetType sessionType = ChatTargetType.NONE;
        if (obj.containsKey("session_type")) {
            sessionType = ChatTargetType.fromValue(obj.getIntValue("session_type"));
        }

        // 获取未读消息数量
        RecentSessionRecord record = new RecentSessionRecord();
        int unreadNum = obj.getIntValue("msg_num");
        record.setMsgNum(unreadNum);

        // 获取联系人uuid
        String contactUuid = obj.getString("uuid");

        // 创建IMMessage
        IMMessage message = new IMMessage();
        message.setSessionType(sessionType);

        // This query filter is built before the group check but is used only when the group is
        // found.
        JSONObject jsonObject123 = new JSONObject();
        jsonObject123.put("chatrecord_contact_uuid", contactUuid);

        // getGroup also takes the session type, so a normal group and a department with the same
        // uuid are looked up separately.
        GroupBase group = GroupManager.getInstance().getGroup(contactUuid, sessionType);
        if (group != null) {
            //群组存在，获取群对象并创建IMMessage
            message.setTarget(group);

        } else {
            // 群组不存在, 交给handler处理
            Logger.getInstance().debug("fetch handler " + contactUuid +obj.toJSONString());

            // msg.what is 0 for a normal group and 4 for a department, and HandlerCallback
            // branches on that value. The full JSON goes in msg.obj and the uuid in the Bundle.
            int what = 0;
            if (sessionType == ChatTargetType.GROUP_DEPT) {
                what = 4;
            }

            // Message.obtain reuses a pooled Message. Because the method returns right after
            // sendMessage, nothing is cached for this group during this call.
            Message msg = Message.obtain();
            Bundle bd = new Bundle();
            bd.putString("uuid", contactUuid);
            msg.obj = obj;
            msg.what = what;
            msg.setData(bd);
            handler.sendMessage(msg);
            return;
        }

        // 查询最新一条记录，不存在时使用空的文本消息
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        JSONObject queryResult = DatabaseManager.getInstance().getChatRecordDb().queryLatest(daoType, jsonObject123);
        // Placeholder used when the group has no stored record: empty id and content, null sender,
        // marked sent and read, version 0. It is dated from the JSON's time field, and an absent
        // time gives 0, which is the epoch.
        if (queryResult == null || queryResult.isEmpty()) {
            Logger.getInstance().error("msg get from db fail person uuid=" + contactUuid);
            message.setUuid("");
            message.setMessageType(MessageType.MESSAGE_TYPE_TEXT);
            long time = obj.getLongValue("time");
            message.setDate(new Date(time));
            message.setContent("");
            message.setSender(null);
            message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            message.setReaded(1);
            message.setVersion(0);
        } else {
            // 根据查询结果设置消息属性
            message.setUuid(queryResult.getString("uuid"));
            MessageType type = MessageType.fromValue(queryResult.getIntValue("chatrecord_msg_type"));
            message.setMessageType(type);
            message.setDate(new Date(queryResult.getLongValue("chatrecord_msg_time")));
            message.setContent(queryResult.getString("chatrecord_msg_body"));

            // Group tips are attributed to the group itself, unknown types to a blank Person, and
            // every other type to the speaker named in the record.
            if (type == MessageType.MESSAGE_TYPE_GROUP_TIPS) {
                message.setSender(group);
            } else if (type == MessageType.MESSAGE_TYPE_UNKNOWN) {
                Person unknown = new Person();
                message.setSender(unknown);

            } else {
                Person person = ContactManager.getInstance().getOrCreatePerson(queryResult.getString("chatrecord_speaker_uuid"));
                message.setSender(person);
            }

            if (queryResult.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }

            message.setReaded(queryResult.getIntValue("chatrecord_is_readed"));
            message.setVersion(queryResult.getLongValue("chatrecord_version"));
        }
        record.setSession(message);
        cacheRecent(record);
    }

    /**
     * Same shape as the private path, but for MIME sessions. Both target and sender are AppInfo
     * objects from ContactManager.getAppInfo, and the stored message type is kept with no special
     * case for unknown types.
     */
    private void handleMimeMessage(JSONObject object) {
        // 检查对象是否为空
        if (object == null || object.isEmpty()) {
            Logger.getInstance().error("json object is null");
            return;
        }

        // 从对象中获取session_type
        ChatTargetType sessionType = ChatTargetType.NONE;
        if (object.containsKey("session_type")) {
            sessionType = ChatTargetType.fromValue(object.getIntValue("session_type"));
        }

        // 获取未读消息数量
        RecentSessionRecord recent = new RecentSessionRecord();
        int unreadNum = object.getIntValue("msg_num");
        recent.setMsgNum(unreadNum);

        // 获取联系人uuid
        String uuid = object.getString("uuid");

        // 创建IMMessage
        IMMessage message = new IMMessage();
        message.setSessionType(sessionType);

        // 根据联系人uuid获取最新一条消息记录
        JSONObject queryObject = new JSONObject();
        queryObject.put("chatrecord_contact_uuid", uuid);
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        JSONObject queryResult = DatabaseManager.getInstance().getChatRecordDb().queryLatest(daoType, queryObject);

        // getAppInfo is called before the query result is checked, so the target set here is
        // discarded when the query finds nothing.
        AppInfo app = ContactManager.getInstance().getAppInfo(uuid);
        message.setTarget(app);

        // 如果查询结果为空，则记录错误日志
        if (queryResult == null || queryResult.isEmpty()) {
            Logger.getInstance().error("msg get from db fail MIME uuid=" + uuid);
            return;
        }

        // 根据查询结果创建IMMessage
        message.setUuid(queryResult.getString("uuid"));
        message.setMessageType(MessageType.fromValue(queryResult.getIntValue("chatrecord_msg_type")));

        message.setDate(new Date(queryResult.getLongValue("chatrecord_msg_time")));
        message.setContent(queryResult.getString("chatrecord_msg_body"));
        String senderUuid = queryResult.getString("chatrecord_speaker_uuid");
        // The sender is also looked up as an AppInfo, using chatrecord_speaker_uuid.
        AppInfo sender = ContactManager.getInstance().getAppInfo(senderUuid);
        message.setSender(sender);

        if (queryResult.getIntValue("chatrecord_send_succ") == 1) {
            message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
        } else {
            message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
        }

        message.setReaded(queryResult.getIntValue("chatrecord_is_readed"));
        message.setVersion(queryResult.getLongValue("chatrecord_version"));
        recent.setSession(message);
        cacheRecent(recent);
    }


    /**
     * Tells the server that the session with this uuid is read up to msg's version, sending
     * contact_id, version and session_type with VIT_SET_MSG_READ_REQ. A null msg is only logged.
     * The reply goes to a new Handler on the calling thread that wraps SendResultCallback.
     */
    private void setMsgRead(IMMessage msg, String uuid) {
        Logger.getInstance().debug("setMsgReadToServer contactUuid=" + uuid);
        if (msg != null) {
            ChatTargetType type = msg.getSessionType();
            ActionCode protocolType = ActionCode.VIT_SET_MSG_READ_REQ;

            JSONObject object = new JSONObject();
            object.put("contact_id", uuid);
            object.put("version", msg.getVersion());
            object.put("session_type", type.getInt());
            ProtocolUpLayer.getInstance().sendRequest(protocolType,
                    object, new Handler(new SendResultCallback(this)));
        } else {
            Logger.getInstance().error("setRecentMsg readed fail last=null");
        }
    }

    /**
     * Changes the send status of the cached recent message only when that message is the one with
     * msgId, compared ignoring case. If a newer message is already shown in the recent entry, it
     * is left alone, and nothing is written to the database here.
     */
    void updateMsgStatus(String msgId, BaseEntity entity, ChatTargetType type, MessageSendStatus sendStatus) {
        if (entity == null || msgId == null) {
            return;
        }
        RecentSessionRecord recent = getRecentMessage(entity.getUuid(), type);
        IMMessage msg = null;
        if (recent != null) {
            msg = recent.getSession();
            if (msg != null && msgId.equalsIgnoreCase(msg.getUuid())) {
                msg.setSendStatus(sendStatus);
                // setSession with the same object stores it again; the status change itself was
                // made on the shared object above.
                recent.setSession(msg);
            }
        }
    }

    /**
     * Starts background downloads for a message's media. Text messages are scanned for img tags.
     * Voice messages queue their voice URL only when it is a valid URL and no file exists at
     * getVoiceFullUrl. Other message types do nothing, and uuid is the chat target passed on to
     * FileTransferManager.
     */
    private void downloadMedia(String uuid, IMMessage message) {
        if (message.getMessageType() == MessageType.MESSAGE_TYPE_TEXT) {
            downloadHtmlImages(uuid, message.getUuid(), message.getContent());
        } else if (message.getMessageType() == MessageType.MESSAGE_TYPE_VOICE) {
            if (URLUtil.isValidUrl(message.getVoiceUrl())) {
                if (!FileUtils.fileExists(message.getVoiceFullUrl())) {
                    FileTransferManager.getInstance().enqueueDownload(uuid, message.getUuid(),
                            message.getVoiceUrl(), message.getMessageType());
                }
            }
        }
    }

    /**
     * Maps a session type to its chat-record table: private for PRIVATE_NORMAL, group for both
     * group kinds, MIME for MIME_NORMAL. NONE and any other value fall back to the private table.
     */
    private ChatRecordOpera getDaoType(ChatTargetType type) {
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (type == ChatTargetType.PRIVATE_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;

        } else if (type == ChatTargetType.GROUP_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;

        } else if (type == ChatTargetType.GROUP_DEPT) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;

        } else if (type == ChatTargetType.MIME_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        }
        return daoType;
    }

    /**
     * Reports a failed send. When no activity is in the foreground (foregroundCount 0), it posts a
     * MSG_SEND_FAIL notification through XgPushMsgReceiver whose body carries only the message id
     * and the current time. Otherwise it shows a toast, with a non-empty result appended.
     */
    void notifySendFailure(IMMessage message, String result) {
        if (BaseActivity.foregroundCount == 0L) {
            if (message != null) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("type", PushType.MSG_SEND_FAIL.getValue());
                JSONObject fail = new JSONObject();
                fail.put("id", message.getUuid());
                fail.put("content", "");
                fail.put("time", System.currentTimeMillis());
                fail.put("srcid", "");
                fail.put("srcname", "");
                fail.put("msgtype", "");
                resultJson.put("body", fail);
                XgPushMsgReceiver.sendNotification(
                        BaseApplication.getAppContext(), resultJson.toJSONString(), true);
            } else {
                Logger.getInstance().error("show send msg fail notify message==null");
            }
        } else {
            Context ctx = BaseApplication.getAppContext();
            // The toast text starts from the send_fail and still_unsend strings. A missing network
            // takes precedence, so result is not shown while offline.
            String fail = ctx.getString(R.string.send_fail) + "1" + ctx.getString(R.string.still_unsend);
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
                ToastUtil.showShortToast(fail + ctx.getString(R.string.network_error));
            } else if (TextUtils.isEmpty(result)) {
                ToastUtil.showShortToast(fail);
            } else {
                ToastUtil.showShortToast(fail + result);
            }
        }
    }

    /**
     * Handles one private message id from the instant-sync event. It reads the record, rebuilds an
     * IMMessage, prompts the UI for unread incoming messages while in the foreground, refreshes
     * the recent entry's unread count from the contact-recent table, posts ReceiveMessageEventBus
     * and queues media downloads. A missing record is logged and the id is dropped.
     */
    private void handlePrivateSync(String msgId) {
        // object is reused. It serves first as the record query by message id and is later
        // overwritten with the contact uuid and session type for operateRecent, so the query must
        // run before the overwrite.
        JSONObject object = new JSONObject();
        object.put("uuid", msgId);
        JSONObject result =
                DatabaseManager.getInstance().getChatRecordDb().queryRecord(
                        ChatRecordOpera.DaoChatRecordOperaMsgPri, object);
        if (result == null || result.isEmpty()) {
            Logger.getInstance().error("recv msg private db not find!! msgId=" + msgId);
            return;
        }

        String contactUuid = result.getString("chatrecord_contact_uuid");
        IMMessage message = new IMMessage();
        Person person = ContactManager.getInstance().getOrCreatePerson(contactUuid);
        message.setTarget(person);
        message.setSessionType(ChatTargetType.PRIVATE_NORMAL);
        message.setMessageType(MessageType.fromValue(result.getIntValue("chatrecord_msg_type")));
        message.setDate(new Date(
                result.getLongValue("chatrecord_msg_time")));
        message.setContent(result.getString("chatrecord_msg_body"));
        message.setUuid(result.getString("uuid"));
        Person sender = ContactManager.getInstance().getOrCreatePerson(
                result.getString("chatrecord_speaker_uuid"));
        message.setSender(sender);

        message.setReaded(result.getIntValue("chatrecord_is_readed"));
        message.setVersion(result.getLongValue("chatrecord_version"));
        // recver_unread_num is copied as the message's own unread number. It is separate from the
        // session count that operateRecent supplies below.
        message.setUnreadNum(result.getIntValue("recver_unread_num"));
        // Own messages, where the sender uuid equals the current user's ignoring case, never
        // prompt. Incoming messages prompt only when chatrecord_is_readed is 0.
        if (!sender.getUuid().equalsIgnoreCase(
                ContactManager.getInstance().getCurrentUser().getUuid())) {
            if (message.getReaded() == 0) {
                // pushJson follows the type/body layout also used in notifySendFailure. Here id is
                // the contact uuid and srcid/srcname name the sender.
                JSONObject pushJson = new JSONObject();
                pushJson.put("type", PushType.PRI_MSG.getValue());
                JSONObject privateResult = new JSONObject();
                privateResult.put("id", contactUuid);
                privateResult.put("content", message.getDisplayText());
                privateResult.put("time", message.getDate().getTime());
                privateResult.put("srcid", sender.getUuid());
                privateResult.put("srcname", sender.getName());
                privateResult.put("msgtype", message.getMessageType().getString());

                pushJson.put("body", privateResult);

                Context ctx = BaseApplication.getAppContext();
                // 应用在前台时发送新消息提示广播
                if (BaseActivity.foregroundCount != 0L) {

                    Intent intent = new Intent();
                    // setPackage limits the broadcast to this app's own package.
                    intent.setPackage(ctx.getPackageName());
                    intent.setAction(BaseActivity.actionImMsgPrompt);
                    intent.putExtra("contactid", contactUuid);
                    intent.putExtra("content", pushJson.toJSONString());
                    ctx.sendBroadcast(intent);
                }

            }
        }

        object.put("uuid", person.getUuid());
        object.put("session_type", ChatTargetType.PRIVATE_NORMAL.getInt());
        // operateRecent with OPERATE_RECENT_MULTI returns a JSON object, and its msg_num is taken
        // as the session's new unread count.
        JSONObject recentJson = DatabaseManager.getInstance().getContactRecentDb().operateRecent(
                ContactRecentOperaType.OPERATE_RECENT_MULTI, object);
        // An existing cached entry is updated in place. Otherwise a new one is created and cached,
        // so the recent list gains the session with its first message.
        RecentSessionRecord recent = getRecentMessage(person.getUuid(), ChatTargetType.PRIVATE_NORMAL);
        if (recent != null) {
            recent.setSession(message);
            recent.setMsgNum(recentJson.getIntValue("msg_num"));
        } else {
            recent = new RecentSessionRecord();
            recent.setSession(message);
            recent.setMsgNum(recentJson.getIntValue("msg_num"));
            cacheRecent(recent);
        }
        Logger.getInstance().info("unread count:" + recent.getMsgNum());
        // The EventBus post comes after the recent entry is updated, so subscribers that call
        // getRecentMessage see the new message and count.
        EventBus.getDefault().post(new ReceiveMessageEventBus(message));

        // download media of the message
        downloadMedia(message.getTarget().getUuid(), message);

    }

    /**
     * Group counterpart of handlePrivateSync. The session type comes from the stored record, so
     * normal groups and departments share this path. A department not known locally is dropped,
     * while an unknown normal group is fetched from the server with a GroupFetchCallback that
     * carries msgId.
     */
    final void handleGroupSync(String msgId) {
        JSONObject object = new JSONObject();
        object.put("uuid", msgId);
        JSONObject queryResult =
                DatabaseManager.getInstance().getChatRecordDb().queryRecord(
                        ChatRecordOpera.DaoChatRecordOperaMsgGrp, object);
        if (queryResult == null || queryResult.isEmpty()) {
            Logger.getInstance().error("rcv msg private db not find!! msgId=" + msgId);
            return;
        }

        Logger.getInstance().info("handleGroupChatMsg " + queryResult.toJSONString());
        String contactUuid = queryResult.getString("chatrecord_contact_uuid");
        // session_type is read from the stored record to choose between the group lookup and the
        // department lookup.
        ChatTargetType type = ChatTargetType.fromValue(queryResult.getIntValue("session_type"));
        GroupBase group = GroupManager.getInstance().getGroup(contactUuid, type);
        if (type == ChatTargetType.GROUP_DEPT) {
            if (group == null) {
                Logger.getInstance().info("部门不存在id=" + contactUuid);
                return;
            }

        } else {
            if (group == null) {
                Logger.getInstance().error("group not find,need fetch form server");
                // GroupFetchCallback receives the fetch result together with this msgId. This call
                // returns without caching or posting anything.
                GroupManager.getInstance().fetchGroupFromServer(contactUuid, new Handler(
                        new GroupFetchCallback(this, msgId)));
                return;
            }
        }
        String senderUuid = queryResult.getString("chatrecord_speaker_uuid");
        MessageType mt = MessageType.fromValue(queryResult.getIntValue("chatrecord_msg_type"));
        IMMessage message = new IMMessage();
        message.setContent(queryResult.getString("chatrecord_msg_body"));
        message.setDate(new Date(queryResult.getLongValue("chatrecord_msg_time")));
        message.setMessageType(mt);
        message.setUuid(queryResult.getString("uuid"));
        BaseEntity sender = null;
        // The sender rules match handleGroupMessage: the group for tips, a blank Person for
        // unknown types, and otherwise the speaker.
        if (mt == MessageType.MESSAGE_TYPE_GROUP_TIPS) {
            sender = group;
        } else if (mt == MessageType.MESSAGE_TYPE_UNKNOWN) {
            sender = new Person();
        } else {
            sender = ContactManager.getInstance().getOrCreatePerson(
                    senderUuid);
        }
        message.setSender(sender);
        message.setReaded(queryResult.getIntValue("chatrecord_is_readed"));
        message.setVersion(queryResult.getLongValue("chatrecord_version"));
        message.setUnreadNum(queryResult.getIntValue("recver_unread_num"));
        message.setSessionType(type);
        message.setTarget(group);
        if (!sender.getUuid().equalsIgnoreCase(ContactManager.getInstance().getCurrentUser()
                .getUuid())) {
            // A muted group suppresses the foreground prompt in addition to the unread check. The
            // recent entry and the event below are still updated.
            if (message.getReaded() == 0 && !group.isMuted()) {
                // 收到群组消息
                JSONObject pushJson = new JSONObject();
                pushJson.put("type", PushType.GROUP_MSG.getValue());
                JSONObject groupResult = new JSONObject();
                groupResult.put("id", contactUuid);
                groupResult.put("content", message.getDisplayText());
                groupResult.put("time", message.getDate().getTime());
                groupResult.put("srcid", sender.getUuid());
                groupResult.put("srcname", sender.getName());
                groupResult.put("msgtype",
                        message.getMessageType().getString());
                pushJson.put("body", groupResult);

                Context ctx = BaseApplication.getAppContext();
                // 应用在前台时发送新消息提示广播
                if (BaseActivity.foregroundCount != 0L) {
                    Intent intent = new Intent();
                    intent.setPackage(ctx.getPackageName());
                    intent.setAction(BaseActivity.actionImMsgPrompt);
                    intent.putExtra("contactid", contactUuid);
                    intent.putExtra("content", pushJson.toJSONString());
                    ctx.sendBroadcast(intent);
                }
            }
        }

        // The same reuse as in handlePrivateSync: once the message-id query is done, the filter is
        // rewritten with the group uuid and type.
        object.put("uuid", group.getUuid());
        object.put("session_type", type.getInt());
        JSONObject recentJson = DatabaseManager.getInstance().getContactRecentDb().operateRecent(
                ContactRecentOperaType.OPERATE_RECENT_MULTI, object);
        RecentSessionRecord recent = getRecentMessage(group.getUuid(), type);
        if (recent != null) {
            recent.setSession(message);
            recent.setMsgNum(recentJson.getIntValue("msg_num"));
        } else {
            recent = new RecentSessionRecord();
            recent.setSession(message);
            recent.setMsgNum(recentJson.getIntValue("msg_num"));
            cacheRecent(recent);
        }
        Logger.getInstance().info("unread count:" + recent.getMsgNum());
        EventBus.getDefault().post(new ReceiveMessageEventBus(message));

        // download media of the message
        downloadMedia(message.getTarget().getUuid(), message);

    }

    /**
     * MIME counterpart of the sync handlers. Target and sender are AppInfo objects, and the prompt
     * uses PRI_MSG as its type. Unlike the private and group paths, no media download is queued
     * after the event is posted.
     */
    private void handleMimeSync(String msgId) {
        JSONObject sqlResult = new JSONObject();
        sqlResult.put("uuid", msgId);
        JSONObject queryResult =
                DatabaseManager.getInstance().getChatRecordDb().queryRecord(
                        ChatRecordOpera.DaoChatRecordOperaMsgMIME, sqlResult);
        if (queryResult == null || queryResult.isEmpty()) {
            Logger.getInstance().error("recv msg MIME db not find!! msgId=" + msgId);
            return;
        }
        String contactUuid = queryResult.getString("chatrecord_contact_uuid");
        IMMessage message = new IMMessage();
        AppInfo app = ContactManager.getInstance().getAppInfo(contactUuid);
        message.setTarget(app);
        String senderUuid = queryResult.getString("chatrecord_speaker_uuid");
        AppInfo sender = ContactManager.getInstance().getAppInfo(senderUuid);
        message.setSender(sender);
        message.setSessionType(ChatTargetType.MIME_NORMAL);
        message.setMessageType(MessageType.fromValue(queryResult.getIntValue("chatrecord_msg_type")));
        message.setDate(new Date(queryResult.getLongValue("chatrecord_msg_time")));
        message.setContent(queryResult.getString("chatrecord_msg_body"));

        message.setUuid(queryResult.getString("uuid"));
        message.setReaded(queryResult.getIntValue("chatrecord_is_readed"));
        message.setVersion(queryResult.getLongValue("chatrecord_version"));
        message.setUnreadNum(queryResult.getIntValue("recver_unread_num"));

        if (!sender.getUuid().equalsIgnoreCase(ContactManager.getInstance().getCurrentUser()
                .getUuid())) {
            if (message.getReaded() == 0) {
                JSONObject pushJson = new JSONObject();
                pushJson.put("type", PushType.PRI_MSG.getValue());
                JSONObject privateResult = new JSONObject();
                privateResult.put("id", contactUuid);
                privateResult.put("content", message.getDisplayText());
                privateResult.put("time", message.getDate().getTime());
                privateResult.put("srcid", sender.getUuid());
                privateResult.put("srcname", sender.getName());
                privateResult.put("msgtype", message.getMessageType().getString());

                pushJson.put("body", privateResult);

                Context ctx = BaseApplication.getAppContext();
                // 应用在前台时发送新消息提示广播
                if (BaseActivity.foregroundCount != 0L) {
                    Intent intent = new Intent();
                    intent.setPackage(ctx.getPackageName());
                    intent.setAction(BaseActivity.actionImMsgPrompt);
                    intent.putExtra("contactid", contactUuid);
                    intent.putExtra("content", pushJson.toJSONString());
                    ctx.sendBroadcast(intent);
                }
            }
        }

        // sqlResult is reused here, with its uuid replaced by the app uuid for the recent-table
        // update.
        sqlResult.put("uuid", app.getUuid());
        sqlResult.put("session_type", ChatTargetType.MIME_NORMAL.getInt());
        JSONObject result = DatabaseManager.getInstance().getContactRecentDb().operateRecent(
                ContactRecentOperaType.OPERATE_RECENT_MULTI, sqlResult);
        RecentSessionRecord recent = getRecentMessage(app.getUuid(), ChatTargetType.MIME_NORMAL);
        if (recent != null) {
            recent.setSession(message);
            recent.setMsgNum(result.getIntValue("msg_num"));
        } else {
            recent = new RecentSessionRecord();
            recent.setSession(message);
            recent.setMsgNum(result.getIntValue("msg_num"));
            cacheRecent(recent);
        }
        Logger.getInstance().info("unread count:" + recent.getMsgNum());
        EventBus.getDefault().post(new ReceiveMessageEventBus(message));
    }


    /**
     * Queues downloads for the images referenced by img tags in HTML message text. Face images are
     * skipped. Other images are downloaded only when src is a valid URL and no file exists at the
     * small-image cache path built from the URL's file name; the rest are only logged.
     */
    private void downloadHtmlImages(String uuid, String messageId, String content) {
        Pattern p_image;
        Matcher m_image;
        // Group 1 captures the src value in single or double quotes; for example, <img class="a"
        // src='pic.png' /> gives pic.png.
        String regExp = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        p_image = Pattern.compile(regExp);
        m_image = p_image.matcher(content);
        // 匹配每一个img标签
        while (m_image.find()) {
            String imgSrc = m_image.group(1);
            // A src of the form faceimages/[nnn] with exactly three digits, compared in lower case
            // (for example faceimages/[012]), is never downloaded.
            if (!imgSrc.toLowerCase(Locale.ENGLISH).matches("faceimages/\\[[0-9]{3}\\]")) {
                String imgUuid = CommonUtils.getFileNameFromUrl(imgSrc);
                // The cache path is the small-image directory plus the URL's file name, so two
                // URLs ending in the same file name share one cache file.
                imgUuid = CachePaths.getImImageSmallDir() + imgUuid;
                if (URLUtil.isValidUrl(imgSrc) && !FileUtils.fileExists(imgUuid)) {
                    FileTransferManager.getInstance().enqueueDownload(uuid, messageId,
                            imgSrc, MessageType.MESSAGE_TYPE_TEXT);
                    // continue skips the debug log for a src that was queued.
                    continue;
                }
                Logger.getInstance().debug("imgSrc=" + imgSrc + imgUuid);
            }
        }
    }

    /**
     * Reads a page of private history (num rows from start) and keeps only the rows from the last
     * one whose chatrecord_is_serial is 0 through to the end. If no row has 0, all rows are kept.
     * Example: rows A(1), B(0), C(1), D(1) collect as [D, C, B] and come out as B, C, D. Each
     * returned message also triggers downloadMedia.
     */
    private List loadPrivateHistory(String uuid, int start, int num) {
        List result = new ArrayList();
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        object.put("chatrecord_msg_num", num);
        object.put("chatrecord_msg_start", start);

        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        List msgResult = DatabaseManager.getInstance().getChatRecordDb().queryHistory(daoType, object);
        List messages = new ArrayList();
        for (int i = msgResult.size() - 1; i >= 0; i--) {
            JSONObject msgItemJsObj = (JSONObject) msgResult.get(i);

            Logger.getInstance().info("msgItemJsObj num=" + msgItemJsObj.toJSONString());

            int serial = msgItemJsObj.getIntValue("chatrecord_is_serial");
            messages.add(msgItemJsObj);
            if (serial == 0) {
                break;
            }
        }
        // The second loop walks the collected rows backwards, which restores the query's original
        // order.
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject item = (JSONObject) messages.get(i);
            IMMessage message = new IMMessage();
            message.setUuid(item.getString("uuid"));
            message.setSessionType(ChatTargetType.fromValue(item.getIntValue("session_type")));
            // The target is the same contact for every row. The sender is resolved per row from
            // chatrecord_speaker_uuid, with no special case for unknown types.
            message.setTarget(ContactManager.getInstance().getOrCreatePerson(uuid));
            message.setDate(new Date(item.getLongValue("chatrecord_msg_time")));
            message.setContent(item.getString("chatrecord_msg_body"));
            message.setMessageType(MessageType.fromValue(item.getIntValue("chatrecord_msg_type")));
            message.setSender(ContactManager.getInstance().getOrCreatePerson(item
                    .getString("chatrecord_speaker_uuid")));
            if (item.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }

            message.setReaded(item.getIntValue("chatrecord_is_readed"));
            message.setVersion(item.getLongValue("chatrecord_version"));
            message.setUnreadNum(item.getIntValue("recver_unread_num"));

            downloadMedia(uuid, message);

            result.add(message);
        }
        return result;
    }

    /**
     * send message to server, without saving it into db
     */
    final void sendMessage(IMMessage msg) {
        // Builds the chat packet and sends it without touching the database. Only private, normal
        // group and department sessions are sent; MIME, NONE and other types return before any
        // timer is set. For a department the target must be a GroupListItem, and its avatar URL is
        // sent as member_check; other sessions send an empty member_check.
        ActionCode protocolType = ActionCode.SPLIT_ACTION_VIT_FLAG;
        String dstId = "";
        String memberCheck = "";
        ChatTargetType type = msg.getSessionType();
        switch (msg.getSessionType()) {
            case PRIVATE_NORMAL:
                dstId = msg.getTarget().getUuid();
                protocolType = ActionCode.VIT_CHAT_MSG_REQ;
                break;
            case GROUP_DEPT:
                GroupListItem dept = (GroupListItem) msg.getTarget();
                dstId = dept.getUuid();
                protocolType = ActionCode.VIT_CHAT_GROUP_REQ;
                memberCheck = dept.getAvatarUrl();
                break;
            case GROUP_NORMAL:
                dstId = msg.getTarget().getUuid();
                protocolType = ActionCode.VIT_CHAT_GROUP_REQ;
                break;
            default:
                return;
        }
        JSONObject object = new JSONObject();
        object.put("tp", msg.getMessageType().getInt());
        // cnt carries toSendString(), id the message uuid, dstid the target uuid, and
        // srcid/srcname the sender.
        String content = msg.toSendString();
        String msgId = msg.getUuid();
        object.put("session_type", type.getInt());
        object.put("member_check", memberCheck);
        object.put("cnt", content);
        object.put("id", msgId);
        object.put("dstid", dstId);
        object.put("srcid", msg.getSender().getUuid());
        object.put("srcname", msg.getSender().getName());

        // A timer is created and started only on the first send of a msgId, so a resend while one
        // is registered keeps the running timer. The upload handler removes the entry before
        // calling here, so a message sent after its upload gets a fresh, started timer.
        if (!sendTimers.containsKey(msgId)) {
            MessageTimeout timeout = new MessageTimeout(this, msg, 120 * 1000);
            timeout.setState(0);
            sendTimers.put(msgId, timeout);
            timeout.startTimer();
        }
        int targetType = type.getInt();
        Logger.getInstance().debug("send msg " + object.toJSONString());
        // SendReplyCallback receives msgId, dstId and the session-type int along with the reply.
        ProtocolUpLayer.getInstance().sendRequest(protocolType,
                object, new Handler(new SendReplyCallback(this, msgId, dstId, targetType)));

    }

    /**
     * Group version of the history page, with the same trailing-serial row selection and order as
     * loadPrivateHistory. The target is looked up with getGroup for each row's own session type,
     * and the sender is always the speaker Person, without the tips and unknown-type cases of
     * loadGroupRecent.
     */
    private List loadGroupHistory(String uuid, int start, int num) {
        List result = new ArrayList();
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        object.put("chatrecord_msg_num", num);
        object.put("chatrecord_msg_start", start);

        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        List msgResult = DatabaseManager.getInstance().getChatRecordDb().queryHistory(daoType, object);
        List messages = new ArrayList();
        for (int i = msgResult.size() - 1; i >= 0; i--) {
            JSONObject msgItemJsObj = (JSONObject) msgResult.get(i);

            Logger.getInstance().info("msgItemJsObj num=" + msgItemJsObj.toJSONString());

            int serial = msgItemJsObj.getIntValue("chatrecord_is_serial");
            messages.add(msgItemJsObj);
            if (serial == 0) {
                break;
            }
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject item = (JSONObject) messages.get(i);
            IMMessage message = new IMMessage();
            message.setUuid(item.getString("uuid"));
            message.setSessionType(ChatTargetType.fromValue(item.getIntValue("session_type")));
            message.setTarget(GroupManager.getInstance().getGroup(uuid, message.getSessionType()));
            message.setDate(new Date(item.getLongValue("chatrecord_msg_time")));
            message.setContent(item.getString("chatrecord_msg_body"));
            message.setMessageType(MessageType.fromValue(item.getIntValue("chatrecord_msg_type")));
            message.setSender(ContactManager.getInstance().getOrCreatePerson(item
                    .getString("chatrecord_speaker_uuid")));
            if (item.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }

            message.setReaded(item.getIntValue("chatrecord_is_readed"));
            message.setVersion(item.getLongValue("chatrecord_version"));
            message.setUnreadNum(item.getIntValue("recver_unread_num"));

            downloadMedia(uuid, message);

            result.add(message);
        }
        return result;
    }

    /**
     * MIME version of the history page, with the same row selection. Target and sender are AppInfo
     * objects, and unlike the private and group pages no media download is started.
     */
    private List loadMimeHistory(String uuid, int start, int num) {
        List result = new ArrayList();
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        object.put("chatrecord_msg_num", num);
        object.put("chatrecord_msg_start", start);

        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        List msgResult = DatabaseManager.getInstance().getChatRecordDb().queryHistory(daoType, object);
        List messages = new ArrayList();
        for (int i = msgResult.size() - 1; i >= 0; i--) {
            JSONObject msgItemJsObj = (JSONObject) msgResult.get(i);
            Logger.getInstance().info("msgItemJsObj =" + msgItemJsObj.toJSONString());
            int serial = msgItemJsObj.getIntValue("chatrecord_is_serial");
            messages.add(msgItemJsObj);
            if (serial == 0) {
                break;
            }
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject item = (JSONObject) messages.get(i);
            IMMessage message = new IMMessage();
            message.setUuid(item.getString("uuid"));
            message.setSessionType(ChatTargetType.fromValue(item.getIntValue("session_type")));
            message.setTarget(ContactManager.getInstance().getAppInfo(uuid));
            message.setDate(new Date(item.getLongValue("chatrecord_msg_time")));
            message.setContent(item.getString("chatrecord_msg_body"));
            message.setMessageType(MessageType.fromValue(item.getIntValue("chatrecord_msg_type")));
            message.setSender(ContactManager.getInstance().getAppInfo(
                    item.getString("chatrecord_speaker_uuid")));
            if (item.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }

            message.setReaded(item.getIntValue("chatrecord_is_readed"));
            message.setVersion(item.getLongValue("chatrecord_version"));
            message.setUnreadNum(item.getIntValue("recver_unread_num"));
            result.add(message);
        }
        return result;
    }

    /**
     * Loads the newest n private records through queryRecentList and keeps the same trailing run
     * as the history loaders, ending at the last row whose chatrecord_is_serial is 0. Rows are
     * inserted at index 0 while walking back, so they are already in query order and the second
     * loop runs forward; for example, A(1), B(0), C(1) give B, C.
     */
    private List loadPrivateRecent(String uuid, int n) {
        List result = new ArrayList();
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        object.put("chatrecord_msg_num", n);

        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        List msgResult = DatabaseManager.getInstance().getChatRecordDb().queryRecentList(daoType, object);
        List messages = new ArrayList();
        for (int i = msgResult.size() - 1; i >= 0; i--) {
            JSONObject msgItemJsObj = (JSONObject) msgResult.get(i);

            int serial = msgItemJsObj.getIntValue("chatrecord_is_serial");
            messages.add(0, msgItemJsObj);
            if (serial == 0) {
                break;
            }
        }
        int len = messages.size();
        for (int i = 0; i < len; i++) {
            JSONObject item = (JSONObject) messages.get(i);
            IMMessage message = new IMMessage();
            message.setUuid(item.getString("uuid"));
            message.setSessionType(ChatTargetType.fromValue(item.getIntValue("session_type")));
            message.setTarget(ContactManager.getInstance().getOrCreatePerson(uuid));
            message.setDate(new Date(item.getLongValue("chatrecord_msg_time")));
            message.setContent(item.getString("chatrecord_msg_body"));
            message.setMessageType(MessageType.fromValue(item.getIntValue("chatrecord_msg_type")));
            message.setSender(ContactManager.getInstance().getOrCreatePerson(item
                    .getString("chatrecord_speaker_uuid")));
            if (item.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }

            message.setReaded(item.getIntValue("chatrecord_is_readed"));
            message.setVersion(item.getLongValue("chatrecord_version"));
            message.setUnreadNum(item.getIntValue("recver_unread_num"));

            // downloadMedia runs once for each returned message, after it is added.
            result.add(message);
            // download media for recent message
            downloadMedia(uuid, message);
        }
        return result;
    }

    /**
     * Group version of loadPrivateRecent. The sender follows the group rules: tips go to the
     * target group, unknown types to a blank Person, and others to the speaker.
     */
    private List loadGroupRecent(String uuid, int n) {
        List result = new ArrayList();
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        object.put("chatrecord_msg_num", n);

        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        List msgResult = DatabaseManager.getInstance().getChatRecordDb().queryRecentList(daoType, object);
        List messages = new ArrayList();
        for (int i = msgResult.size() - 1; i >= 0; i--) {
            JSONObject msgItemJsObj = (JSONObject) msgResult.get(i);

            Logger.getInstance().debug("msgItemJsObj num=" + msgItemJsObj.toJSONString());
            int serial = msgItemJsObj.getIntValue("chatrecord_is_serial");
            messages.add(0, msgItemJsObj);
            if (serial == 0) {
                break;
            }
        }
        int len = messages.size();
        for (int i = 0; i < len; i++) {
            JSONObject item = (JSONObject) messages.get(i);
            IMMessage message = new IMMessage();
            message.setUuid(item.getString("uuid"));
            message.setSessionType(ChatTargetType.fromValue(item.getIntValue("session_type")));
            // getGroup can return null (handleGroupMessage checks for that case). That null then
            // becomes the target and, for tips, the sender.
            BaseEntity from = GroupManager.getInstance().getGroup(uuid, message.getSessionType());
            message.setTarget(from);
            message.setDate(new Date(item.getLongValue("chatrecord_msg_time")));
            message.setContent(item.getString("chatrecord_msg_body"));
            MessageType mt = MessageType.fromValue(item.getIntValue("chatrecord_msg_type"));
            message.setMessageType(mt);
            if (mt == MessageType.MESSAGE_TYPE_GROUP_TIPS) {
                message.setSender(from);

            } else if (mt == MessageType.MESSAGE_TYPE_UNKNOWN) {
                Person unknown = new Person();
                message.setSender(unknown);

            } else {
                Person sender = ContactManager.getInstance().getOrCreatePerson(item
                        .getString("chatrecord_speaker_uuid"));
                message.setSender(sender);
            }

            if (item.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }
            message.setReaded(item.getIntValue("chatrecord_is_readed"));
            message.setVersion(item.getLongValue("chatrecord_version"));
            message.setUnreadNum(item.getIntValue("recver_unread_num"));

            result.add(message);
            // download media for recent message
            downloadMedia(uuid, message);
        }
        return result;
    }


    /**
     * Inserts one record as given. Unlike resendMsg, no recent entry is updated.
     */
    public void saveRecord(JSONObject object) {
        DatabaseManager.getInstance().getChatRecordDb().insertRecord(object);
    }

    /**
     * Packs the given values under fixed keys: time goes into msg_version and num into
     * recver_unread_num. Nothing is sent or stored here.
     */
    public JSONObject buildForwardJson(String uuid, long time, String chatObjId, int type, int num) {
        JSONObject object = new JSONObject();
        object.put("msg_id", uuid);
        object.put("msg_version", time);
        object.put("msg_chat_obj_id", chatObjId);
        object.put("session_type", type);
        object.put("recver_unread_num", num);
        return object;
    }

    /**
     * Dispatches by session type to the three history loaders. Any other type yields a new empty
     * list rather than null.
     */
    public List loadHistory(String uuid, int start, int num, ChatTargetType type) {
        if (type == ChatTargetType.PRIVATE_NORMAL) {
            return loadPrivateHistory(uuid, start, num);
        } else if (type == ChatTargetType.GROUP_NORMAL ||
                type == ChatTargetType.GROUP_DEPT) {
            return loadGroupHistory(uuid, start, num);
        } else if (type == ChatTargetType.MIME_NORMAL) {
            return loadMimeHistory(uuid, start, num);
        }
        return new ArrayList();
    }

    /**
     * Dispatches by session type to the three recent loaders. Any other type yields a new empty
     * list rather than null.
     */
    public List loadRecent(String uuid, int n, ChatTargetType ty) {
        if (ty == ChatTargetType.PRIVATE_NORMAL) {
            return loadPrivateRecent(uuid, n);
        } else if (ty == ChatTargetType.GROUP_NORMAL ||
                ty == ChatTargetType.GROUP_DEPT) {
            return loadGroupRecent(uuid, n);
        } else if (ty == ChatTargetType.MIME_NORMAL) {
            return loadMimeRecent(uuid, n);
        }
        return new ArrayList();
    }

    /**
     * Stores recent under the target uuid plus the session-type int; for example, target uuid "u1"
     * with a session type whose getInt() is 3 gives the key "u13". Records without a message or a
     * target are ignored, and a record already under that key is replaced.
     */
    public void cacheRecent(RecentSessionRecord recent) {
        if (recent == null) {
            return;
        }
        IMMessage message = recent.getSession();
        if (message == null) {
            return;
        }
        BaseEntity target = message.getTarget();
        if (target == null) {
            return;
        }
        // getSessionType() must not be null here, and the message's type decides which of the
        // per-type entries is written.
        int type = message.getSessionType().getInt();
        String tmpUuid = target.getUuid() + type;
        recentMessages.put(tmpUuid, recent);
    }

    /**
     * 发送图片消息：图片地址已是网络地址时按文本消息发送，否则加入上传队列
     *
     * @param msg Message
     */
    public void sendMedia(IMMessage msg) {
        // Non-image messages are ignored. The first local send of a message id registers a
        // MessageTimeout with state 0, saves the message and updates the recent entry. Later calls
        // for the same id, such as upload retries, only queue the upload again.
        if (msg == null) {
            Logger.getInstance().error("message null");
            return;
        }
        if (msg.getMessageType() != MessageType.MESSAGE_TYPE_IMAGE) {
            return;
        }
        String uuid = msg.getTarget().getUuid();
        Pattern p_image;
        Matcher m_image;
        String img = "";
        String regExp = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        p_image = Pattern.compile(regExp);
        m_image = p_image.matcher(msg.getContent());
        // Each find overwrites img, so the last tag wins. With no tag at all, img stays empty;
        // that is not a valid URL, so the upload branch is taken.
        while (m_image.find()) {
            img = m_image.group(1);
        }
        if (URLUtil.isValidUrl(img)) {
            // 图片已经上传，按文本消息重新发送
            msg.setMessageType(MessageType.MESSAGE_TYPE_TEXT);
            // resendMsg saves, caches and sends the message, and sendMessage starts the send
            // timer.
            resendMsg(msg);
        } else {
            if (!sendTimers.containsKey(msg.getUuid())) {
                MessageTimeout timeout = new MessageTimeout(this, msg, 120 * 1000);
                // State 0 starts the retry counter. The upload-failure handler increments it and
                // gives up once it has reached 3.
                timeout.setState(0);
                sendTimers.put(msg.getUuid(), timeout);
                msg.save();
                cacheMsgToRecent(msg);
            }
            FileTransferManager.getInstance().enqueueUpload(img, uuid,
                    msg.getUuid(), msg.getSessionType(), msg.getMessageType());
        }
    }

    /**
     * 通知后台删除消息
     *
     * @param msg      IMMessage
     * @param callback Handler
     */
    public void deleteOneMsg(IMMessage msg, Handler callback) {
        // Asks the server to delete one message; nothing local is removed here, and a null msg is
        // ignored without calling back. The id field depends on the session: chat_obj_uuid for
        // private, group_id for groups, contact_id for MIME. A NONE session sends the private
        // action with no id field.
        if (msg != null) {
            JSONObject object = new JSONObject();
            object.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
            object.put("message_id", msg.getUuid());
            object.put("devtp", DeviceType.TYPE_ANDROID.getValue());
            object.put("sstp", msg.getSessionType().getInt());
            ActionCode action = ActionCode.ACT_IM_DELETE_ONE_MSG_PRIVATE_REQ;
            if (msg.getSessionType() == ChatTargetType.PRIVATE_NORMAL) {
                action = ActionCode.ACT_IM_DELETE_ONE_MSG_PRIVATE_REQ;
                object.put("chat_obj_uuid", msg.getTarget().getUuid());
            } else if (msg.getSessionType() == ChatTargetType.GROUP_NORMAL ||
                    msg.getSessionType() == ChatTargetType.GROUP_DEPT) {
                action = ActionCode.ACT_IM_DELETE_ONE_MSG_GROUP_REQ;
                object.put("group_id", msg.getTarget().getUuid());
            } else if (msg.getSessionType() == ChatTargetType.MIME_NORMAL) {
                action = ActionCode.ACT_IM_COMMON_DELETE_ONE_MSG_REQ;
                object.put("contact_id", msg.getTarget().getUuid());
            }
            ProtocolUpLayer.getInstance().sendRequest(action, object, callback);
        }
    }

    /**
     * 向后台获取消息未读记录数
     *
     * @param uuid       String
     * @param type       int
     * @param cbCallback Handler
     */
    public void fetchUnreadCount(final String uuid, int type, Handler cbCallback) {
        // A null or empty uuid is answered at once with what 1 and a text obj, but only when a
        // callback is given.
        if (uuid == null || uuid.isEmpty()) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = "Invalid param ";

            if (cbCallback != null) {
                cbCallback.sendMessage(message);
            }
            return;
        }

        // 判断是否正在获取未读条数
        if (fetchingUuids.contains(uuid)) {
            Logger.getInstance().info("fetchMsgUnreadRecordNum doing");
            return;
        }
        // While a uuid is listed, further calls return without any reply. This method only adds to
        // the list, and UnreadCallback receives the uuid together with cbCallback.
        fetchingUuids.add(uuid);

        JSONObject object = new JSONObject();

        object.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        object.put("chat_obj_uuid", uuid);
        object.put("sstp", type);
        ProtocolUpLayer.getInstance().sendRequest(
                ActionCode.ACT_IM_MSG_UNREAD_RECORD_NUM_REQ, object,
                new Handler(new UnreadCallback(this, uuid, cbCallback)));
    }

    /**
     * 获取详细未读用户信息
     *
     * @param uuid       String
     * @param msgId      String
     * @param type       int
     * @param cbCallback Handler
     */
    public void fetchUnreadRecord(String uuid, String msgId, int type, Handler cbCallback) {
        // The same parameter check as fetchUnreadCount, but with no duplicate guard. msgId is sent
        // as the single element of data.message_ids and is not checked for null.
        if (uuid == null || uuid.isEmpty()) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = "Invalid param ";
            if (cbCallback != null) {
                cbCallback.sendMessage(message);
            }
            return;
        }

        JSONObject object = new JSONObject();
        object.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        object.put("sstp", type);
        JSONArray uuds = new JSONArray();
        JSONObject msgJson = new JSONObject();
        uuds.add(msgId);
        msgJson.put("message_ids", uuds);
        object.put("data", msgJson);
        ProtocolUpLayer.getInstance().sendRequest(
                ActionCode.ACT_IM_MSG_UNREAD_RECORD_REL_REQ, object,
                new Handler(new RelReplyCallback(this, cbCallback)));
    }

    /**
     * 通知后台清除会话中的全部消息
     *
     * @param uuid       String
     * @param type       ChatTargetType
     * @param cbCallback Handler
     */
    public void deleteAllMsgs(ChatTargetType type, String uuid, Handler cbCallback) {
        // Asks the server to clear a whole conversation; local data is untouched. The action
        // defaults to the group one, so a NONE type sends the group action with no group_id.
        JSONObject object = new JSONObject();
        String myUuid = ContactManager.getInstance().getCurrentUser().getUuid();
        ActionCode action = ActionCode.ACT_IM_DELETE_ALL_MSG_GROUP_REQ;
        object.put("uuid", myUuid);
        object.put("devtp", DeviceType.TYPE_ANDROID.getValue());
        object.put("sstp", type.getInt());
        if (type == ChatTargetType.PRIVATE_NORMAL) {
            action = ActionCode.ACT_IM_DELETE_ALL_MSG_PRIVATE_REQ;
            object.put("chat_obj_uuid", uuid);
        } else if (type == ChatTargetType.GROUP_NORMAL ||
                type == ChatTargetType.GROUP_DEPT) {
            action = ActionCode.ACT_IM_DELETE_ALL_MSG_GROUP_REQ;
            object.put("group_id", uuid);
        } else if (type == ChatTargetType.MIME_NORMAL) {
            action = ActionCode.ACT_IM_COMMON_DELETE_ALL_MSG_REQ;
            object.put("contact_id", uuid);
        }
        ProtocolUpLayer.getInstance().sendRequest(action, object, cbCallback);
    }


    /**
     * 转发消息：以数据库中的原消息内容生成新消息并发送
     *
     * @param msgId      String
     * @param destType   ChatTargetType
     * @param target     BaseEntity
     * @param sourceType ChatTargetType
     * @return boolean
     */
    public boolean forwardMsg(String msgId, ChatTargetType destType, BaseEntity target,
                              ChatTargetType sourceType) {
        // Copies a stored message into a new outgoing one with a random uuid, the current time,
        // the current user as sender, status unfinished, and the stored body and type. The source
        // record is read from the private table only when destType is PRIVATE_NORMAL, and from the
        // group table otherwise. The new message's session type, and the table counted for its
        // version, follow sourceType. Returns false only when the record is missing; true means
        // the message was queued, not delivered.
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        if (destType == ChatTargetType.PRIVATE_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        }

        JSONObject object = new JSONObject();
        object.put("uuid", msgId);
        JSONObject result = DatabaseManager.getInstance().getChatRecordDb().queryRecord(daoType, object);
        if (result == null || result.isEmpty()) {
            Logger.getInstance().error("forward msg get from db null");
            return false;
        }

        IMMessage message = new IMMessage();
        message.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
        message.setTarget(target);
        message.setSessionType(sourceType);
        message.setDate(new Date());
        message.setContent(result.getString("chatrecord_msg_body"));
        message.setUuid(UUID.randomUUID().toString());
        message.setMessageType(MessageType.fromValue(result.getIntValue("chatrecord_msg_type")));
        message.setSender(ContactManager.getInstance().getCurrentUser());

        ChatRecordOpera msgType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (sourceType != ChatTargetType.PRIVATE_NORMAL) {
            msgType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        }
        // The version is the table's row count at this moment; for example, 57 stored group
        // records give version 57.
        int num = DatabaseManager.getInstance().getChatRecordDb().countRecords(msgType);
        message.setVersion(num);

        // Goes through getInstance(), which returns this object unless release() has cleared the
        // singleton.
        ChatMessageManager.getInstance().resendMsg(message);
        return true;
    }

    /**
     * Builds the key exactly as cacheRecent does. Returns null when the session is not cached, and
     * type must not be null.
     */
    public RecentSessionRecord getRecentMessage(String uuid, ChatTargetType type) {
        String tmpUuid = uuid + type.getInt();
        return (RecentSessionRecord) recentMessages.get(tmpUuid);
    }

    /**
     * 发送语音消息，将语音文件加入上传队列
     *
     * @param msg Message
     */
    public void downloadVoice(IMMessage msg) {
        // Queues an upload of the voice file named by getVoiceUrl; only voice messages are
        // handled. As in sendMedia, the first call for a message id registers a MessageTimeout in
        // state 0, saves the message and updates the recent entry, while repeat calls only queue
        // the upload.
        if (msg == null) {
            Logger.getInstance().error("message null");
            return;
        }
        MessageType msgType = msg.getMessageType();
        if (msgType == MessageType.MESSAGE_TYPE_VOICE) {
            String uuid = msg.getTarget().getUuid();
            String fileName = msg.getVoiceUrl();
            if (!sendTimers.containsKey(msg.getUuid())) {
                MessageTimeout timeout = new MessageTimeout(this, msg, 120 * 1000);
                timeout.setState(0);
                sendTimers.put(msg.getUuid(), timeout);
                msg.save();

                cacheMsgToRecent(msg);
            }
            FileTransferManager.getInstance().enqueueUpload(fileName, uuid,
                    msg.getUuid(), msg.getSessionType(), msg.getMessageType());
        }
    }


    /**
     * 首页和聊天界面收到了已读，session在recent中未读的数字要减少
     *
     * @param uuid    String
     * @param num     int
     * @param session ChatTargetType
     */
    public void clearUnread(String uuid, int num, ChatTargetType session) {
        // Lowers the cached unread count by num, clamped at 0: 5 unread with num 8 gives -3,
        // stored as 0. The contact-recent table is written every time, but the cache and
        // IMMsgReadNumChangeEvent change only when the count actually changes. Nothing happens
        // when the session is not cached.
        RecentSessionRecord recent = getRecentMessage(uuid, session);
        if (recent != null) {
            int msgCount = recent.getMsgNum();
            int newCount = msgCount - num;
            newCount = newCount < 0 ? 0 : newCount;

            JSONObject object = new JSONObject();
            object.put("uuid", uuid);

            object.put("session_type", session.getInt());
            object.put("msg_num", newCount);

            DatabaseManager.getInstance().getContactRecentDb().updateRecent(object);
            if (msgCount != newCount) {
                recent.setMsgNum(newCount);
                EventBus.getDefault().post(new IMMsgReadNumChangeEvent(uuid, session));
            }
            // The notification group is chosen by session type, with NONE falling back to PRI_MSG.
            // The notification for uuid is cancelled even when the count was already 0.
            PushType socialType = PushType.PRI_MSG;
            if (session == ChatTargetType.PRIVATE_NORMAL) {
                socialType = PushType.PRI_MSG;
            } else if (session == ChatTargetType.GROUP_NORMAL ||
                    session == ChatTargetType.GROUP_DEPT) {
                socialType = PushType.GROUP_MSG;
            } else if (session == ChatTargetType.MIME_NORMAL) {
                socialType = PushType.MIME_MSG;
            }

            XgPushMsgReceiver.cancelNotification(BaseApplication.getAppContext(), uuid, socialType);
        }
    }

    /**
     * 更新聊天记录表相关version那一条的其他属性
     *
     * @param strUuid       String
     * @param msgVersionNew long
     * @param msgVersion    long
     * @param state         int
     */
    public void updateMsgVersion(String strUuid, long msgVersionNew, long msgVersion, int state) {
        // Passes straight through to the chat-record table's updateVersion; no cache entry
        // changes.
        DatabaseManager.getInstance().getChatRecordDb().updateVersion(
                strUuid, msgVersionNew, msgVersion, state);
    }

    /**
     * 是否有计时器在执行
     *
     * @param msgId String
     * @return boolean
     */
    public boolean hasSendTimer(String msgId) {
        // True while a send or upload of msgId has a registered MessageTimeout.
        return sendTimers.containsKey(msgId);
    }

    /**
     * @param uuid String
     * @param startVer long
     * @param endVer long
     * @return Map
     */
    public Map queryMsgRange(String uuid, long startVer, long endVer) {
        // Delegates to queryRange with the contact uuid and the two version bounds, returning the
        // database layer's map as is.
        return DatabaseManager.getInstance().getChatRecordDb().queryRange(uuid, startVer, endVer);
    }

    /**
     * 保存消息、更新最近会话并发送
     *
     * @param msg IMMessage
     */
    public void resendMsg(IMMessage msg) {
        // The order matters. save writes the message first, cacheMsgToRecent then shows it as the
        // session's latest with unread reset, and only then does sendMessage build the packet and
        // timer. A null message is only logged.
        if (msg == null) {
            Logger.getInstance().error("message null");
            return;
        }
        msg.save();
        cacheMsgToRecent(msg);
        sendMessage(msg);
    }

    /**
     * 判断消息是否为串行消息
     *
     * @param uuid String
     * @param type ChatTargetType
     * @return boolean
     */
    public boolean hasSerialMsg(String uuid, ChatTargetType type) {
        // Here uuid is a message id, looked up in the table that getDaoType picks. A missing
        // record counts as not serial; any non-zero chatrecord_is_serial counts as serial.
        ChatRecordOpera daoType = getDaoType(type);
        JSONObject object = new JSONObject();
        object.put("uuid", uuid);

        JSONObject result = DatabaseManager.getInstance().getChatRecordDb().queryRecord(daoType, object);
        if (result == null || result.isEmpty()) {
            return false;
        }

        int serial = result.getIntValue("chatrecord_is_serial");
        return serial != 0;
    }

    /**
     * Tears the singleton down. It clears the recent cache, cancels every send timer and pending
     * delayed task, unregisters from EventBus and nulls instance, so the next getInstance builds a
     * fresh manager. Database contents are not touched.
     */
    public void release() {
        recentMessages.clear();
        // Timers are cancelled before the map is cleared, so no MessageTimeout keeps running
        // without an entry.
        for (Map.Entry entry : (Set<Map.Entry>) sendTimers.entrySet()) {
            MessageTimeout timer = (MessageTimeout) entry.getValue();
            timer.cancelTimer();
        }
        sendTimers.clear();
        // pendingTasks is static, so this loop is what drops the tasks queued by getRecentList.
        for (int i = 0, size = pendingTasks.size(); i < size; i++) {
            DelayedTask task = (DelayedTask) pendingTasks.get(i);
            task.cancel();
        }
        pendingTasks.clear();
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * 将组装好的message设置到最近会话中，未读数清零
     *
     * @param msg IMMessage
     */
    public void cacheMsgToRecent(IMMessage msg) {
        // Makes msg the latest message of its session. An existing entry also has its unread count
        // set to 0, while a new entry is created and cached with RecentSessionRecord's initial
        // count. updateRecent is called on the entry in both cases, and null messages or targets
        // are ignored.
        if (msg == null) {
            return;
        }
        BaseEntity target = msg.getTarget();
        if (target == null) {
            return;
        }
        RecentSessionRecord recent = getRecentMessage(target.getUuid(), msg.getSessionType());
        if (recent != null) {
            recent.setSession(msg);
            recent.setMsgNum(0);

        } else {
            recent = new RecentSessionRecord();
            recent.setSession(msg);

            cacheRecent(recent);
        }
        recent.updateRecent();
    }

    /**
     * 表明消息在最近会话中已读 也需要告诉服务器,通知其他设备做处理 根据首页来设置对应联系人的消息为已读，需要同步到服务器
     *
     * @param uuid    String
     * @param session ChatTargetType
     */
    public void setOneRecentRead(String uuid, ChatTargetType session) {
        // Acts only when the session is cached and has unread messages. The count goes to 0, the
        // record is saved, and setMsgRead sends the version of the session's latest message to the
        // server. Already-read or uncached sessions send nothing.
        Logger.getInstance().debug("setOneRecentMessageRead contactUuid=" + uuid);
        RecentSessionRecord recent = getRecentMessage(uuid, session);
        if (recent != null && recent.getMsgNum() > 0) {
            recent.setMsgNum(0);
            recent.saveRecent();
            // 发送到服务器
            setMsgRead(recent.getSession(), uuid);
        }
    }

    /**
     * 删除最近会话及其聊天记录
     *
     * @param uuid    String
     * @param session ChatTargetType
     * @return boolean
     */
    public boolean removeRecent(String uuid, ChatTargetType session) {
        // Removes a session from the cache, then deletes its recent row and all its chat records
        // from the table for the session type (private for NONE). If the session is not cached,
        // nothing is deleted and false is returned. Otherwise the result is that of
        // recent.removeRecent(), not of the record deletion.
        String tmpUuid = uuid + session.getInt();
        RecentSessionRecord recent = (RecentSessionRecord) recentMessages.get(tmpUuid);
        if (recent == null) {
            return false;
        }

        recentMessages.remove(tmpUuid);
        boolean result = recent.removeRecent();
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (session == ChatTargetType.PRIVATE_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        } else if (session == ChatTargetType.GROUP_NORMAL ||
                session == ChatTargetType.GROUP_DEPT) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        } else if (session == ChatTargetType.MIME_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        }
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        DatabaseManager.getInstance().getChatRecordDb().deleteByContact(daoType, object);
        return result;
    }

    /**
     * Builds a one-line preview of a stored message, looked up by id. Private sessions read the
     * private table and every other type reads the group table. Text has its HTML stripped, with
     * img tags replaced by [表情] for face images and [图片] for others. Image and voice messages get
     * fixed labels, transfers show the attached file name, and other types give an empty string.
     */
    public String getMsgPreview(String uuid, ChatTargetType sessionType) {
        String preview = "";
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (sessionType == ChatTargetType.PRIVATE_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        } else {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        }
        JSONObject objectQuery = new JSONObject();
        objectQuery.put("uuid", uuid);
        JSONObject result = DatabaseManager.getInstance().getChatRecordDb().queryRecord(daoType, objectQuery);
        if (result == null || result.isEmpty()) {
            Logger.getInstance().error("forward msg get from db null");
            return preview;
        }
        MessageType type = MessageType.fromValue(result.getIntValue("chatrecord_msg_type"));
        String content = result.getString("chatrecord_msg_body");

        switch (type) {
            case MESSAGE_TYPE_TEXT:
                Pattern p_image;
                Matcher m_image;
                int start = 0;
                String regExp = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
                p_image = Pattern.compile(regExp);
                m_image = p_image.matcher(content);
                // 匹配每一个img标签
                while (m_image.find()) {
                    // Text between the previous tag end and this tag start is run through
                    // Html.fromHtml to drop the markup. For example, "hi<img
                    // src='faceimages/[001]'>there<img src='pic.png'>" yields "hi[表情]there[图片]".
                    String temp = Html.fromHtml(content.substring(start,
                            m_image.start())).toString();
                    String imgSrc = m_image.group(1).toLowerCase();
                    if (imgSrc.matches("faceimages/\\[[0-9]{3}\\]")) {
                        preview += temp + "[表情]";
                    } else {
                        preview += temp + "[图片]";
                    }
                    start = m_image.end();
                }
                // Text after the last tag is appended. A message with no tags is converted whole
                // here, because start stays 0.
                if (start < content.length()) {
                    preview += Html.fromHtml(content.substring(start)).toString();
                }
                break;
            case MESSAGE_TYPE_IMAGE:
                preview = "[图片]";
                break;
            case MESSAGE_TYPE_VOICE:
                preview = "[语音]";
                break;
            case MESSAGE_TYPE_TRANSFER:
                IMMessage message = new IMMessage();
                Logger.getInstance().info(content);
                // parseFileInfo is called on a throwaway IMMessage only to parse the body. A null
                // result falls back to the generic attachment label.
                AdjunctItem adjunctItem = message.parseFileInfo(content);
                if(adjunctItem!=null){
                    preview = "已选择 " + adjunctItem.getName();
                }else {
                    preview = "已选择 [附件]";
                }

                break;
            default:
                break;
        }
        return preview;
    }

    /**
     * Deletes msg's record from its table, then re-reads the contact's latest remaining record
     * into the cached recent entry. If nothing remains, the whole session is removed through
     * removeRecent. The rebuilt sender is always a Person from chatrecord_speaker_uuid whatever
     * the session type, and an uncached session only gets the deletion.
     */
    public void updateMsgFromDb(IMMessage msg) {
        if (msg == null) {
            return;
        }
        IMMessage message = new IMMessage();
        message.setSessionType(msg.getSessionType());
        message.setTarget(msg.getTarget());
        String uuid = msg.getTarget().getUuid();
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (msg.getSessionType() == ChatTargetType.PRIVATE_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        } else if (msg.getSessionType() == ChatTargetType.GROUP_NORMAL ||
                msg.getSessionType() == ChatTargetType.GROUP_DEPT) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        } else if (msg.getSessionType() == ChatTargetType.MIME_NORMAL) {
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        }
        String msgId = msg.getUuid();
        JSONObject objectDeleteRecord = new JSONObject();
        objectDeleteRecord.put("uuid", msgId);
        DatabaseManager.getInstance().getChatRecordDb().deleteRecord(daoType, objectDeleteRecord);

        // The recent entry is fetched before queryLatest. When it is null, the rebuilt message is
        // not stored anywhere.
        RecentSessionRecord recent = getRecentMessage(uuid, msg.getSessionType());

        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        JSONObject queryResult = DatabaseManager.getInstance().getChatRecordDb().queryLatest(daoType, object);

        if (queryResult == null || queryResult.isEmpty()) {
            removeRecent(uuid, msg.getSessionType());
            return;
        }

        message.setUuid(queryResult.getString("uuid"));
        MessageType type = MessageType.fromValue(queryResult.getIntValue("chatrecord_msg_type"));
        message.setMessageType(type);
        message.setDate(new Date(queryResult.getLongValue("chatrecord_msg_time")));
        message.setContent(queryResult.getString("chatrecord_msg_body"));

        Person sender = ContactManager.getInstance().getOrCreatePerson(queryResult.getString("chatrecord_speaker_uuid"));
        message.setSender(sender);

        if (queryResult.getIntValue("chatrecord_send_succ") == 1) {
            message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
        } else {
            message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
        }

        int isReaded = queryResult.getIntValue("chatrecord_is_readed");
        message.setReaded(isReaded);

        // 设置版本号
        long version = queryResult.getLongValue("chatrecord_version");
        message.setVersion(version);
        if (recent != null) {
            recent.setSession(message);
        }
    }

    /**
     * Null or empty arrays are skipped before the database is called.
     */
    public void saveRecords(JSONArray array) {
        if (array == null || array.isEmpty()) {
            return;
        }

        DatabaseManager.getInstance().getChatRecordDb().insertRecords(array);
    }

    /**
     * 启动同步线程，同步进行中时不重复启动
     */
    public void startSync() {
        // Starts one SyncThread unless a sync is already marked as running. syncing is set back to
        // false only by the contact-info branch of the sync-event handler, which calls startSync
        // again right away.
        if (!syncing) {
            syncing = true;
            SyncThread thread = new SyncThread(this);
            thread.start();
        }
    }

    /**
     * Empties only the in-memory map. After this, getRecentList schedules a reload task.
     */
    public void clearRecentCache() {
        recentMessages.clear();
    }


    // 最近会话尚未加载时，加入延时加载任务并返回空列表
    public final List getRecentList() {
        // Otherwise returns a new list copied from the cache and sorted with RecentComparator, so
        // callers can change it without touching the cache. Each call made while the cache is
        // empty adds another RecentLoadTask with delay 500 to pendingTasks.
        List list = null;
        if (recentMessages.size() <= 0) {
            Logger.getInstance().info("recent message list empty");
            DelayedTask task = new RecentLoadTask(this, 500L);
            pendingTasks.add(task);
            list = new ArrayList();

        } else {
            list = new ArrayList(recentMessages.values());

            Collections.sort(list, new RecentComparator(this));
        }
        return list;
    }

    /**
     * 将所有最近会话置为已读
     */
    public void setAllRecentRead() {
        // reset local unread counts
        for (Map.Entry entry : (Set<Map.Entry>) recentMessages.entrySet()) {
            // Unread counts are zeroed in memory first, then the database is updated in one batch
            // call with a null array. Unlike setOneRecentRead, nothing is sent to the server and
            // no event is posted.
            RecentSessionRecord item = (RecentSessionRecord) entry.getValue();
            item.setMsgNum(0);
        }
        // update db
        Logger.getInstance().info("setRecentMessageAllRead");
        DatabaseManager.getInstance().getContactRecentDb().operateRecentBatch(
                ContactRecentOperaType.SET_ALL_READ_MULTI, (JSONArray) null);
    }

    /**
     * 删除所有消息 调用时记得请求后台
     *
     * @return boolean
     */
    public boolean clearAllMessages() {
        // Deletes every chat record and every recent row locally and clears the cache. The return
        // value is that of the chat-record delete only; the result of clearRecentMessages is not
        // used.
        clearRecentCache();
        boolean result = DatabaseManager.getInstance().getChatRecordDb().deleteAll();
        clearRecentMessages();
        return result;
    }

    /**
     * 清空最近会话记录 需要请求后台
     *
     * @return boolean
     */
    public boolean clearRecentMessages() {
        // Clears the cache and the contact-recent table; chat records stay.
        clearRecentCache();
        return DatabaseManager.getInstance().getContactRecentDb().deleteAll();
    }

    /**
     * 读取与MIME uuid的最近聊天记录，遇到非串行消息为止
     *
     * @param uuid String
     * @param n    int
     * @return List
     */
    public List loadMimeRecent(String uuid, int n) {
        // Same row selection and order as loadPrivateRecent. Target and sender are AppInfo
        // objects, and no media download is queued.
        List result = new ArrayList();
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", uuid);
        object.put("chatrecord_msg_num", n);

        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        List msgResult = DatabaseManager.getInstance().getChatRecordDb().queryRecentList(daoType, object);
        List messages = new ArrayList();
        for (int i = msgResult.size() - 1; i >= 0; i--) {
            JSONObject msgItemJsObj = (JSONObject) msgResult.get(i);
            int serial = msgItemJsObj.getIntValue("chatrecord_is_serial");
            messages.add(0, msgItemJsObj);
            if (serial == 0) {
                break;
            }
        }
        int len = messages.size();
        for (int i = 0; i < len; i++) {
            JSONObject item = (JSONObject) messages.get(i);
            IMMessage message = new IMMessage();
            message.setUuid(item.getString("uuid"));
            message.setSessionType(ChatTargetType.fromValue(item.getIntValue("session_type")));
            message.setTarget(ContactManager.getInstance().getAppInfo(uuid));

            AppInfo sender = ContactManager.getInstance().getAppInfo(item
                    .getString("chatrecord_speaker_uuid"));
            message.setSender(sender);

            message.setDate(new Date(item.getLongValue("chatrecord_msg_time")));
            message.setContent(item.getString("chatrecord_msg_body"));
            message.setMessageType(MessageType.fromValue(item.getIntValue("chatrecord_msg_type")));
            if (item.getIntValue("chatrecord_send_succ") == 1) {
                message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
            } else {
                message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
            }

            message.setReaded(item.getIntValue("chatrecord_is_readed"));
            message.setVersion(item.getLongValue("chatrecord_version"));
            message.setUnreadNum(item.getIntValue("recver_unread_num"));

            result.add(message);
        }
        return result;
    }


    /**
     * Posts IMUnreadNumChangeEvent(true) for subscribers; neither uuid nor ver goes into the
     * event.
     */
    public void postUnreadChange(String uuid, int ver) {
        EventBus.getDefault().post(new IMUnreadNumChangeEvent(true));
    }

    /**
     * Called by EventBus on the main thread for each upload result. It reads the stored record
     * (private table for private sessions, group table otherwise) and rebuilds the message. On
     * success it rewrites the content with the uploaded URL and sends it; on failure it retries
     * through sendMedia or downloadVoice until the timer's state reaches 3, then marks the message
     * failed. A record that cannot be found ends the handling silently.
     */
    public void onEventMainThread(IMImageUploadEvent event) {
        Logger.getInstance().info(
                event.isSuccess() + event.getMessageType().toString() + event.getUrl()
                        + event.getFileId());
        JSONObject object = new JSONObject();
        object.put("chatrecord_contact_uuid", event.contactUuid);
        object.put("uuid", event.getUuid());
        BaseEntity target = null;
        ChatRecordOpera daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (event.getSessionType() == ChatTargetType.PRIVATE_NORMAL) {
            target = ContactManager.getInstance()
                    .getOrCreatePerson(event.getTargetId());
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        } else {
            target = GroupManager.getInstance().getGroup(
                    event.getTargetId(), event.getSessionType());
            daoType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        }
        JSONObject result = DatabaseManager.getInstance().getChatRecordDb().queryRecord(daoType, object);
        if (result == null || result.isEmpty()) {
            return;
        }

        IMMessage message = new IMMessage();
        message.setTarget(target);
        message.setSessionType(event.getSessionType());
        // The stored time is read as a double and cast to long, so the message keeps its original
        // timestamp.
        message.setDate(new Date((long) result.getDoubleValue("chatrecord_msg_time")));
        message.setMessageType(event.getMessageType());
        message.setUuid(event.getUuid());
        message.setSender(ContactManager.getInstance().getCurrentUser());

        message.setVersion(result.getLongValue("chatrecord_version"));

        Logger.getInstance().info(message.toString());

        // 上传成功后组装消息内容并发送
        String content = "";
        if (event.isSuccess()) {
            switch (event.getMessageType()) {
                case MESSAGE_TYPE_IMAGE:
                    // An uploaded image is sent as a text message holding one img tag with the
                    // returned URL.
                    message.setMessageType(MessageType.MESSAGE_TYPE_TEXT);
                    content = "<img src=\"" +
                            event.getUrl() + "\" />";
                    break;
                case MESSAGE_TYPE_VOICE:
                    JSONObject contentJson = new JSONObject();
                    JSONObject data = new JSONObject();
                    // The voice body is rebuilt from the stored body's data object, keeping
                    // duration, filesize, filename, fileid and ext and replacing only url. This
                    // requires the stored body to be JSON with a data object.
                    JSONObject oldRes = JSONObject.parseObject(
                            result.getString("chatrecord_msg_body")).getJSONObject("data");
                    data.put("duration", oldRes.getString("duration"));
                    data.put("filesize", oldRes.getString("filesize"));
                    data.put("filename", oldRes.getString("filename"));
                    data.put("url", event.getUrl());
                    data.put("fileid", oldRes.getString("fileid"));
                    data.put("ext", oldRes.getString("ext"));
                    contentJson.put("data", data);
                    content = contentJson.toJSONString();
                    break;
                default:
                    break;
            }
            message.setContent(content);

            // Removing the timer before sendMessage lets sendMessage register and start a fresh
            // one. save then stores the final content.
            sendTimers.remove(message.getUuid());
            sendMessage(message);
            message.save();

        } else {
            // Without a registered timer, there is no retry and no failure report.
            MessageTimeout timeout = (MessageTimeout) sendTimers.get(message.getUuid());
            if (timeout != null) {
                int state = timeout.getState();
                // state counts retries from 0, so a message gets up to three re-uploads (state 1,
                // 2, 3). A failure arriving at state 3 marks it failed.
                if (state < 3) {
                    state++;
                    timeout.setState(state);
                    message.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                    // Content is reset to the stored body, so the retry takes its image src or
                    // voice file from what was saved.
                    message.setContent(result.getString("chatrecord_msg_body"));
                    switch (event.getMessageType()) {
                        case MESSAGE_TYPE_IMAGE:
                            sendMedia(message);
                            break;
                        case MESSAGE_TYPE_VOICE:
                            downloadVoice(message);
                            break;
                        default:
                            break;
                    }

                } else {
                    message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
                    message.setContent(result.getString("chatrecord_msg_body"));
                    // The failure reaches the cached recent entry, subscribers (through a
                    // ReceiveMessageEventBus flagged as failed) and the user (through
                    // notifySendFailure). The timer entry is removed and the failed state is
                    // saved.
                    updateMsgStatus(message.getUuid(),
                            message.getTarget(), event.getSessionType(), MessageSendStatus.MSG_SEND_FAIL);

                    ReceiveMessageEventBus buss = new ReceiveMessageEventBus(message);
                    buss.setFailed(true);
                    EventBus.getDefault().post(
                            buss);

                    sendTimers.remove(message.getUuid());
                    message.save();

                    notifySendFailure(message, null);
                }

            }
        }
    }


    /**
     * Dispatches sync results by sync type. For each of the three message kinds, only the matching
     * instant sync message type is handled, one stored message id at a time. A contact-info sync
     * with no ids posts ReceiveMessageEventBus(null). With ids it posts an IMSyncMsgResultEvent
     * per uuid, clears syncing and immediately starts another sync. Other sync types are ignored.
     */
    public void onEventMainThread(IMSyncMsgEvent event) {
        ArrayList list;
        int len;
        Logger.getInstance().info("type:" + event.getSyncType() + ", " + event.getSyncMessageType());
        if (event.getSyncType() == SyncType.SYNC_PRIVATE_MESSAGE) {
            if (event.getSyncMessageType() == SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE) {
                list = event.getIdList();
                if (list != null) {
                    len = list.size();
                    for (int i = 0; i < len; i++) {
                        String msgId = (String) list.get(i);
                        // get message from database
                        handlePrivateSync(msgId);
                    }
                }
            }
        } else if (event.getSyncType() == SyncType.SYNC_GROUP_MESSAGE) {
            if (event.getSyncMessageType() == SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP) {
                list = event.getIdList();
                if (list != null) {
                    len = list.size();
                    for (int i = 0; i < len; i++) {
                        String msgId = (String) list.get(i);
                        // get message from database
                        handleGroupSync(msgId);
                    }
                }
            }
        } else if (event.getSyncType() == SyncType.SYNC_MIME_MESSAGE) {
            if (event.getSyncMessageType() == SyncMessageType.SYNC_MESSAGE_INSTANT_MIME) {
                list = event.getIdList();
                if (list != null) {
                    len = list.size();
                    for (int i = 0; i < len; i++) {
                        String msgId = (String) list.get(i);
                        handleMimeSync(msgId);
                    }
                }
            }
        } else {
            if (event.getSyncType() == SyncType.SYNC_CONTACT_INFO) {
                list = event.getIdList();
                if (list == null || list.isEmpty()) {
                    EventBus.getDefault().post(new ReceiveMessageEventBus(null));
                } else {
                    len = list.size();
                    for (int i = 0; i < len; i++) {
                        String uuid = (String) list.get(i);
                        EventBus.getDefault().post(new IMSyncMsgResultEvent(true, uuid));
                    }
                    // Resetting syncing first is what lets startSync launch a new SyncThread;
                    // without it, the call would do nothing.
                    syncing = false;
                    startSync();
                }
            }
        }


    }

}
