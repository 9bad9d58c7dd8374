/*
 * Keeps the local chat store in step with the server for private, group and MIME sessions. It
 * sends version-based pull requests and writes the answers into the chat-record and recent-contact
 * tables. handleSyncContacts stores each session's last message. When the server's previous
 * version for a session is not a stored sent record, it queues a gap-fill request object and puts
 * the matching SyncMessageType into syncQueue. Push notifications add versions to the instant
 * lists, and once syncState is SUCCESS they also queue an instant type. Cached per-kind max
 * versions load lazily while -1 and only rise; sync() starts one SyncThread until reset().
 */
package com.velmemex.fishbone.im;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.velmemex.fishbone.contact.ContactManager;

import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.ChatTargetType;
import app.protocol.DeviceType;
import app.protocol.SyncMessageType;
import app.protocol.SyncType;
import app.util.ChatRecordOpera;
import app.util.ContactRecentOperaType;
import app.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Reached through getInstance as one shared object; destroy() drops it, so the next getInstance
 * builds a fresh manager whose cached versions reload from the database.
 */
public class IMSyncManager {

    /**
     * volatile lets the unlocked read in getInstance see a fully built manager once another thread
     * has published it.
     */
    private static volatile IMSyncManager instance = null;
    /**
     * Static, so it outlives destroy(). sync() starts a thread only while this is 0, and reset()
     * puts it back to 0. Example: two sync() calls after construction give one SyncThread and one
     * contact request.
     */
    private static int syncStartCount = 0;
    // Pending sync request types, consumed by the sync thread
    BlockingQueue syncQueue;
    /**
     * Gap-fill request objects for private sessions, built by handleSyncContacts with msg_num,
     * version, contact uuid, message uuid and sync_msg_prev_ver. Writers synchronize on the list
     * itself and put SYNC_MESSAGE_EXIST_PRIVATE inside the same lock.
     */
    final ArrayList privateSyncQueue;
    /**
     * Same as privateSyncQueue for GROUP_NORMAL and GROUP_DEPT sessions, paired with
     * SYNC_MESSAGE_EXIST_GROUP.
     */
    final ArrayList groupSyncQueue;
    /**
     * Version strings from private push notifications. handleNotification adds them under the
     * list's own lock even when it queues no instant type, so they remain until the list is
     * emptied, for example by stop().
     */
    final ArrayList privateInstantQueue;
    /**
     * Group counterpart of privateInstantQueue, filled for GROUP_NORMAL and GROUP_DEPT
     * notifications.
     */
    final ArrayList groupInstantQueue;
    /**
     * MIME counterpart of privateSyncQueue, filled by handleMimeContact with requests for 5
     * messages rather than 10.
     */
    final ArrayList mimeSyncQueue;
    /**
     * MIME counterpart of privateInstantQueue, filled by handleNotification for MIME_NORMAL
     * sessions.
     */
    final ArrayList mimeInstantQueue;
    /**
     * Contact-fetch state. fetchContactList moves UNKNOWN or FAIL to FETCHING, isContactFetched
     * counts every other state as fetched, and handleNotification queues instant types only in
     * SUCCESS.
     */
    SyncState syncState;
    int retryCount;
    int pendingCountL = 0;
    int pendingCountM = 0;
    int pendingCountN = 0;
    /**
     * When false, handleNotification still records the group version but does not queue
     * SYNC_MESSAGE_INSTANT_GROUP; stop() and restart() set it back to true.
     */
    boolean groupInstantEnabled;
    boolean privateInstantEnabled;
    boolean mimeInstantEnabled;
    HashMap<String, Integer> pendingRequests;
    Runnable mRunnable;
    Handler mHandler;
    /**
     * Cached highest private message version. -1 means not loaded yet, and getMaxPrivateVersion
     * then reads it from the chat-record table.
     */
    private long maxPrivateVersion;
    private long maxGroupVersion;
    private long maxMimeVersion;
    /**
     * Built in init() with new Handler(), so it posts to the looper of the thread that constructs
     * the manager. scheduleSync and cancelTimer both act on mRunnable through it.
     */
    private Handler timerHandler;
    /**
     * Set by reset() and cleared by start() and restart(). While true, sync() returns at once and
     * handleSyncMessages returns an empty list.
     */
    boolean paused;
    /**
     * Static, so one handler serves every instance; init() registers it with ProtocolUpLayer under
     * syncMessageKey each time a manager is built.
     */
    private static Handler sharedHandler = new Handler(new CameraChangeListener());


    private IMSyncManager() {
        // Capacity 2: enqueueSyncType uses put, which waits while two types are already queued
        // until one is taken.
        syncQueue = new ArrayBlockingQueue(2);
        privateSyncQueue = new ArrayList();
        groupSyncQueue = new ArrayList();
        privateInstantQueue = new ArrayList();
        groupInstantQueue = new ArrayList();
        mimeSyncQueue = new ArrayList();
        mimeInstantQueue = new ArrayList();
        syncState = SyncState.UNKNOWN;
        retryCount = 0;
        groupInstantEnabled = true;
        privateInstantEnabled = true;
        mimeInstantEnabled = true;
        pendingRequests = new HashMap<String, Integer>();
        // This is the runnable scheduleSync posts and cancelTimer removes.
        mRunnable = new SyncRunnable(this);
        mHandler = new Handler(new DetailWebViewClient(this));
        // init() runs last; it sets the cached versions to -1 and builds timerHandler, which
        // cancelTimer needs.
        init();
    }

