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
import com.velmemex.fishbone.common.AppConfig;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.db.ApiClient;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.group.TaskGroup;
import com.velmemex.fishbone.group.TempGroup;
import com.velmemex.fishbone.network.NetworkClient;
import com.velmemex.fishbone.protocol.types.ChatType;
import com.velmemex.fishbone.protocol.types.MessageContentType;
import com.velmemex.fishbone.protocol.types.MessageState;
import com.velmemex.fishbone.protocol.types.RequestType;
import com.velmemex.fishbone.protocol.types.SyncMessageType;
import com.velmemex.fishbone.protocol.types.SyncType;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.upload.Attachment;
import com.velmemex.fishbone.upload.MediaDownloader;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.Cancellable;
import com.velmemex.fishbone.util.ChatRecordOp;
import com.velmemex.fishbone.util.ContactRecentOp;
import com.velmemex.fishbone.util.FileUtils;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.NetworkUtil;
import com.velmemex.fishbone.util.ToastUtil;
import com.velmemex.fishbone.xg.PushType;
import com.velmemex.fishbone.xg.XgPushMsgReceiver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that keeps the recent-conversation cache, sends chat messages with per-message
 * timeouts, and reacts to sync and upload events from EventBus.
 */
public class MessageManager
{
  /**
   * Keyed by contact uuid (user or group). cacheRecentMessage is the only place entries are added,
   * and it requires a non-null last message.
   */
  private Map recentMessages = new HashMap();
  /**
   * Message uuid to its SendTimeoutTask. Presence of a key is what isSending reports and what
   * stops duplicate timers.
   */
  HashMap sendingTimeouts = new HashMap();
  /**
   * Static, so it outlives the instance that release discards. release cancels and empties it.
   */
  static ArrayList pendingTasks = new ArrayList();
  private static MessageManager instance = null;
  boolean syncStarted = false;
  private Handler handler = new MessageHandler(this);

  private MessageManager()
  {
    // Registered once per instance. release unregisters, so a new instance from getInstance
    // registers again.
    EventBus.getDefault().register(this);
  }

  private void markMessageReadedToServer(ChatMessage lastMsg, String uuid)
  {
    Logger.getInstance().debug("setMsgReadedToServer contactUuid=" + uuid);
    if (lastMsg != null) {
      ChatType type = lastMsg.getChatType();
      // The group request is the default, so temp and task groups use it too. Only CHAT_TYPE_USER
      // switches to the private request.
      RequestType request = RequestType.VIT_SET_MSG_READED_GRP_REQ;
      JSONObject obj = new JSONObject();
      obj.put("contact_id", uuid);
      obj.put("version", Long.valueOf(lastMsg.getVersion()));

      if (type == ChatType.CHAT_TYPE_USER)
      {
        request = RequestType.VIT_SET_MSG_READED_PRI_REQ;
      }

      NetworkClient.getInstance().send(request, obj, 
        new SendCallback(this));
    } else {
      Logger.getInstance().error("setRecentMsg readed fail last=null");
    }
  }

  private void handleMessageMedia(String contactId, ChatMessage message)
  {
    if (message.getContentType() == MessageContentType.MESSAGE_TYPE_TEXT) {
      downloadInlineImages(contactId, message.getUuid(), message.getContent());
    } else if ((message.getContentType() == MessageContentType.MESSAGE_TYPE_VOICE) && 
      (URLUtil.isValidUrl(message.getMediaUrl())) && 
      (!FileUtils.isFileExists(message.getLocalPath()))) {
      MediaDownloader.getInstance().download(contactId, message.getUuid(), 
        message.getMediaUrl(), message.getContentType());
    }
  }

  private void updateMessageStatus(String msgUuid, Object contact, MessageState state)
  {
    // Only the cached last message is touched, and only when its uuid matches case-insensitively.
    if ((contact != null) && (msgUuid != null)) {
      MessageItem recentItem = null;

      if ((contact instanceof User)) {
        recentItem = (MessageItem)getRecentMessage(((User)contact)
          .getUuid());
      } else if ((contact instanceof GroupContact)) {
        recentItem = (MessageItem)getRecentMessage(((GroupContact)contact)
          .getUuid());
      }
      if (recentItem != null) {
        ChatMessage last = recentItem.getLastMessage();
        if ((last != null) && 
          (msgUuid.equalsIgnoreCase(last.getUuid()))) {
          last.setState(state);
          recentItem.setLastMessage(last);
        }
      }
    }
  }

  private void downloadInlineImages(String contactId, String uuid, String content)
  {
    Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    Matcher m = p.matcher(content);

    while (m.find()) {
      String imgSrc = m.group(1);

      // Lower-cased with a fixed locale so the face pattern matches regardless of the device
      // language. String.matches requires the whole src to match.
      String tmpSrc = imgSrc.toLowerCase(Locale.ENGLISH);

      // built-in face images are bundled locally and need no download
      if (!tmpSrc.matches("faceimages/\\[[0-9]{3}\\]")) {
        String name = StringUtil.getFileName(imgSrc);
        String imgFile = AppConfig.getDownloadDir() + name;
        // The download is skipped when the src is not a valid URL or the file named after it
        // already exists in the download directory.
        if ((URLUtil.isValidUrl(imgSrc)) && 
          (!FileUtils.isFileExists(imgFile))) {
          MediaDownloader.getInstance().download(contactId, uuid, imgSrc, 
            MessageContentType.MESSAGE_TYPE_TEXT);
        } else {
          Logger.getInstance().debug("imgSrc=" + imgSrc + imgFile);
        }
      }
    }
  }