    /**
     * Stores one MIME session from a contact sync and returns its session uuid. This does the MIME
     * work for handleSyncContacts: it inserts the last message, adds the recent-contact row,
     * raises the MIME max version and, when needed, queues a gap request.
     */
    private String handleMimeContact(JSONObject itemJsonObject) {
        String session_uuid;
        int session_type = ChatTargetType.MIME_NORMAL.getInt();
        Logger.getInstance().debug((new StringBuilder()).append("handleMIMEContactInfo itemJsonObject: ").append(itemJsonObject.toJSONString()).toString());
        boolean isExist = true;
        JSONObject session_cnct = itemJsonObject.getJSONObject("sync_contact");
        JSONObject last_msg = itemJsonObject.getJSONObject("sync_last_msg");
        Logger.getInstance().debug((new StringBuilder()).append("lastMsgJsObj: ").append(last_msg.toJSONString()).toString());
        Long prev_ver = itemJsonObject.getLong("sync_msg_prev_ver");
        // hasSentMime looks for a stored MIME record with this version and chatrecord_send_succ 1.
        // It runs before insertRecord, so a chatrecord_is_serial 0 set on a miss is written with
        // the row. A missing sync_msg_prev_ver is logged and counted as found, so no gap request
        // is queued.
        if (prev_ver != null) {
            isExist = hasSentMime(prev_ver);
            if (!isExist) last_msg.put("chatrecord_is_serial", Integer.valueOf(0));
        } else {
            Logger.getInstance().error("sync_msg_prev_ver key is null isExist=true");
            Logger.getInstance().error((new StringBuilder()).append("itemJsonObject=").append(itemJsonObject.toJSONString()).toString());
        }
        String body = last_msg.getString("chatrecord_msg_body");
        // The body is rewritten with CommonUtils.convertMessageBody before insertion, so the
        // stored row holds the converted form.
        last_msg.put("chatrecord_msg_body", CommonUtils.convertMessageBody(body));
        ChatRecordOpera operaType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        DatabaseManager.getInstance().getChatRecordDb().insertRecord(operaType, last_msg);
        String msgUuid = last_msg.getString("uuid");
        String speakerUuid = last_msg.getString("chatrecord_speaker_uuid");
        String session_cnct_uuid = last_msg.getString("chatrecord_contact_uuid");
        long msgVersion = last_msg.getLongValue("chatrecord_version");
        String localUuid = ContactManager.getInstance().getCurrentUser().getUuid();
        // Only a message the current user spoke gets a forward record. It is built from its uuid,
        // version, contact and recver_unread_num, and saved singly with saveRecord.
        if (speakerUuid.equalsIgnoreCase(localUuid)) {
            int recverUnreadNum = last_msg.getIntValue("recver_unread_num");
            JSONObject object = ChatMessageManager.getInstance().buildForwardJson(msgUuid, msgVersion, session_cnct_uuid, session_type, recverUnreadNum);
            ChatMessageManager.getInstance().saveRecord(object);
        }
        session_uuid = session_cnct.getString("uuid");
        DatabaseManager.getInstance().getContactRecentDb().insertContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, session_cnct);
        // Raises the cached MIME max only when msgVersion is higher; lower or equal values leave
        // it unchanged.
        updateMimeMaxVersion(msgVersion);
        // The gap request asks for 5 messages ending at this message's version for this session.
        if (!isExist) {
            JSONObject syncJsonObject = new JSONObject();
            syncJsonObject.put("msg_num", Integer.valueOf(5));
            syncJsonObject.put("version", Long.valueOf(msgVersion));
            syncJsonObject.put("chatrecord_contact_uuid", session_uuid);
            syncJsonObject.put("uuid", last_msg.get("uuid"));
            JSONObject queryObject = new JSONObject();
            queryObject.put("chatrecord_contact_uuid", session_uuid);
            // This query runs after last_msg has been inserted, against the MIME table for the
            // session's contact uuid. When nothing comes back, preVer stays -1.
            JSONObject maxObject = DatabaseManager.getInstance().getChatRecordDb().queryLastRecord(operaType, queryObject);
            long preVer = -1;
            if (maxObject != null && !maxObject.isEmpty()) preVer = maxObject.getLongValue("chatrecord_version");
            syncJsonObject.put("sync_msg_prev_ver", Long.valueOf(preVer));
            Logger.getInstance().debug((new StringBuilder()).append("mExistMIMEMsgSyncQueue syncJsonObject: ").append(syncJsonObject.toJSONString()).toString());
            // The list add and the type put share the list lock. Since put waits while syncQueue
            // holds two types, the lock can stay held until a type is taken. The object is always
            // in the list before its type can be taken.
            synchronized (mimeSyncQueue) {
                mimeSyncQueue.add(syncJsonObject);
                enqueueSyncType(SyncMessageType.SYNC_MESSAGE_EXIST_MIME);
            }
        }
        return session_uuid;
    }

    /**
     * Applies a contact sync answer and returns session uuids in sync_contacts order, MIME
     * sessions included. preMaxVersion starts at the stored recent-contact max, rises to each
     * session's version, and is saved once after the loop, even when sync_contacts is absent.
     * Example: stored 40, sessions at 42 and 41 save 42.
     */
    final ArrayList handleSyncContacts(JSONObject contactListJsonObject) {
        ArrayList arrayList;
        // Read-state updates from sync_readed are applied before any session is stored.
        JSONArray syncReadObject = contactListJsonObject.getJSONArray("sync_readed");
        if (syncReadObject != null) {
            for (int i = 0; i < syncReadObject.size(); i++) {
                JSONObject object = syncReadObject.getJSONObject(i);
                DatabaseManager.getInstance().getContactRecentDb().updateReadState(object);
            }
        }
        JSONArray contactListArray = contactListJsonObject.getJSONArray("sync_contacts");
        int session_type = 0;
        arrayList = new ArrayList();
        long preMaxVersion = DatabaseManager.getInstance().getContactRecentDb().getMaxVersion();
        if (contactListArray != null) {
            for (int i = 0; i < contactListArray.size(); ++i) {
                JSONObject itemJsonObject = contactListArray.getJSONObject(i);
                JSONObject session_cnct = itemJsonObject.getJSONObject("sync_contact");
                JSONObject last_msg = itemJsonObject.getJSONObject("sync_last_msg");
                Long prev_ver = itemJsonObject.getLong("sync_msg_prev_ver");
                long nMsgVersion = session_cnct.getLongValue("version");
                if (nMsgVersion > preMaxVersion) {
                    preMaxVersion = nMsgVersion;
                }
                session_type = session_cnct.getIntValue("session_type");
                // MIME sessions go whole to handleMimeContact, which stores the message, the
                // contact and the MIME max version itself.
                if (session_type == ChatTargetType.MIME_NORMAL.getInt()) {
                    String uuid = handleMimeContact(itemJsonObject);
                    arrayList.add(uuid);
                } else {
                    boolean isExist = false;
                    // Without sync_msg_prev_ver the session counts as continuous, so the message
                    // keeps its serial flag and no gap request follows.
                    if (prev_ver != null) {
                        int nPrevType = session_type;
                        long preVersion = prev_ver.longValue();
                        // The predecessor is checked in the table of the session's kind: private
                        // versions against private records, GROUP_NORMAL and GROUP_DEPT against
                        // group records.
                        if (nPrevType == ChatTargetType.PRIVATE_NORMAL.getInt()) {
                            isExist = hasSentPrivate(preVersion);
                        } else if (nPrevType == ChatTargetType.GROUP_NORMAL.getInt() || nPrevType == ChatTargetType.GROUP_DEPT.getInt()) {
                            isExist = hasSentGroup(preVersion);
                        }
                        if (!isExist) last_msg.put("chatrecord_is_serial", Integer.valueOf(0));
                    } else {
                        isExist = true;
                    }
                    String msgBody = last_msg.getString("chatrecord_msg_body");
                    last_msg.put("chatrecord_msg_body", CommonUtils.convertMessageBody(msgBody));
                    // The private table is the default; only the two group session types switch to
                    // the group table.
                    ChatRecordOpera operaType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
                    if (session_type == ChatTargetType.PRIVATE_NORMAL.getInt()) {
                        operaType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
                    } else if (session_type == ChatTargetType.GROUP_NORMAL.getInt() || session_type == ChatTargetType.GROUP_DEPT.getInt()) {
                        operaType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
                    }
                    DatabaseManager.getInstance().getChatRecordDb().insertRecord(operaType, last_msg);
                    String msgUuid = last_msg.getString("uuid");
                    String speakerUuid = last_msg.getString("chatrecord_speaker_uuid");
                    String session_cnct_uuid1 = last_msg.getString("chatrecord_contact_uuid");
                    long msgVersion = last_msg.getLongValue("chatrecord_version");
                    String localUuid = ContactManager.getInstance().getCurrentUser().getUuid();
                    // As in handleMimeContact, only the local user's own message gets a forward
                    // record, saved singly.
                    if (speakerUuid.equalsIgnoreCase(localUuid)) {
                        int recverUnreadNum = last_msg.getIntValue("recver_unread_num");
                        JSONObject object = ChatMessageManager.getInstance().buildForwardJson(msgUuid, msgVersion, session_cnct_uuid1, session_type, recverUnreadNum);
                        ChatMessageManager.getInstance().saveRecord(object);
                    }
                    String session_uuid1 = session_cnct.getString("uuid");
                    arrayList.add(session_uuid1);
                    DatabaseManager.getInstance().getContactRecentDb().insertContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, session_cnct);
                    // The kind's cached max message version rises from chatrecord_version. This is
                    // separate from the session version kept in preMaxVersion.
                    if (session_type == ChatTargetType.PRIVATE_NORMAL.getInt()) {
                        updatePrivateMaxVersion(msgVersion);
                    } else if (session_type == ChatTargetType.GROUP_NORMAL.getInt() || session_type == ChatTargetType.GROUP_DEPT.getInt()) {
                        updateGroupMaxVersion(msgVersion);
                    }
                    // The gap request asks for 10 messages ending at this message's version. Its
                    // sync_msg_prev_ver is the version of the last stored record for the contact,
                    // queried after this message was inserted, or -1 when none is found.
                    if (!isExist) {
                        JSONObject syncJsonObject = new JSONObject();
                        syncJsonObject.put("msg_num", Integer.valueOf(10));
                        syncJsonObject.put("version", Long.valueOf(msgVersion));
                        syncJsonObject.put("chatrecord_contact_uuid", session_uuid1);
                        syncJsonObject.put("uuid", last_msg.get("uuid"));
                        JSONObject queryObject = new JSONObject();
                        queryObject.put("chatrecord_contact_uuid", session_uuid1);
                        JSONObject maxObject = DatabaseManager.getInstance().getChatRecordDb().queryLastRecord(operaType, queryObject);
                        long preVer = -1;
                        if (maxObject != null && !maxObject.isEmpty()) preVer = maxObject.getLongValue("chatrecord_version");
                        syncJsonObject.put("sync_msg_prev_ver", Long.valueOf(preVer));
                        if (session_type == ChatTargetType.PRIVATE_NORMAL.getInt()) {
                            // Add and put share the list lock here too, so the request object is
                            // present before its type reaches syncQueue.
                            synchronized (privateSyncQueue) {
                                privateSyncQueue.add(syncJsonObject);
                                enqueueSyncType(SyncMessageType.SYNC_MESSAGE_EXIST_PRIVATE);
                            }
                        } else if (session_type == ChatTargetType.GROUP_NORMAL.getInt() || session_type == ChatTargetType.GROUP_DEPT.getInt()) {
                            synchronized (groupSyncQueue) {
                                groupSyncQueue.add(syncJsonObject);
                                enqueueSyncType(SyncMessageType.SYNC_MESSAGE_EXIST_GROUP);
                            }
                        }
                    }
                }
            }
        }
        // This is reached only after every session is processed. An exception partway leaves the
        // stored max unchanged, while rows already inserted stay.
        DatabaseManager.getInstance().getContactRecentDb().setMaxVersion(preMaxVersion);
        return arrayList;
    }

    /**
     * Stores the messages of a pull answer and returns their uuids in array order. Instant private
     * and group answers also update each recent-contact row and the kind's max version. Exist
     * answers only insert, and check the last message's predecessor. MIME types go to
     * handleSyncMime. An absent or empty sync_all_msg is logged and gives an empty list, MIME
     * types included.
     */
    final ArrayList handleSyncMessages(JSONObject jsonObject, SyncMessageType eSyncMsgType) {
        ArrayList arrayList = new ArrayList();
        // an answer handled after logout (the manager destroyed and paused) has no user to store it for
        if (paused) {
            return arrayList;
        }
        JSONArray privateMsgArray = jsonObject.getJSONArray("sync_all_msg");
        JSONArray groupMsgArray;
        if (privateMsgArray != null && !privateMsgArray.isEmpty()) {
            if (eSyncMsgType != SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE && eSyncMsgType != SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP) {
                if (eSyncMsgType != SyncMessageType.SYNC_MESSAGE_EXIST_PRIVATE && eSyncMsgType != SyncMessageType.SYNC_MESSAGE_EXIST_GROUP) {
                    // Any type other than the six handled ones, such as SYNC_MESSAGE_UNKNOWN,
                    // leaves arrayList empty.
                    arrayList = (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_INSTANT_MIME || eSyncMsgType == SyncMessageType.SYNC_MESSAGE_EXIST_MIME) ? handleSyncMime(jsonObject, eSyncMsgType) : arrayList;
                } else {
                    // Collects forward records for the local user's messages in this batch; they
                    // are saved together after the loop.
                    groupMsgArray = new JSONArray();
                    for (int i = 0; i < privateMsgArray.size(); ++i) {
                        JSONObject body = privateMsgArray.getJSONObject(i);
                        String msgBody = body.getString("chatrecord_msg_body");
                        body.put("chatrecord_msg_body", CommonUtils.convertMessageBody(msgBody));
                        String msgUuid = body.getString("uuid");
                        String speakerUuid = body.getString("chatrecord_speaker_uuid");
                        String session_cnct_uuid = body.getString("chatrecord_contact_uuid");
                        int session_type = body.getIntValue("session_type");
                        long msgVersion = body.getLongValue("chatrecord_version");
                        arrayList.add(msgUuid);
                        // Only the last message of the batch is checked against the previous version
                        if (i == privateMsgArray.size() - 1) {
                            // The predecessor version sits at the top level of the answer, not in
                            // each message, so it can only describe one message of the batch.
                            Long prev_ver = jsonObject.getLong("sync_msg_prev_ver");
                            if (prev_ver != null) {
                                long preVersion = prev_ver.longValue();
                                boolean isExist = true;
                                // SYNC_MESSAGE_EXIST_PRIVATE checks private records;
                                // SYNC_MESSAGE_EXIST_GROUP checks group records.
                                if (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_EXIST_PRIVATE) {
                                    isExist = hasSentPrivate(preVersion);
                                } else {
                                    isExist = hasSentGroup(preVersion);
                                }
                                if (!isExist) body.put("chatrecord_is_serial", Integer.valueOf(0));
                            } else {
                                Logger.getInstance().error("preVersion is null");
                            }
                        }
                        ChatRecordOpera operaType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
                        if (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_EXIST_GROUP) {
                            operaType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
                        }
                        // This path does not touch recent contacts or cached max versions; only
                        // chat records and forward entries are written.
                        DatabaseManager.getInstance().getChatRecordDb().insertRecord(operaType, body);
                        String localUuid = ContactManager.getInstance().getCurrentUser().getUuid();
                        if (speakerUuid.equalsIgnoreCase(localUuid)) {
                            int unreadNum = body.getIntValue("recver_unread_num");
                            JSONObject object = ChatMessageManager.getInstance().buildForwardJson(msgUuid, msgVersion, session_cnct_uuid, session_type, unreadNum);
                            groupMsgArray.add(object);
                        }
                    }
                    // saveRecords runs even when no message came from the local user, then with an
                    // empty array.
                    ChatMessageManager.getInstance().saveRecords(groupMsgArray);
                }
            } else {
                // Each message here also refreshes its session's recent-contact row, because
                // instant pulls follow notifications rather than a contact sync.
                groupMsgArray = new JSONArray();
                for (int i = 0; i < privateMsgArray.size(); ++i) {
                    JSONObject body = privateMsgArray.getJSONObject(i);
                    String msgBody = body.getString("chatrecord_msg_body");
                    body.put("chatrecord_msg_body", CommonUtils.convertMessageBody(msgBody));
                    ChatRecordOpera operaType = ChatRecordOpera.DaoChatRecordOperaMsgPri;
                    if (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP) {
                        operaType = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
                    }
                    DatabaseManager.getInstance().getChatRecordDb().insertRecord(operaType, body);
                    String msgUuid = body.getString("uuid");
                    String speakerUuid = body.getString("chatrecord_speaker_uuid");
                    String session_cnct_uuid = body.getString("chatrecord_contact_uuid");
                    int session_type = body.getIntValue("session_type");
                    long msgVersion = body.getLongValue("chatrecord_version");
                    arrayList.add(msgUuid);
                    // The recent-contact row is looked up by contact uuid and session_type; its
                    // msg_num and version decide the new unread count below.
                    JSONObject queryJsonObject = new JSONObject();
                    queryJsonObject.put("uuid", session_cnct_uuid);
                    queryJsonObject.put("session_type", Integer.valueOf(session_type));
                    JSONObject JSONObject1 = DatabaseManager.getInstance().getContactRecentDb().queryContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, queryJsonObject);
                    JSONObject saveJsonObject = new JSONObject();
                    saveJsonObject.put("uuid", session_cnct_uuid);
                    saveJsonObject.put("session_type", body.get("session_type"));
                    saveJsonObject.put("time", body.get("chatrecord_msg_time"));
                    saveJsonObject.put("version", Long.valueOf(msgVersion));
                    // msg_num is the stored count plus one when chatrecord_is_readed is 0. For
                    // example, a stored 3 with an unread message gives 4, and with a read message
                    // stays 3. A message not above the session's stored version is already in that
                    // count (a contact sync that answered after this pull was sent stored it).
                    int i1 = 0;
                    if (!JSONObject1.isEmpty()) i1 = JSONObject1.getIntValue("msg_num");
                    int unreadNum = body.getIntValue("chatrecord_is_readed");
                    if (unreadNum == 0 && msgVersion > JSONObject1.getLongValue("version")) ++i1;
                    saveJsonObject.put("msg_num", Integer.valueOf(i1));
                    // An existing row is updated. When the query gives an empty object, a new row
                    // is inserted with msg_num 0 or 1.
                    if (!JSONObject1.isEmpty()) {
                        DatabaseManager.getInstance().getContactRecentDb().updateContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, saveJsonObject);
                    } else {
                        DatabaseManager.getInstance().getContactRecentDb().insertContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, saveJsonObject);
                    }
                    // INSTANT_PRIVATE raises the private max and INSTANT_GROUP the group max, each
                    // only when higher.
                    if (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE) {
                        updatePrivateMaxVersion(msgVersion);
                    } else {
                        updateGroupMaxVersion(msgVersion);
                    }
                    String localUuid = ContactManager.getInstance().getCurrentUser().getUuid();
                    if (speakerUuid.equalsIgnoreCase(localUuid)) {
                        int recverUnreadNum = body.getIntValue("recver_unread_num");
                        JSONObject object = ChatMessageManager.getInstance().buildForwardJson(msgUuid, msgVersion, session_cnct_uuid, session_type, recverUnreadNum);
                        groupMsgArray.add(object);
                    }
                }
                ChatMessageManager.getInstance().saveRecords(groupMsgArray);
            }
        } else {
            Logger.getInstance().error((new StringBuilder()).append("handleSyncMessage msgArr=null").append(jsonObject.toJSONString()).append(eSyncMsgType).toString());
        }
        return arrayList;
    }

    /**
     * ArrayBlockingQueue.put waits while the queue is full. An interrupt during the wait is logged
     * and the type is dropped.
     */
    final void enqueueSyncType(SyncMessageType eSyncMsgType) {
        try {
            syncQueue.put(eSyncMsgType);
        } catch (InterruptedException e) {
            Logger.getInstance().error((new StringBuilder()).append("syncim ").append(e.getMessage()).toString());
        }
    }

    /**
     * Chooses the table by SyncType, with private as the default for any other value. It rewrites
     * chatrecord_is_serial as 1 or 0 on the record whose uuid is unum; a missing or empty record
     * leaves the table unchanged.
     */
    private void updateMessageSerial(SyncType eSyncType, String unum, boolean serial) {
        ChatRecordOpera opera = ChatRecordOpera.DaoChatRecordOperaMsgPri;
        if (eSyncType == SyncType.SYNC_GROUP_MESSAGE) {
            opera = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
        } else if (eSyncType == SyncType.SYNC_MIME_MESSAGE) {
            opera = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
        }
        JSONObject queryObject = new JSONObject();
        queryObject.put("uuid", unum);
        JSONObject messageObject = DatabaseManager.getInstance().getChatRecordDb().queryRecord(opera, queryObject);
        if (messageObject != null && !messageObject.isEmpty()) {
            messageObject.put("chatrecord_is_serial", Integer.valueOf(serial ? 1 : 0));
            DatabaseManager.getInstance().getChatRecordDb().updateRecord(opera, messageObject);
        }
    }

    /**
     * Wraps the two kinds and the uuid list in an IMSyncMsgEvent and posts it on the default
     * EventBus, which delivers it to that bus's subscribers for the event type.
     */
    void postSyncEvent(SyncType syncType, SyncMessageType syncMsgType, ArrayList arrayList) {
        IMSyncMsgEvent event = new IMSyncMsgEvent(syncType, syncMsgType, arrayList);
        EventBus.getDefault().post(event);
    }

    /**
     * MIME twin of the non-MIME paths in handleSyncMessages. INSTANT_MIME inserts each message and
     * updates recent contacts and the MIME max version. EXIST_MIME inserts and checks only the
     * last message against sync_msg_prev_ver. Any other type returns an empty list.
     */
    private ArrayList handleSyncMime(JSONObject jsonObject, SyncMessageType eSyncMsgType) {
        ArrayList arrayList = new ArrayList();
        JSONArray msgArr = jsonObject.getJSONArray("sync_all_msg");

        if (msgArr != null && !msgArr.isEmpty()) {
            int msgType;
            String msgUuid;
            String speakerUuid;
            String session_cnct_uuid;
            if (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_INSTANT_MIME) {
                JSONArray mimeMsgArr = new JSONArray();

                for (int i = 0; i < msgArr.size(); ++i) {
                    JSONObject body = msgArr.getJSONObject(i);
                    String msgBody = body.getString("chatrecord_msg_body");
                    body.put("chatrecord_msg_body", CommonUtils.convertMessageBody(msgBody));
                    ChatRecordOpera operaType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
                    DatabaseManager.getInstance().getChatRecordDb().insertRecord(operaType, body);
                    msgUuid = body.getString("uuid");
                    speakerUuid = body.getString("chatrecord_speaker_uuid");
                    session_cnct_uuid = body.getString("chatrecord_contact_uuid");
                    msgType = body.getIntValue("session_type");
                    long msgVersion = body.getLongValue("chatrecord_version");
                    arrayList.add(msgUuid);
                    JSONObject queryJsonObject = new JSONObject();
                    queryJsonObject.put("uuid", session_cnct_uuid);
                    queryJsonObject.put("session_type", msgType);
                    // The recent-contact row for this MIME session supplies the unread count and
                    // version compared below.
                    JSONObject JSONObject1 = DatabaseManager.getInstance().getContactRecentDb().queryContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, queryJsonObject);
                    JSONObject saveJsonObject = new JSONObject();
                    saveJsonObject.put("uuid", session_cnct_uuid);
                    saveJsonObject.put("session_type", body.get("session_type"));
                    saveJsonObject.put("time", body.get("chatrecord_msg_time"));
                    saveJsonObject.put("version", Long.valueOf(msgVersion));
                    int i1 = 0;
                    if (!JSONObject1.isEmpty()) {
                        i1 = JSONObject1.getIntValue("msg_num");
                    }

                    int unreadState = body.getIntValue("chatrecord_is_readed");
                    // Example: a stored msg_num 2 at version 50. An unread message at version 51
                    // gives 3; the same message at version 50 keeps 2, since it is already
                    // counted.
                    if (unreadState == 0 && msgVersion > JSONObject1.getLongValue("version")) {
                        ++i1;
                    }

                    saveJsonObject.put("msg_num", Integer.valueOf(i1));
                    if (!JSONObject1.isEmpty()) {
                        DatabaseManager.getInstance().getContactRecentDb().updateContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, saveJsonObject);
                    } else {
                        DatabaseManager.getInstance().getContactRecentDb().insertContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, saveJsonObject);
                    }

                    updateMimeMaxVersion(msgVersion);
                    String localUuid = ContactManager.getInstance().getCurrentUser().getUuid();
                    if (speakerUuid.equalsIgnoreCase(localUuid)) {
                        int recverUnreadNum = body.getIntValue("recver_unread_num");
                        JSONObject object = ChatMessageManager.getInstance().buildForwardJson(msgUuid, msgVersion, session_cnct_uuid, msgType, recverUnreadNum);
                        mimeMsgArr.add(object);
                    }
                }

                ChatMessageManager.getInstance().saveRecords(mimeMsgArr);
            } else if (eSyncMsgType == SyncMessageType.SYNC_MESSAGE_EXIST_MIME) {
                JSONArray mimeMsgArr = new JSONArray();

                for (int i = 0; i < msgArr.size(); ++i) {
                    JSONObject body = msgArr.getJSONObject(i);
                    String msgBody = body.getString("chatrecord_msg_body");
                    body.put("chatrecord_msg_body", CommonUtils.convertMessageBody(msgBody));
                    msgUuid = body.getString("uuid");
                    speakerUuid = body.getString("chatrecord_speaker_uuid");
                    session_cnct_uuid = body.getString("chatrecord_contact_uuid");
                    msgType = body.getIntValue("session_type");
                    long msgVersion = body.getLongValue("chatrecord_version");
                    arrayList.add(msgUuid);
                    // As in handleSyncMessages, only the last message is checked against the
                    // answer's sync_msg_prev_ver.
                    if (i == msgArr.size() - 1) {
                        Long prev_ver = jsonObject.getLong("sync_msg_prev_ver");
                        if (prev_ver != null) {
                            boolean isExist = hasSentMime(prev_ver);
                            if (!isExist) {
                                body.put("chatrecord_is_serial", 0);
                            }
                        } else {
                            Logger.getInstance().error("preVersion is null");
                        }
                    }

                    // This path neither touches recent contacts nor raises the MIME max version.
                    ChatRecordOpera operaType = ChatRecordOpera.DaoChatRecordOperaMsgMIME;
                    DatabaseManager.getInstance().getChatRecordDb().insertRecord(operaType, body);
                    String localUuid = ContactManager.getInstance().getCurrentUser().getUuid();
                    if (speakerUuid.equalsIgnoreCase(localUuid)) {
                        int recverUnreadNum = body.getIntValue("recver_unread_num");
                        JSONObject object = ChatMessageManager.getInstance().buildForwardJson(msgUuid, msgVersion, session_cnct_uuid, msgType, recverUnreadNum);
                        mimeMsgArr.add(object);
                    }
                }

                ChatMessageManager.getInstance().saveRecords(mimeMsgArr);
            }
        } else {
            Logger.getInstance().error("handleSyncMIMEMessage msgArr=null" + jsonObject.toJSONString() + eSyncMsgType);
        }

        return arrayList;
    }

    /**
     * Double-checked locking: once built, the unlocked read skips the lock, and the second check
     * inside the lock keeps two threads from both constructing.
     */
    public static IMSyncManager getInstance() {
        if (instance == null) {
            synchronized (IMSyncManager.class) {
                if (instance == null) {
                    instance = new IMSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every pending post of mRunnable from timerHandler; a run already in progress is not
     * stopped.
     */
    private void cancelTimer() {
        timerHandler.removeCallbacks(mRunnable);
    }

    /**
     * Starts over from a fresh contact sync.
     */
    private void onRestart() {
        Logger.getInstance().info("sync manager restart");
        requestContactSync();
    }

    /**
     * Asks for sessions changed since the stored recent-contact max version, sent as a string.
     * Each session QUERY_UNREAD_USERS_MULTI returns is listed with its uuid as id and its
     * session_type as sstp; with none, the users key is left out.
     */
    final void requestContactSync() {
        JSONObject queryJsonObject = new JSONObject();
        queryJsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        queryJsonObject.put("version", String.valueOf(DatabaseManager.getInstance().getContactRecentDb().getMaxVersion()));
        // sstp 0 here, while the MIME requests send MIME_NORMAL.
        queryJsonObject.put("sstp", Integer.valueOf(0));
        queryJsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        JSONArray sessionsArray = DatabaseManager.getInstance().getContactRecentDb().queryContacts(ContactRecentOperaType.QUERY_UNREAD_USERS_MULTI);
        if (sessionsArray != null && !sessionsArray.isEmpty()) {
            JSONArray unreadArr = new JSONArray();
            for (int i = 0; i < sessionsArray.size(); ++i) {
                JSONObject jsonObject = sessionsArray.getJSONObject(i);
                JSONObject sessionJsonObject = new JSONObject();

                String uuid = jsonObject.getString("uuid");
                sessionJsonObject.put("id", uuid);

                String str = jsonObject.getString("session_type");
                sessionJsonObject.put("sstp", str);

                unreadArr.add(sessionJsonObject);
            }

            queryJsonObject.put("users", unreadArr);
        }

        // The answer goes to BackClickListener3 on a Handler bound to the calling thread's looper.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_CONTACT_COMMON_REQ, queryJsonObject, new Handler(new BackClickListener3(this)));
    }

    private void registerMessageHandler() {
        ProtocolUpLayer.getInstance().addCallback(ProtocolUpLayer.syncMessageKey, sharedHandler);
    }

    /**
     * Loads lazily: only while the cache is -1 does it query the private table. A negative result
     * is stored as 0, so later calls skip the query. It also logs the value on every call.
     */
    private long getMaxPrivateVersion() {
        if (maxPrivateVersion == -1L) {
            long pMsgMaxVersion = (long) DatabaseManager.getInstance().getChatRecordDb().queryMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgPri);
            if (pMsgMaxVersion < 0L) {
                maxPrivateVersion = 0L;
            } else {
                maxPrivateVersion = pMsgMaxVersion;
            }
        }

        Logger.getInstance().info("mMaxPrivateMessageVersion=" + maxPrivateVersion);
        return maxPrivateVersion;
    }

    /**
     * Same lazy load as getMaxPrivateVersion for the group table, without the log line.
     */
    private long getMaxGroupVersion() {
        if (maxGroupVersion == -1L) {
            long gMsgMaxVersion = (long) DatabaseManager.getInstance().getChatRecordDb().queryMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgGrp);
            if (gMsgMaxVersion < 0L) {
                maxGroupVersion = 0L;
            } else {
                maxGroupVersion = gMsgMaxVersion;
            }
        }

        return maxGroupVersion;
    }

    /**
     * Same lazy load for the MIME table; a negative query result becomes 0.
     */
    private long getMaxMimeVersion() {
        if (maxMimeVersion == -1L) {
            long pMsgMaxVersion = (long) DatabaseManager.getInstance().getChatRecordDb().queryMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgMIME);
            if (pMsgMaxVersion < 0L) {
                maxMimeVersion = 0L;
            } else {
                maxMimeVersion = pMsgMaxVersion;
            }
        }

        return maxMimeVersion;
    }

    /**
     * Sends the cached private max version, loading it first if needed. The answer goes to
     * PrivateMsgCallback on a Handler of the calling thread's looper.
     */
    final void requestPrivateMessages() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("version", Long.valueOf(getMaxPrivateVersion()));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_ALL_MSG_PRIVATE_REQ, jsonObject, new Handler(new PrivateMsgCallback(this)));
    }

    /**
     * Group version of requestPrivateMessages, answered to GroupSyncCallback.
     */
    final void requestGroupMessages() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("version", Long.valueOf(getMaxGroupVersion()));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_ALL_MSG_GROUP_REQ, jsonObject, new Handler(new GroupSyncCallback(this)));
    }

    /**
     * MIME pull sends sstp MIME_NORMAL with ACT_IM_ALL_COMMON_REQ; the request is logged before it
     * goes out.
     */
    final void requestMimeMessages() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("version", Long.valueOf(getMaxMimeVersion()));
        jsonObject.put("sstp", Integer.valueOf(ChatTargetType.MIME_NORMAL.getInt()));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));

        Logger.getInstance().debug((new StringBuilder()).append("syncAllMIMEMessage: ").append(jsonObject.toJSONString()).toString());
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_ALL_COMMON_REQ, jsonObject, new Handler(new MimeSyncCallback(this)));
    }

    /**
     * Sets every cached max to -1 so the next read reloads from the database, clears paused and
     * the fetch state, registers sharedHandler and builds timerHandler. Only the constructor calls
     * it.
     */
    private void init() {
        maxPrivateVersion = -1L;
        maxGroupVersion = -1L;
        maxMimeVersion = -1L;
        paused = false;
        syncState = SyncState.UNKNOWN;
        retryCount = 0;
        registerMessageHandler();
        timerHandler = new Handler();
    }

    /**
     * Thin wrappers choosing the table for updateMessageSerial: private here, group and MIME in
     * the next two.
     */
    final void markPrivateMessageSerial(String unum, boolean serial) {
        updateMessageSerial(SyncType.SYNC_PRIVATE_MESSAGE, unum, serial);
    }

    final void markGroupMessageSerial(String unum, boolean serial) {
        updateMessageSerial(SyncType.SYNC_GROUP_MESSAGE, unum, serial);
    }

    final void markMimeMessageSerial(String unum, boolean serial) {
        updateMessageSerial(SyncType.SYNC_MIME_MESSAGE, unum, serial);
    }

    /**
     * Returns at once while paused, or after a first call since the last reset(). Otherwise it
     * starts one SyncThread and then sends one contact request.
     */
    final void sync() {
        if (paused) {
            return;
        }

        if (syncStartCount <= 0) {
            ++syncStartCount;
        } else {
            return;
        }

        SyncThread syncThread = new SyncThread(this);
        Thread t = new Thread(syncThread);
        t.start();
        requestContactSync();
    }

    /**
     * True only when the private table holds a record with exactly this version and
     * chatrecord_send_succ 1.
     */
    private boolean hasSentPrivate(long version) {
        JSONObject object = new JSONObject();
        object.put("chatrecord_version", Long.valueOf(version));
        object.put("chatrecord_send_succ", Integer.valueOf(1));
        return DatabaseManager.getInstance().getChatRecordDb().recordExists(ChatRecordOpera.DaoChatRecordOperaMsgPri, object);
    }

    /**
     * Group-table twin of hasSentPrivate.
     */
    private boolean hasSentGroup(long version) {
        JSONObject object = new JSONObject();
        object.put("chatrecord_version", Long.valueOf(version));
        object.put("chatrecord_send_succ", Integer.valueOf(1));
        return DatabaseManager.getInstance().getChatRecordDb().recordExists(ChatRecordOpera.DaoChatRecordOperaMsgGrp, object);
    }

    /**
     * The version is persisted only when it raises the cached value, so the cached value never
     * decreases. Returns false when nothing was written. While the cache is still -1, it is first
     * loaded from the database.
     */
    private boolean updatePrivateMaxVersion(long version) {
        boolean result = false;
        if (version > getMaxPrivateVersion()) {
            maxPrivateVersion = version;
            JSONObject object = new JSONObject();
            object.put("max_version", Long.valueOf(version));
            result = DatabaseManager.getInstance().getChatRecordDb().saveMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgPri, object);
        }

        return result;
    }

    /**
     * Group twin of updatePrivateMaxVersion: the cache is raised and saved only for a higher
     * version. It returns saveMaxVersion's result, or false when nothing was written.
     */
    private boolean updateGroupMaxVersion(long version) {
        boolean result = false;
        if (version > getMaxGroupVersion()) {
            maxGroupVersion = version;
            JSONObject object = new JSONObject();
            object.put("max_version", Long.valueOf(version));
            result = DatabaseManager.getInstance().getChatRecordDb().saveMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgGrp, object);
        }

        return result;
    }

    /**
     * MIME twin of updatePrivateMaxVersion.
     */
    private boolean updateMimeMaxVersion(long version) {
        boolean result = false;
        if (version > getMaxMimeVersion()) {
            maxMimeVersion = version;
            JSONObject object = new JSONObject();
            object.put("max_version", Long.valueOf(version));
            result = DatabaseManager.getInstance().getChatRecordDb().saveMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgMIME, object);
        }

        return result;
    }

    /**
     * MIME-table twin of hasSentPrivate.
     */
    private boolean hasSentMime(long version) {
        JSONObject object = new JSONObject();
        object.put("chatrecord_version", Long.valueOf(version));
        object.put("chatrecord_send_succ", Integer.valueOf(1));
        boolean result = DatabaseManager.getInstance().getChatRecordDb().recordExists(ChatRecordOpera.DaoChatRecordOperaMsgMIME, object);
        return result;
    }

    /**
     * Posts mRunnable once after delay milliseconds. A second call before it runs adds another
     * post, and cancelTimer removes them all.
     */
    public void scheduleSync(int delay) {
        timerHandler.postDelayed(mRunnable, delay);
    }

    /**
     * Asks for private messages with one chat partner between leftV and rightV, with direction
     * sent as limit. The answer goes to PrivateBetweenCallback together with the key, partner,
     * range and direction.
     */
    public void requestPrivateMessagesBetween(String uuid, long leftV, long rightV, String leftRightKey, int direction) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("chat_obj_uuid", uuid);
        jsonObject.put("left_version", Long.valueOf(leftV));
        jsonObject.put("right_version", Long.valueOf(rightV));
        jsonObject.put("limit", Integer.valueOf(direction));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_BETWEEN_PRIVATE_REQ, jsonObject, new Handler(new PrivateBetweenCallback(this, leftRightKey, uuid, leftV, rightV, direction)));
    }

    /**
     * Same request, but the answer goes to PrivateBetweenHandlerCallback with leftRightKey and the
     * caller's handler instead of the range.
     */
    public void requestPrivateMessagesBetween(String uuid, long leftV, long rightV, String leftRightKey, int direction, Handler callback) {
        JSONObject queryJsonObject = new JSONObject();
        queryJsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        queryJsonObject.put("chat_obj_uuid", uuid);
        queryJsonObject.put("left_version", Long.valueOf(leftV));
        queryJsonObject.put("right_version", Long.valueOf(rightV));
        queryJsonObject.put("limit", Integer.valueOf(direction));
        queryJsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_BETWEEN_PRIVATE_REQ, queryJsonObject, new Handler(new PrivateBetweenHandlerCallback(this, leftRightKey, callback)));
    }

    /**
     * Group range pull keyed by group_id, answered to GroupMsgCallback with the key, group, range
     * and direction.
     */
    public void requestGroupMessagesBetween(String uuid, long leftV, long rightV, String leftRightKey, int direction) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("group_id", uuid);
        jsonObject.put("left_version", Long.valueOf(leftV));
        jsonObject.put("right_version", Long.valueOf(rightV));
        jsonObject.put("limit", Integer.valueOf(direction));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_BETWEEN_GROUP_REQ, jsonObject, new Handler(new GroupMsgCallback(this, leftRightKey, uuid, leftV, rightV, direction)));
    }

    /**
     * Group range pull whose answer goes to GroupBetweenHandlerCallback with the caller's handler.
     */
    public void requestGroupMessagesBetween(String uuid, long leftV, long rightV, String leftRightKey, int direction, Handler callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("group_id", uuid);
        jsonObject.put("left_version", Long.valueOf(leftV));
        jsonObject.put("right_version", Long.valueOf(rightV));
        jsonObject.put("limit", Integer.valueOf(direction));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_BETWEEN_GROUP_REQ, jsonObject, new Handler(new GroupBetweenHandlerCallback(this, leftRightKey, callback)));
    }

    /**
     * MIME range pull keyed by contact_id with sstp MIME_NORMAL, answered to ContactListCallback
     * with the key, contact, range and direction.
     */
    public void requestContactMessagesBetween(String uuid, long leftV, long rightV, String leftRightKey, int direction) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("contact_id", uuid);
        jsonObject.put("left_version", Long.valueOf(leftV));
        jsonObject.put("right_version", Long.valueOf(rightV));
        jsonObject.put("limit", Integer.valueOf(direction));
        jsonObject.put("sstp", Integer.valueOf(ChatTargetType.MIME_NORMAL.getInt()));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_BETWEEN_COMMON_REQ, jsonObject, new Handler(new ContactListCallback(this, leftRightKey, uuid, leftV, rightV, direction)));
    }

    /**
     * MIME range pull whose answer goes to AddContactCallback with the caller's handler.
     */
    public void requestContactMessagesBetween(String uuid, long leftV, long rightV, String leftRightKey, int direction, Handler callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", ContactManager.getInstance().getCurrentUser().getUuid());
        jsonObject.put("contact_id", uuid);
        jsonObject.put("left_version", Long.valueOf(leftV));
        jsonObject.put("right_version", Long.valueOf(rightV));
        jsonObject.put("sstp", Integer.valueOf(ChatTargetType.MIME_NORMAL.getInt()));
        jsonObject.put("limit", Integer.valueOf(direction));
        jsonObject.put("devtp", Integer.valueOf(DeviceType.TYPE_ANDROID.getInt()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_BETWEEN_COMMON_REQ, jsonObject, new Handler(new AddContactCallback(this, leftRightKey, callback)));
    }

    /**
     * stop() must run before reset(), because stop() clears syncQueue. Reversed, it would remove
     * the SYNC_MESSAGE_UNKNOWN that reset() puts. Nulling instance makes the next getInstance
     * build a new manager.
     */
    public void destroy() {
        stop();
        reset();
        instance = null;
    }

    /**
     * Starts a fetch only from UNKNOWN or FAIL; a call while FETCHING or SUCCESS does nothing.
     */
    public void fetchContactList() {
        if (syncState == SyncState.UNKNOWN || syncState == SyncState.FAIL) {
            syncState = SyncState.FETCHING;
            requestContactSync();
        }
    }

    /**
     * True for SUCCESS and FAIL alike; use isContactFetchFailed to tell them apart.
     */
    public boolean isContactFetched() {
        return syncState != SyncState.UNKNOWN && syncState != SyncState.FETCHING;
    }

    public boolean isContactFetchFailed() {
        return syncState == SyncState.FAIL;
    }

    /**
     * Cancels the timer, pauses, and zeroes syncStartCount so a later sync() can start a new
     * thread. The SYNC_MESSAGE_UNKNOWN put gives anything waiting on syncQueue an item to take.
     */
    public void reset() {
        cancelTimer();
        paused = true;
        syncStartCount = 0;
        enqueueSyncType(SyncMessageType.SYNC_MESSAGE_UNKNOWN);
    }

    /**
     * Unpauses, resets the fetch state, retry count and instant flags, then sends a contact sync.
     * Unlike start(), it posts no timer and keeps the cached versions and queues.
     */
    public void restart() {
        paused = false;
        syncState = SyncState.UNKNOWN;
        retryCount = 0;
        groupInstantEnabled = true;
        privateInstantEnabled = true;
        mimeInstantEnabled = true;
        onRestart();
    }

    /**
     * Unpauses and posts mRunnable to run after 2000 ms.
     */
    public void start() {
        paused = false;
        scheduleSync(2000);
    }

    /**
     * Clears every queue and sets the cached max versions back to -1, so the next pull reloads
     * them. It does not set paused or reset syncStartCount; reset() does those.
     */
    public void stop() {
        cancelTimer();
        syncQueue.clear();
        privateSyncQueue.clear();
        groupSyncQueue.clear();
        privateInstantQueue.clear();
        groupInstantQueue.clear();
        mimeSyncQueue.clear();
        mimeInstantQueue.clear();
        maxPrivateVersion = -1L;
        maxGroupVersion = -1L;
        maxMimeVersion = -1L;
        syncState = SyncState.UNKNOWN;
        retryCount = 0;
        groupInstantEnabled = true;
        privateInstantEnabled = true;
        mimeInstantEnabled = true;
    }

    /**
     * Raises the cached max for the kind named by session_type, using the object's version key.
     * Other session types change nothing.
     */
    public void updateMaxVersion(JSONObject jsonObject) {
        int session_type = jsonObject.getIntValue("session_type");
        long msgVersion = jsonObject.getLongValue("version");
        if (session_type == ChatTargetType.PRIVATE_NORMAL.getInt()) {
            updatePrivateMaxVersion(msgVersion);
        } else if (session_type == ChatTargetType.GROUP_NORMAL.getInt() || session_type == ChatTargetType.GROUP_DEPT.getInt()) {
            updateGroupMaxVersion(msgVersion);
        } else if (session_type == ChatTargetType.MIME_NORMAL.getInt()) {
            updateMimeMaxVersion(msgVersion);
        }
    }

    /**
     * A notification while UNKNOWN or FAIL sends a new contact sync without moving syncState to
     * FETCHING. The version in msg_body is always added to its kind's instant list. The instant
     * type is queued only in SUCCESS with that kind enabled, and other session types are ignored.
     */
    public void handleNotification(JSONObject jsonObject) {
        if (jsonObject != null && !jsonObject.isEmpty()) {
            if (syncState == SyncState.UNKNOWN || syncState == SyncState.FAIL) {
                requestContactSync();
            }

            JSONObject msgBodyJsonObject = jsonObject.getJSONObject("msg_body");
            int session_type = msgBodyJsonObject.getIntValue("session_type");
            // Each kind returns right after its own block, so one notification feeds at most one
            // list.
            if (session_type == ChatTargetType.PRIVATE_NORMAL.getInt()) {
                synchronized (privateInstantQueue) {
                    privateInstantQueue.add(msgBodyJsonObject.getString("version"));
                    if (syncState == SyncState.SUCCESS && privateInstantEnabled) {
                        enqueueSyncType(SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE);
                    }
                }

                return;
            }

            if (session_type == ChatTargetType.GROUP_NORMAL.getInt() || session_type == ChatTargetType.GROUP_DEPT.getInt()) {
                synchronized (groupInstantQueue) {
                    groupInstantQueue.add(msgBodyJsonObject.getString("version"));
                    if (syncState == SyncState.SUCCESS && groupInstantEnabled) {
                        enqueueSyncType(SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP);
                    }
                }

                return;
            }

            if (session_type == ChatTargetType.MIME_NORMAL.getInt()) {
                synchronized (mimeInstantQueue) {
                    mimeInstantQueue.add(msgBodyJsonObject.getString("version"));
                    if (syncState == SyncState.SUCCESS && mimeInstantEnabled) {
                        enqueueSyncType(SyncMessageType.SYNC_MESSAGE_INSTANT_MIME);
                    }
                }

                return;
            }
        } else {
            Logger.getInstance().error("notification is null");
        }
    }
}