  final void handlePrivateChatRecord(String msgid)
  {
    JSONObject jsonParams = new JSONObject();
    jsonParams.put("uuid", msgid);

    JSONObject rest = ApiClient.getInstance().getChatRecordDao().queryOne(
      ChatRecordOp.DaoChatRecordOperaMsgPri, jsonParams);
    if ((rest == null) || (rest.isEmpty())) {
      Logger.getInstance().error("recv msg private db not find!! msgid=" + msgid);
      return;
    }

    String uuid = rest.getString("chatrecord_contact_uuid");
    // unknown contact: let the handler load it first
    if (!UserManager.getInstance().isUser(uuid)) {
      Logger.getInstance().debug("grphandle " + uuid + rest.toJSONString());
      Message m = Message.obtain();
      Bundle b = new Bundle();
      b.putString("uuid", uuid);
      m.obj = msgid;
      m.what = 3;

      m.setData(b);
      this.handler.sendMessage(m);
      return;
    }

    ChatMessage message = new ChatMessage();
    User user = UserManager.getInstance().getUser(uuid);
    message.setContact(user);

    message.setChatType(ChatType.CHAT_TYPE_USER);

    message.setContentType(MessageContentType.fromValue(rest
      .getIntValue("chatrecord_msg_type")));

    Logger.getInstance().info("Key_ChatRecord_MsgTime=" + rest.getLongValue("chatrecord_msg_time"));

    message.setTime(new Date(rest.getLongValue("chatrecord_msg_time")));

    message.setContent(StringUtil.decodeContent(rest.getString("chatrecord_msg_body")));
    message.setUuid(rest.getString("uuid"));

    User sender = UserManager.getInstance().getUser(rest.getString("chatrecord_speaker_uuid"));

    message.setSender(sender);

    int val = rest.getIntValue("chatrecord_is_readed");

    message.setReaded(val);

    message.setVersion(rest.getLongValue("chatrecord_version"));

    // A prompt is broadcast only for unread messages from someone else, and only while
    // BaseActivity.activeTime is non-zero. setPackage keeps the broadcast inside this app.
    if ((!sender.getUuid().equalsIgnoreCase(UserManager.getInstance().getSelfUser().getUuid())) && 
      (message.getReaded() == 0))
    {
      JSONObject receivePushMsg = new JSONObject();
      receivePushMsg.put("type", PushType.PRI_MSG.getCode());
      JSONObject bodyJsonObj = new JSONObject();
      bodyJsonObj.put("id", uuid);
      bodyJsonObj.put("content", message.getSummary());
      bodyJsonObj.put("time", Long.valueOf(message.getTime().getTime()));

      bodyJsonObj.put("srcid", sender.getUuid());
      bodyJsonObj.put("srcname", sender.getName());
      bodyJsonObj.put("msgtype", message.getContentType().getString());
      receivePushMsg.put("body", bodyJsonObj);

      Context ctx = BaseApplication.getAppContext();

      if (BaseActivity.activeTime != 0L) {
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction("com.fishbone.immsgprompt");
        intent.putExtra("contactid", uuid);

        intent.putExtra("content", receivePushMsg.toJSONString());
        ctx.sendBroadcast(intent);
      }
    }

    // jsonParams is reused, and uuid now switches from the message id to the contact id for the
    // recent-contact query.
    jsonParams.put("uuid", user.getUuid());

    JSONObject result = ApiClient.getInstance().getContactRecentDao().queryOne(
      ContactRecentOp.DaoContactRecentlyOperaRecentMulti, jsonParams);

    MessageItem item = getRecentMessage(user.getUuid());

    if (item != null) {
      item.setLastMessage(message);
      // The unread count is taken from the stored recent-contact row, not incremented locally.
      item.setUnreadCount(result.getIntValue("msg_num"));
    } else {
      item = new MessageItem();
      item.setLastMessage(message);
      item.setUnreadCount(result.getIntValue("msg_num"));
      cacheRecentMessage(item);
    }

    Logger.getInstance().info("unread count:" + item.getUnreadCount());

    // Posted after the cache is updated, so subscribers reading getRecentMessage see the new last
    // message.
    MessageEvent event = new MessageEvent(message);
    EventBus.getDefault().post(event);

    handleMessageMedia(((User)message.getContact()).getUuid(), message);
  }

  final void handleGroupChatRecord(String msgid)
  {
    JSONObject jsonParams = new JSONObject();
    jsonParams.put("uuid", msgid);

    JSONObject rest = ApiClient.getInstance().getChatRecordDao().queryOne(
      ChatRecordOp.DaoChatRecordOperaMsgGrp, jsonParams);
    if ((rest == null) || (rest.isEmpty())) {
      Logger.getInstance().error("recv msg private db not find!! msgid=" + msgid);
      return;
    }
    Logger.getInstance().info("handleGroupChatMsg");

    String gid = rest.getString("chatrecord_contact_uuid");
    GroupContact group = GroupManager.getInstance().getGroup(gid);

    if (group == null) {
      Logger.getInstance().error("group not find,group message recv");

      // Without the group the record is not processed now. The callback receives the message id.
      GroupManager.getInstance().loadGroup(gid, new GroupFetchCallback(this, msgid));
    }
    else {
      ChatMessage message = new ChatMessage();

      String uuid = rest.getString("chatrecord_speaker_uuid");
      MessageContentType type = MessageContentType.fromValue(rest.getIntValue("chatrecord_msg_type"));
      // unknown speaker: let the handler load it first
      if ((type != MessageContentType.MESSAGE_TYPE_GROUP_TIPS) && 
        (!UserManager.getInstance().isUser(uuid))) {
        Logger.getInstance().debug("grphandle " + uuid + rest.toJSONString());
        Message m = Message.obtain();
        Bundle b = new Bundle();
        b.putString("uuid", uuid);
        m.obj = msgid;
        m.what = 2;

        m.setData(b);
        this.handler.sendMessage(m);
        return;
      }

      message.setContent(StringUtil.decodeContent(rest.getString("chatrecord_msg_body")));
      message.setTime(new Date(rest.getLongValue("chatrecord_msg_time")));

      message.setContentType(type);

      message.setUuid(rest.getString("uuid"));

      User sender = UserManager.getInstance().getUser(uuid);
      message.setSender(sender);

      int val = rest.getIntValue("chatrecord_is_readed");

      message.setReaded(val);

      message.setVersion(rest.getLongValue("chatrecord_version"));

      ChatType chatType = ChatType.CHAT_TYPE_UNKONW;
      if ((group instanceof TempGroup)) {
        chatType = ChatType.CHAT_TYPE_TEMPGROUP;
      }
      else if ((group instanceof TaskGroup)) {
        chatType = ChatType.CHAT_TYPE_TASKGROUP;
      } else if ((group instanceof GroupContact)) {
        chatType = ChatType.CHAT_TYPE_GROUP;
      }

      message.setChatType(chatType);
      message.setContact(group);

      if ((sender != null) && (!sender.getUuid().equalsIgnoreCase(UserManager.getInstance().getSelfUser().getUuid())) && 
        (message.getReaded() == 0))
      {
        JSONObject receivePushMsg = new JSONObject();
        receivePushMsg.put("type", PushType.GROUP_MSG.getCode());
        JSONObject bodyJsonObj = new JSONObject();
        bodyJsonObj.put("id", gid);
        bodyJsonObj.put("content", message.getSummary());
        bodyJsonObj.put("time", Long.valueOf(message.getTime().getTime()));

        bodyJsonObj.put("srcid", sender.getUuid());
        bodyJsonObj.put("srcname", sender.getName());
        bodyJsonObj.put("msgtype", message.getContentType().getString());
        receivePushMsg.put("body", bodyJsonObj);

        Context ctx = BaseApplication.getAppContext();

        if (BaseActivity.activeTime != 0L) {
          Intent intent = new Intent();
          intent.setPackage(ctx.getPackageName());
          intent.setAction("com.fishbone.immsgprompt");
          intent.putExtra("contactid", gid);

          intent.putExtra("content", receivePushMsg.toJSONString());
          ctx.sendBroadcast(intent);
        }
      }

      // jsonParams is reused with the group id for the recent-contact lookup.
      jsonParams.put("uuid", group.getUuid());

      JSONObject result = ApiClient.getInstance().getContactRecentDao().queryOne(
        ContactRecentOp.DaoContactRecentlyOperaRecentMulti, jsonParams);

      MessageItem item = getRecentMessage(group.getUuid());

      if (item != null) {
        item.setLastMessage(message);
        item.setUnreadCount(result.getIntValue("msg_num"));
      } else {
        item = new MessageItem();
        item.setLastMessage(message);
        item.setUnreadCount(result.getIntValue("msg_num"));
        cacheRecentMessage(item);
      }

      Logger.getInstance().info("unread count:" + item.getUnreadCount());

      MessageEvent event = new MessageEvent(message);
      EventBus.getDefault().post(event);

      handleMessageMedia(((GroupContact)message.getContact()).getUuid(), message);
    }
  }

  private ChatRecordOp selectChatRecordOp(ChatType type)
  {
    // Every type other than CHAT_TYPE_USER, including unknown, uses the group record table.
    ChatRecordOp op = ChatRecordOp.DaoChatRecordOperaMsgPri;
    if (type == ChatType.CHAT_TYPE_USER) {
      op = ChatRecordOp.DaoChatRecordOperaMsgPri;
    }
    else {
      op = ChatRecordOp.DaoChatRecordOperaMsgGrp;
    }

    return op;
  }

  private void showSendFailNotice(ChatMessage messageForNotice, String errormsg)
  {
    // With activeTime 0 the failure goes out as a push notification. Otherwise a toast is built
    // from two string resources around the count 1.
    if (BaseActivity.activeTime == 0L) {
      if (messageForNotice != null) {
        JSONObject receivePushMsg = new JSONObject();
        receivePushMsg.put("type", PushType.MSG_SEND_FAIL.getCode());
        JSONObject bodyJsonObj = new JSONObject();
        bodyJsonObj.put("id", messageForNotice.getUuid());
        bodyJsonObj.put("content", "");
        bodyJsonObj.put("time", Long.valueOf(System.currentTimeMillis()));

        bodyJsonObj.put("srcid", "");
        bodyJsonObj.put("srcname", "");
        bodyJsonObj.put("msgtype", "");
        receivePushMsg.put("body", bodyJsonObj);
        XgPushMsgReceiver.sendPushMessage(BaseApplication.getAppContext(), 
          receivePushMsg.toJSONString(), true);
      } else {
        Logger.getInstance().error("show send msg fail notify message==null");
      }
    } else {
      Context ctx = BaseApplication.getAppContext();
      String summary = ctx.getString(2131296542) + 1 + ctx.getString(2131296543);

      // The error text is appended only when the network is available. Offline, a fixed resource
      // string replaces it.
      if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
        summary = summary + ctx.getString(2131296534);

        ToastUtil.show(summary);
      } else if (TextUtils.isEmpty(errormsg)) {
        ToastUtil.show(summary);
      } else {
        summary = summary + errormsg;
        ToastUtil.show(summary);
      }
    }
  }

  final void sendChatMessageToServer(ChatMessage message)
  {
    String dstid = null;
    // If the contact is neither a User nor a GroupContact, this default request is sent with a
    // null dstid.
    RequestType request = RequestType.SPLITFLAG_ACTION_VIT;

    Object contact = message.getContact();
    if ((contact instanceof User)) {
      dstid = ((User)contact).getUuid();
      request = RequestType.VIT_CHAT_MSG_REQ;
    } else if ((contact instanceof GroupContact)) {
      dstid = ((GroupContact)contact).getUuid();
      request = RequestType.VIT_CHAT_GROUP_REQ;
    }

    JSONObject body = new JSONObject();
    body.put("tp", Integer.valueOf(message.getContentType().getInt()));
    String content = message.getSendContent();
    String id = message.getUuid();

    body.put("cnt", content);
    body.put("id", id);

    body.put("dstid", dstid);
    body.put("srcid", message.getSender().getUuid());
    body.put("srcname", message.getSender().getName());

    // Only one timeout task exists per message uuid. A resend of a pending message reuses the
    // running timer instead of starting a second one. 120000 ms is two minutes.
    if (!this.sendingTimeouts.containsKey(id)) {
      SendTimeoutTask stask = new SendTimeoutTask(this, message, 
        120000);
      stask.setRetryCount(0);
      this.sendingTimeouts.put(id, stask);
      stask.start();
    }

    // The response callback gets the message id so it can be matched against sendingTimeouts.
    NetworkClient.getInstance().send(request, body, new SendResponseCallback(this, id));
  }

  public static synchronized MessageManager getInstance()
  {
    // Lazy creation inside a synchronized method, so concurrent first calls share one instance.
    if (instance == null) {
      instance = new MessageManager();
    }
    return instance;
  }

  final void handleRecentMessageJson(JSONObject json)
  {
    if ((json != null) && (!json.isEmpty())) {
      MessageItem item = new MessageItem();

      int val = json.getIntValue("msg_num");
      item.setUnreadCount(val);

      String uuid = json.getString("uuid");

      ChatMessage message = new ChatMessage();

      ChatType type = ChatType.fromValue(json.getIntValue("type"));
      message.setChatType(type);

      ChatRecordOp op = ChatRecordOp.DaoChatRecordOperaMsgGrp;
      JSONObject condition = new JSONObject();
      condition.put("chatrecord_contact_uuid", uuid);
      if (ChatType.CHAT_TYPE_USER == type) {
        op = ChatRecordOp.DaoChatRecordOperaMsgPri;

        // An unknown contact is handed to the handler with the whole json in obj. The what values
        // are 0 for a missing group, 1 for a missing user, 2 for an unknown group speaker and 3
        // for an unknown private contact.
        if (!UserManager.getInstance().isUser(uuid)) {
          Logger.getInstance().debug("grphandle " + uuid + json.toJSONString());
          Message m = Message.obtain();
          Bundle b = new Bundle();
          b.putString("uuid", uuid);
          m.obj = json;
          m.what = 1;

          m.setData(b);
          this.handler.sendMessage(m);
          return;
        }

        User user = UserManager.getInstance().getUser(uuid);
        if (user != null) {
          message.setContact(user);
        }
      }
      else
      {
        GroupContact group = GroupManager.getInstance().getGroup(uuid);

        if (group == null) {
          Logger.getInstance().debug("grphandle " + uuid + json.toJSONString());
          Message m = Message.obtain();
          Bundle b = new Bundle();
          b.putString("uuid", uuid);
          m.obj = json;
          m.what = 0;

          m.setData(b);
          this.handler.sendMessage(m);
          return;
        }
        message.setContact(group);
      }

      JSONObject jsonResult = ApiClient.getInstance().getChatRecordDao().queryLatest(op, condition);
      // A user with no stored records gets no recent entry. A group gets a synthetic entry with an
      // empty uuid, the local user as sender, readed 1, version 0 and the time taken from the
      // json.
      if ((jsonResult == null) || (jsonResult.isEmpty())) {
        Logger.getInstance().error("msg get from db fail person uuid=" + uuid);

        if (ChatType.CHAT_TYPE_USER == type) {
          return;
        }
        message.setUuid("");
        message.setContentType(MessageContentType.MESSAGE_TYPE_TEXT);
        message.setTime(new Date(json.getLongValue("time")));
        message.setContent("创建了群组");

        message.setSender(UserManager.getInstance().getSelfUser());

        message.setState(MessageState.MSG_SEND_SUCCESS);

        message.setReaded(1);

        message.setVersion(0L);
      } else {
        message.setUuid(jsonResult.getString("uuid"));

        MessageContentType msgType = MessageContentType.fromValue(jsonResult
          .getIntValue("chatrecord_msg_type"));
        message.setContentType(msgType);

        message.setTime(new Date(jsonResult.getLongValue("chatrecord_msg_time")));
        message.setContent(jsonResult.getString("chatrecord_msg_body"));
        // Group tips and unknown types have no human speaker, so a SystemContact stands in.
        if ((msgType == MessageContentType.MESSAGE_TYPE_GROUP_TIPS) || (msgType == MessageContentType.MESSAGE_TYPE_UNKNOW)) {
          message.setSender(new SystemContact());
        } else {
          message.setSender(UserManager.getInstance().getUser(
            jsonResult.getString("chatrecord_speaker_uuid")));
        }

        int state = jsonResult.getIntValue("chatrecord_send_succ");
        // Only 1 counts as sent. Any other stored value is shown as failed.
        message.setState(state == 1 ? MessageState.MSG_SEND_SUCCESS : MessageState.MSG_SEND_FAIL);

        message.setReaded(jsonResult.getIntValue("chatrecord_is_readed"));

        message.setVersion(jsonResult.getLongValue("chatrecord_version"));
      }
      item.setLastMessage(message);

      cacheRecentMessage(item);
    } else {
      Logger.getInstance().error("jsonobject is null");
    }
  }

  public List loadLastSection(String uuid, int startSeqId, int count, ChatType type)
  {
    List history = new ArrayList();
    JSONObject condition = new JSONObject();
    condition.put("chatrecord_contact_uuid", uuid);
    condition.put("chatrecord_msg_num", Integer.valueOf(count));
    condition.put("chatrecord_msg_start", Integer.valueOf(startSeqId));
    Logger.getInstance().info(condition.toJSONString());
    ChatRecordOp op = selectChatRecordOp(type);
    List msgItems = ApiClient.getInstance().getChatRecordDao().queryHistory(op, condition);

    Logger.getInstance().info("queryGetLastSection num=" + msgItems.size());

    // collect records from the newest back to the first non-serial one
    List msgItemsGroup = new ArrayList();
    // Walks from the newest record back and stops after the first with chatrecord_is_serial == 0,
    // which is included. For records [A:1, B:0, C:1, D:1] it collects D, C, B. If no record is 0,
    // all are taken, and an empty query gives an empty history.
    for (int i = msgItems.size() - 1; i >= 0; i--) {
      JSONObject msgItemJsobj = (JSONObject)msgItems.get(i);
      Logger.getInstance().info("msgItemJsobj num=" + msgItemJsobj.toJSONString());
      int val = msgItemJsobj.getIntValue("chatrecord_is_serial");
      msgItemsGroup.add(msgItemJsobj);

      if (val == 0) {
        break;
      }
    }
    // Iterating in reverse restores stored order, so the example yields B, C, D.
    for (int i = msgItemsGroup.size() - 1; i >= 0; i--)
    {
      JSONObject msgTmp = (JSONObject)msgItemsGroup.get(i);
      ChatMessage msg = new ChatMessage();
      msg.setUuid(msgTmp.getString("uuid"));
      int msgType = msgTmp.getIntValue("chatrecord_contact_type");
      msg.setChatType(ChatType.fromValue(msgType));
      msg.setContact(msg.getChatType() == ChatType.CHAT_TYPE_USER ? UserManager.getInstance().getUser(uuid) : GroupManager.getInstance().getGroup(uuid));

      msg.setTime(new Date(msgTmp.getLongValue("chatrecord_msg_time")));

      msg.setContent(msgTmp.getString("chatrecord_msg_body"));
      msg.setContentType(MessageContentType.fromValue(msgTmp.getIntValue("chatrecord_msg_type")));

      msg.setSender(UserManager.getInstance().getUser(msgTmp.getString("chatrecord_speaker_uuid")));

      int val = msgTmp.getIntValue("chatrecord_send_succ");
      msg.setState(val == 1 ? MessageState.MSG_SEND_SUCCESS : MessageState.MSG_SEND_FAIL);

      val = msgTmp.getIntValue("chatrecord_is_readed");
      msg.setReaded(val);

      msg.setVersion(msgTmp.getLongValue("chatrecord_version"));

      handleMessageMedia(uuid, msg);
      history.add(msg);
    }

    return history;
  }

  public List loadHistory(String uuid, int count, ChatType type)
  {
    List history = new ArrayList();
    JSONObject condition = new JSONObject();

    condition.put("chatrecord_contact_uuid", uuid);
    condition.put("chatrecord_msg_num", Integer.valueOf(count));

    ChatRecordOp op = selectChatRecordOp(type);
    List msgItems = ApiClient.getInstance().getChatRecordDao().queryRecent(op, condition);

    List msgItemsGroup = new ArrayList();
    for (int i = msgItems.size() - 1; i >= 0; i--) {
      JSONObject msgItemJsobj = (JSONObject)msgItems.get(i);
      Logger.getInstance().debug("msgItemJsobj num=" + msgItemJsobj.toJSONString());
      int val = msgItemJsobj.getIntValue("chatrecord_is_serial");
      // Inserting at the front keeps stored order, so [A:1, B:0, C:1, D:1] gives B, C, D, the same
      // result as loadLastSection.
      msgItemsGroup.add(0, msgItemJsobj);

      if (val == 0) {
        break;
      }
    }

    for (int i = 0; i < msgItemsGroup.size(); i++) {
      JSONObject msgTmp = (JSONObject)msgItemsGroup.get(i);

      ChatMessage msg = new ChatMessage();
      msg.setUuid(msgTmp.getString("uuid"));
      int msgType = msgTmp.getIntValue("chatrecord_contact_type");
      msg.setChatType(ChatType.fromValue(msgType));
      msg.setContact(msg.getChatType() == ChatType.CHAT_TYPE_USER ? UserManager.getInstance().getUser(uuid) : GroupManager.getInstance().getGroup(uuid));

      msg.setTime(new Date(msgTmp.getLongValue("chatrecord_msg_time")));

      msg.setContent(msgTmp.getString("chatrecord_msg_body"));
      msg.setContentType(MessageContentType.fromValue(msgTmp.getIntValue("chatrecord_msg_type")));

      msg.setSender(UserManager.getInstance().getUser(msgTmp.getString("chatrecord_speaker_uuid")));

      int val = msgTmp.getIntValue("chatrecord_send_succ");
      msg.setState(val == 1 ? MessageState.MSG_SEND_SUCCESS : MessageState.MSG_SEND_FAIL);

      val = msgTmp.getIntValue("chatrecord_is_readed");
      msg.setReaded(val);

      msg.setVersion(msgTmp.getLongValue("chatrecord_version"));

      history.add(msg);
      handleMessageMedia(uuid, msg);
    }

    return history;
  }

  public void cacheRecentMessage(MessageItem item)
  {
    if ((item != null) && (item.getLastMessage() != null) && 
      ((item.getLastMessage().getContact() instanceof User))) {
      User user = (User)item.getLastMessage().getContact();
      this.recentMessages.put(user.getUuid(), item);
    }
    else if ((item != null) && (item.getLastMessage() != null) && 
      ((item.getLastMessage().getContact() instanceof GroupContact))) {
      GroupContact group = (GroupContact)item.getLastMessage().getContact();
      this.recentMessages.put(group.getUuid(), item);
    }
  }

  public void sendImageMessage(ChatMessage message)
  {
    if (message == null) {
      Logger.getInstance().error("message null");
      return;
    }

    if (message.getContentType() == MessageContentType.MESSAGE_TYPE_IMAGE) {
      String contactId = "";
      if (message.getChatType() == ChatType.CHAT_TYPE_USER) {
        contactId = ((User)message.getContact()).getUuid();
      }
      else {
        contactId = ((GroupContact)message.getContact()).getUuid();
      }

      Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
      Matcher m = p.matcher(message.getContent());
      String url = "";

      // Only the last img src in the content is kept. With no img tag, url stays empty, is not a
      // valid URL, and takes the upload path.
      while (m.find()) {
        url = m.group(1);
      }

      // an already uploaded image is sent as a plain text message
      if (URLUtil.isValidUrl(url)) {
        message.setContentType(MessageContentType.MESSAGE_TYPE_TEXT);
        sendNewMessage(message);
      }
      else {
        // The cache update and prepareForSend run only on the first attempt for this uuid. Retries
        // go straight to the download call.
        if (!this.sendingTimeouts.containsKey(message.getUuid())) {
          SendTimeoutTask stask = new SendTimeoutTask(this, message, 
            120000);
          stask.setRetryCount(0);
          this.sendingTimeouts.put(message.getUuid(), stask);

          message.prepareForSend();
          updateRecentMessage(message);
        }

        MediaDownloader.getInstance().download(url, contactId, message.getUuid(), 
          message.getChatType(), message.getContentType());
      }
    }
  }

  public boolean hasSerialRecord(String msgid, ChatType type)
  {
    ChatRecordOp op = selectChatRecordOp(type);

    JSONObject jsonParams = new JSONObject();
    jsonParams.put("uuid", msgid);

    JSONObject rest = ApiClient.getInstance().getChatRecordDao().queryOne(op, jsonParams);
    if ((rest == null) || (rest.isEmpty())) {
      return false;
    }

    int val = rest.getIntValue("chatrecord_is_serial");
    if (val == 0) {
      return false;
    }

    return true;
  }

  public boolean forwardMessage(String msgId, ChatType srcType, Object contact, ChatType dstType)
  {
    ChatRecordOp op = selectChatRecordOp(srcType);

    JSONObject jsonParams = new JSONObject();
    jsonParams.put("uuid", msgId);

    JSONObject rest = ApiClient.getInstance().getChatRecordDao().queryOne(op, jsonParams);
    // False only when the source record is missing. Otherwise true once the send has been started.
    if ((rest == null) || (rest.isEmpty())) {
      Logger.getInstance().error("forward msg get from db null");
      return false;
    }

    ChatMessage message = new ChatMessage();
    message.setState(MessageState.MSG_SEND_UNFINISHED);
    message.setContact(contact);
    message.setChatType(dstType);
    message.setTime(new Date());
    message.setContent(rest.getString("chatrecord_msg_body"));
    // A fresh uuid makes the forward a new message with its own timeout, independent of the
    // source.
    message.setUuid(UUID.randomUUID().toString());

    message.setContentType(MessageContentType.fromValue(rest
      .getIntValue("chatrecord_msg_type")));

    message.setSender(UserManager.getInstance().getSelfUser());

    ChatRecordOp opDst = ChatRecordOp.DaoChatRecordOperaMsgPri;
    if (dstType != ChatType.CHAT_TYPE_USER) {
      opDst = ChatRecordOp.DaoChatRecordOperaMsgGrp;
    }
    // The version comes from the destination table, not from the source record.
    message.setVersion((long)ApiClient.getInstance().getChatRecordDao().getVersion(opDst));

    getInstance().sendNewMessage(message);
    return true;
  }

  public void release()
  {
    this.recentMessages.clear();

    Iterator it = this.sendingTimeouts.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      ((SendTimeoutTask)entry.getValue()).cancel();
    }
    this.sendingTimeouts.clear();
    for (int i = 0; i < pendingTasks.size(); i++) {
      ((Cancellable)pendingTasks.get(i)).cancel();
    }
    pendingTasks.clear();

    EventBus.getDefault().unregister(this);

    // The next getInstance call builds a new manager with an empty cache.
    instance = null;
  }

  public final List searchRecentMessages(String keyword) {
    List result;
    if (this.recentMessages.size() > 0) {
      result = new ArrayList();
      for (Map.Entry entry : (Set<Map.Entry>)this.recentMessages.entrySet()) {
        Object contact = ((MessageItem)entry.getValue()).getLastMessage().getContact();
        if ((contact instanceof GroupContact)) {
          GroupContact group = (GroupContact)contact;
          String pinyin = StringUtil.toPinyin(group.getName());
          // Plain case-sensitive contains. An empty keyword matches every entry with a non-null
          // name.
          if (((group.getName() != null) && (group.getName().contains(keyword))) || 
            ((pinyin != null) && (pinyin.contains(keyword)))) {
            result.add((MessageItem)entry.getValue());
          }
          continue;
        }
        if ((contact instanceof User)) {
          User user = (User)contact;
          if (((user.getName() != null) && (user.getName().contains(keyword))) || 
            ((user.getPinyin() != null) && (user.getPinyin().contains(keyword)))) {
            result.add((MessageItem)entry.getValue());
          }
        }
      }
      Collections.sort(result, new RecentSearchComparator(this));
      return result;
    }
    Logger.getInstance().info("recent message list empty");
    result = new ArrayList();
    return result;
  }

  public MessageItem getRecentMessage(String uuid) { return (MessageItem)this.recentMessages.get(uuid); }

  public void setOneRecentMessageReaded(String uuid) {
    Logger.getInstance().debug("setOneRecentMessageReaded contactUuid=" + uuid);
    MessageItem item = getRecentMessage(uuid);
    // Guarded by the unread count, so repeated calls send the server request only once.
    if ((item != null) && (item.getUnreadCount() > 0)) {
      item.setUnreadCount(0);
      item.notifyReaded();
      markMessageReadedToServer(item.getLastMessage(), uuid);
    }
  }

  public boolean isSending(String msgUuid) {
    return this.sendingTimeouts.containsKey(msgUuid);
  }

  public boolean removeRecentMessage(String uuid) {
    boolean removeable = false;

    if (this.recentMessages.containsKey(uuid)) {
      MessageItem msg = (MessageItem)this.recentMessages.get(uuid);
      // The entry is removed whatever isRemovable reports. An unknown uuid returns false.
      removeable = msg.isRemovable();
      this.recentMessages.remove(uuid);
    } else {
      Logger.getInstance().error("not find " + uuid);
    }

    return removeable;
  }

  public String getForwardText(String msgId, ChatType type) {
    ChatRecordOp op = selectChatRecordOp(type);
    String forwardContent = "";
    JSONObject jsonParams = new JSONObject();
    jsonParams.put("uuid", msgId);

    JSONObject rest = ApiClient.getInstance().getChatRecordDao().queryOne(op, jsonParams);
    if ((rest == null) || (rest.isEmpty())) {
      Logger.getInstance().error("forward msg get from db null");
      return forwardContent;
    }

    MessageContentType msgtype = MessageContentType.fromValue(rest
      .getIntValue("chatrecord_msg_type"));
    String content = rest.getString("chatrecord_msg_body");
    int start = 0;
    String html = "";
    switch (msgtype) {
    case MESSAGE_TYPE_VOICE:
      html = "[语音]";
      forwardContent = html;
      break;
    case MESSAGE_TYPE_TEXT:
      // replace inline images with placeholders and keep the plain text
      Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
      Matcher m = p.matcher(content);

      while (m.find()) {
        html = content.substring(start, m.start());
        html = Html.fromHtml(html).toString();
        String imgsrc = m.group(1);
        imgsrc = imgsrc.toLowerCase();
        if (imgsrc.matches("faceimages/\\[[0-9]{3}\\]")) {
          forwardContent = forwardContent + html + "[表情]";
        } else {
          forwardContent = forwardContent + html + "[图片]";
        }
        start = m.end();
      }

      // Trailing text after the last image is kept. Content with no images is returned as plain
      // text.
      if (start < content.length()) {
        html = content.substring(start);
        html = Html.fromHtml(html).toString();
        forwardContent += html;
      }
      break;
    case MESSAGE_TYPE_IMAGE:
      forwardContent = "[图片]";
      break;
    case MESSAGE_TYPE_TRANSFER:
      ChatMessage msg = new ChatMessage();
      Logger.getInstance().info(content);
      Attachment attachment = msg.parseAttachment(content);
      if (attachment != null) {
        forwardContent = "已选择 " + attachment.getName();
        break;
      }
      forwardContent = "已选择 [附件]";
      break;
    // Unhandled types and missing records return an empty string.
    default:
      break;
    }

    return forwardContent;
  }

  public void sendVoiceMessage(ChatMessage message) {
    if (message == null) {
      Logger.getInstance().error("message null");
      return;
    }

    if (message.getContentType() == MessageContentType.MESSAGE_TYPE_VOICE) {
      String contactId = "";
      if (message.getChatType() == ChatType.CHAT_TYPE_USER) {
        contactId = ((User)message.getContact()).getUuid();
      }
      else {
        contactId = ((GroupContact)message.getContact()).getUuid();
      }

      String url = message.getMediaUrl();

      if (!this.sendingTimeouts.containsKey(message.getUuid())) {
        SendTimeoutTask stask = new SendTimeoutTask(this, message, 
          120000);
        stask.setRetryCount(0);
        this.sendingTimeouts.put(message.getUuid(), stask);

        message.prepareForSend();
        updateRecentMessage(message);
      }

      MediaDownloader.getInstance().download(url, contactId, message.getUuid(), 
        message.getChatType(), message.getContentType());
    }
  }

  public void sendNewMessage(ChatMessage msg) {
    if (msg == null) {
      Logger.getInstance().error("message null");
      return;
    }

    // The message is prepared and shown in the recent list before the network call.
    msg.prepareForSend();
    updateRecentMessage(msg);

    sendChatMessageToServer(msg);
  }

  public void reduceUnreadCount(String uuid, int num, int request) {
    MessageItem item = (MessageItem)this.recentMessages.get(uuid);
    if (item != null) {
      // Clamped at zero: 3 unread with num 5 gives 0, and 0 is also what is stored.
      int current = item.getUnreadCount() - num;
      if (current < 0) {
        current = 0;
      }
      Logger.getInstance().info("contactUuid=" + uuid + " num=" + num);

      JSONObject jsonParams = new JSONObject();
      jsonParams.put("uuid", uuid);
      jsonParams.put("msg_num", Integer.valueOf(current));

      ApiClient.getInstance().getContactRecentDao().updateUnread(jsonParams);

      // The read event is posted only when the computed count differs from the cached one, so num
      // 0 posts nothing.
      if (item.getUnreadCount() != current) {
        item.setUnreadCount(current);

        ReadStatusEvent event = new ReadStatusEvent(uuid);
        EventBus.getDefault().post(event);
      }

      PushType type = PushType.PRI_MSG;
      // Only this response value selects the group push type. Any other request value is treated
      // as private.
      if (request == RequestType.VIT_GRP_MSG_READED_NOTIFY_RSP.value()) {
        type = PushType.GROUP_MSG;
      }
      XgPushMsgReceiver.sendPushMessage(BaseApplication.getAppContext(), uuid, type);
    }
  }

  public void updateRecentMessage(ChatMessage senderMessage) {
    if (senderMessage != null) {
      MessageItem recentItem = null;
      if ((senderMessage.getContact() instanceof User)) {
        recentItem = (MessageItem)this.recentMessages.get(((User)senderMessage.getContact())
          .getUuid());
      } else if ((senderMessage.getContact() instanceof GroupContact)) {
        recentItem = (MessageItem)this.recentMessages.get(((GroupContact)senderMessage.getContact())
          .getUuid());
      }
      if (recentItem != null) {
        recentItem.setLastMessage(senderMessage);
        // Sending a message clears the unread count of an existing entry. A new entry keeps the
        // item's default.
        recentItem.setUnreadCount(0);
      } else {
        recentItem = new MessageItem();
        recentItem.setLastMessage(senderMessage);
        cacheRecentMessage(recentItem);
      }
      recentItem.updateTimestamp();
    }
  }

  public void startSync() {
    // Guards against starting a second sync thread while one is running.
    if (!this.syncStarted) {
      this.syncStarted = true;
      new RecentSyncThread(this).start();
    }
  }

  public void clearRecentMessages()
  {
    this.recentMessages.clear();
  }

  public final List getRecentMessages() {
    List recentMessageList = null;
    if (this.recentMessages.size() <= 0) {
      Logger.getInstance().info("recent message list empty");
      // Each call made while the cache is empty schedules another refresh after 2000 ms. The tasks
      // are kept in pendingTasks so release can cancel them.
      DelayedRefreshTask task = new DelayedRefreshTask(this, 2000L);
      pendingTasks.add(task);
      recentMessageList = new ArrayList();
    } else {
      // The copy is sorted, so the map itself is never reordered.
      recentMessageList = new ArrayList(this.recentMessages.values());
      Collections.sort(recentMessageList, new RecentTimeComparator(this));
    }

    return recentMessageList;
  }

  public void setAllRecentReaded() {
    Iterator it = this.recentMessages.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      ((MessageItem)entry.getValue()).setUnreadCount(0);
    }
    Logger.getInstance().info("setRecentMessageAllReaded");
    ApiClient.getInstance().getContactRecentDao().setAllReaded(
      ContactRecentOp.DaoContactRecentlySetAllReaded, (JSONArray)null);
  }

  public boolean clearAllMessages() {
    clearRecentMessages();
    // Only the chat-record result is returned. The recent-contact clear result is discarded.
    boolean cleanAll = ApiClient.getInstance().getChatRecordDao().clearAll();
    resetRecentMessages();
    return cleanAll;
  }

  public boolean resetRecentMessages() {
    clearRecentMessages();
    return ApiClient.getInstance().getContactRecentDao().clearAllRecent();
  }

  public void refreshLastMessage(ChatMessage delMsg) {
    ChatMessage lastMsg = new ChatMessage();
    lastMsg.setChatType(delMsg.getChatType());
    lastMsg.setContact(delMsg.getContact());
    ChatRecordOp op = ChatRecordOp.DaoChatRecordOperaMsgPri;
    String uuid;
    if (delMsg.getChatType() != ChatType.CHAT_TYPE_USER) {
      uuid = ((GroupContact)delMsg.getContact()).getUuid();
      op = ChatRecordOp.DaoChatRecordOperaMsgGrp;
    } else {
      uuid = ((User)delMsg.getContact()).getUuid();
    }
    String msgId = delMsg.getUuid();

    JSONObject jsonParams = new JSONObject();
    jsonParams.put("uuid", msgId);
    // Deleted first, so the latest-record query below can no longer return the removed message.
    ApiClient.getInstance().getChatRecordDao().deleteRecord(op, jsonParams);

    MessageItem recentItem = getRecentMessage(uuid);
    JSONObject condition = new JSONObject();
    condition.put("chatrecord_contact_uuid", uuid);
    JSONObject jsonResult = ApiClient.getInstance().getChatRecordDao().queryLatest(op, condition);
    // With no records left, the last message keeps only its chat type and contact.
    if ((jsonResult == null) || (jsonResult.isEmpty())) {
      Logger.getInstance().error("lastmsg get from db null");
    } else {
      lastMsg.setUuid(jsonResult.getString("uuid"));
      MessageContentType msgType = MessageContentType.fromValue(jsonResult
        .getIntValue("chatrecord_msg_type"));
      lastMsg.setContentType(msgType);
      lastMsg.setTime(new Date(jsonResult
        .getLongValue("chatrecord_msg_time")));
      lastMsg.setContent(jsonResult.getString("chatrecord_msg_body"));

      lastMsg.setSender(UserManager.getInstance().getUser(
        jsonResult.getString("chatrecord_speaker_uuid")));

      int state = jsonResult.getIntValue("chatrecord_send_succ");
      lastMsg.setState(state == 1 ? MessageState.MSG_SEND_SUCCESS : MessageState.MSG_SEND_FAIL);

      lastMsg.setReaded(jsonResult.getIntValue("chatrecord_is_readed"));
      lastMsg.setVersion(jsonResult.getLongValue("chatrecord_version"));
    }

    if (recentItem != null) {
      recentItem.setLastMessage(lastMsg);
    }
  }

  public void onEventMainThread(MessageUpdateEvent event)
  {
    Logger.getInstance().info(
      event.isSuccess() + event.getContentType().toString() + event.getUrl() + event.getExtra());

    JSONObject condition = new JSONObject();
    condition.put("chatrecord_contact_uuid", event.contactUuid);
    condition.put("uuid", event.getUuid());

    ChatRecordOp op = ChatRecordOp.DaoChatRecordOperaMsgPri;
    Object contact = null;
    if (event.getChatType() == ChatType.CHAT_TYPE_USER) {
      contact = UserManager.getInstance().getUser(event.getContactId());
      op = ChatRecordOp.DaoChatRecordOperaMsgPri;
    }
    else {
      contact = GroupManager.getInstance().getGroup(event.getContactId());
      op = ChatRecordOp.DaoChatRecordOperaMsgGrp;
    }

    JSONObject jsonResult = ApiClient.getInstance().getChatRecordDao().queryOne(op, condition);
    if ((jsonResult == null) || (jsonResult.isEmpty())) {
      return;
    }

    ChatMessage message = new ChatMessage();
    message.setContact(contact);
    message.setChatType(event.getChatType());

    // The time is read as a double and truncated to whole milliseconds.
    double dbtime = jsonResult.getDoubleValue("chatrecord_msg_time");

    Date time = new Date((long)dbtime);
    message.setTime(time);
    message.setContentType(event.getContentType());
    message.setUuid(event.getUuid());
    // Upload results only come for outgoing media, so the sender is always the local user.
    message.setSender(UserManager.getInstance().getSelfUser());

    long version = jsonResult.getLongValue("chatrecord_version");
    message.setVersion(version);
    Logger.getInstance().info(message.toString());

    if (event.isSuccess()) {
      // upload finished: send the message with the uploaded media url
      String content = "";
      switch (event.getContentType()) {
      case MESSAGE_TYPE_VOICE:
        // The stored body's "data" fields are kept, and only "url" is replaced with the uploaded
        // location.
        JSONObject jv = new JSONObject();
        JSONObject newData = new JSONObject();
        JSONObject jo = JSONObject.parseObject(jsonResult.getString("chatrecord_msg_body"))
          .getJSONObject("data");
        newData.put("duration", jo.getString("duration"));
        newData.put("filesize", jo.getString("filesize"));
        newData.put("filename", jo.getString("filename"));
        newData.put("url", event.getUrl());
        newData.put("fileid", jo.getString("fileid"));
        newData.put("ext", jo.getString("ext"));
        jv.put("data", newData);
        content = jv.toJSONString();
        break;
      case MESSAGE_TYPE_IMAGE:
        // The uploaded image goes out as a text message holding one img tag, the same form
        // sendImageMessage sends directly when the content already has a valid URL.
        message.setContentType(MessageContentType.MESSAGE_TYPE_TEXT);
        content = "<img src=\"" + event.getUrl() + "\" />";
        break;
      default:
        break;
      }

      message.setContent(content);

      // Dropping the timer first lets sendChatMessageToServer start a fresh 120000 ms timer for
      // the network send, because it only creates one when the uuid is absent.
      this.sendingTimeouts.remove(message.getUuid());
      sendChatMessageToServer(message);
      message.prepareForSend();
    } else {
      SendTimeoutTask task = (SendTimeoutTask)this.sendingTimeouts
        .get(message.getUuid());
      // No task means the message is no longer tracked, for example after release, so a failed
      // upload is ignored.
      if (task != null) {
        int count = task.getRetryCount();

        // retry the upload up to three times before reporting failure
        if (count < 3)
        {
          // The retry reuses the existing task, so the count carries over: failures with counts 0,
          // 1 and 2 retry, and the fourth failure reports. The send method skips prepareForSend
          // and the cache update here because the uuid is still in sendingTimeouts.
          count++;
          task.setRetryCount(count);

          message.setState(MessageState.MSG_SEND_UNFINISHED);
          message.setContent(jsonResult.getString("chatrecord_msg_body"));
          switch (event.getContentType()) {
          case MESSAGE_TYPE_VOICE:
            sendVoiceMessage(message);
            break;
          case MESSAGE_TYPE_IMAGE:
            sendImageMessage(message);
            break;
          default:
            break;
          }
        } else {
          message.setState(MessageState.MSG_SEND_FAIL);
          message.setContent(jsonResult.getString("chatrecord_msg_body"));
          updateMessageStatus(message.getUuid(), message.getContact(), MessageState.MSG_SEND_FAIL);
          MessageEvent eventok = new MessageEvent(message);
          eventok.setFailed(true);
          EventBus.getDefault().post(eventok);

          this.sendingTimeouts.remove(message.getUuid());
          message.prepareForSend();

          showSendFailNotice(message, null);
        }
      }
    }
  }

  public void onEventMainThread(SyncEvent event) {
    Logger.getInstance().info("type:" + event.getSyncType() + event.getMessageType());

    if ((event.getSyncType() == SyncType.SYNC_PRIVATE_MESSAGE) && 
      (event.getMessageType() == SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE)) {
      ArrayList msglist = event.getUuidList();
      if (msglist != null) {
        for (int ii = 0; ii < msglist.size(); ii++) {
          handlePrivateChatRecord((String)msglist.get(ii));
        }
      }
    }
    else
    {
      if ((event.getSyncType() == SyncType.SYNC_GROUP_MESSAGE) && 
        (event.getMessageType() == SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP))
      {
        ArrayList msglist = event.getUuidList();
        if (msglist != null) {
          for (int ii = 0; ii < msglist.size(); ii++) {
            handleGroupChatRecord((String)msglist.get(ii));
          }
        }
      }
      else {
        // Sync type and message type must pair up. Other combinations are ignored.
        if ((((event.getSyncType() == SyncType.SYNC_PRIVATE_INFO) && 
          (event.getMessageType() == SyncMessageType.SYNC_MESSAGE_EXIST_PRIVATE)) || 
          ((event.getSyncType() == SyncType.SYNC_GROUP_INFO) && 
          (event.getMessageType() == SyncMessageType.SYNC_MESSAGE_EXIST_GROUP)))) {
          ArrayList uuidlist = event.getUuidList();
          if (uuidlist != null) {
            for (int jj = 0; jj < uuidlist.size(); jj++) {
              SyncCompletedEvent eventok = new SyncCompletedEvent(true, 
                (String)uuidlist.get(jj));
              EventBus.getDefault().post(eventok);
            }
          }
          // The flag is cleared so startSync starts another RecentSyncThread each time an
          // existing-info sync completes.
          this.syncStarted = false;
          startSync();
          Logger.getInstance().info("bai IMSyncMsgEventHandleMainThread");
        }
      }
    }
  }
}
