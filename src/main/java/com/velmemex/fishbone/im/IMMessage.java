/*
 * Holds one chat message and turns its HTML-like content into forms for display. These are a
 * cached summary text, an ordered list of typed segments, time labels, and voice or file details
 * parsed from JSON content. parseSegments cuts the content at img tags and passes each gap to
 * splitHyperLinks. splitHyperLinks passes its own gaps to splitPhoneNums, which passes its gaps to
 * addPlainText, so the segments keep the order of the content. saveRecord writes the message to
 * the chat record database and can first update the stored version.
 */
package com.velmemex.fishbone.im;

import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrganizationManager;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.protocol.ChatTargetType;
import app.protocol.DeviceType;
import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.util.ChatRecordOpera;
import app.util.DateUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMMessage {

	private BaseEntity sender; // 消息发送者
	private BaseEntity target; // 消息发送目标
	private String uuid;  // 消息UUID
	private String content; // 消息体
	private MessageType messageType;// 消息类型
	private MessageSendStatus sendStatus;// 消息发送状态
	private int readed; // 消息阅读状态，0： 未读；1：已读
	private Date mDate; // 消息时间
	private long version; // 消息的版本号
	/**
	 * Stays null until updateTimeLabel or clearTimeLabel sets it.
	 */
	private String timeLabel;

	/**
	 * 会话类型
	 */
	private ChatTargetType mSessionType;
    /**
     * Filled by getDisplayText and returned by every later call while it is non-empty. Nothing in
     * this class clears it.
     */
    private String displayText;

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	/**
	 * 未读消息个数
	 */
	private int unreadNum;
	
	/**
	 * Null until parseSegments runs. It then holds MessageSegment items in content order.
	 */
	private ArrayList segments;

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public void setSender(BaseEntity sender) {
		this.sender = sender;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setSendStatus(MessageSendStatus sendauts) {
		this.sendStatus = sendauts;
	}

	public void setSessionType(ChatTargetType sessionType) {
		this.mSessionType = sessionType;
	}

	public void setTarget(BaseEntity target) {
		this.target = target;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * A new message starts as read and sent successfully, and unreadNum starts at -1 rather than
	 * 0.
	 */
	public IMMessage() {
		readed = 1;
		sendStatus = MessageSendStatus.MSG_SEND_SUCCESS;
		unreadNum = -1;
	}
	
	private void splitHyperLinks(String text) {
		Pattern pattern = Pattern
		.compile("(http://|https://|news://|gopher://|telnet://|ftp://|file://|www\\.)[A-Za-z0-9\\.\\-\\:]+(/[A-Za-z0-9\\?\\&\\#\\=;+!'\\(\\)\\*\\-\\._~%\u4e00-\u9fa5\\(\\)]*)*", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		int start = 0;
		while (matcher.find()) {
			splitPhoneNums(text.substring(start, matcher.start()));
			segments.add(new MessageSegment(SegmentType.HYPER_LINK, matcher.group(0)));
			start = matcher.end();
		}

		if (start < text.length()) {
			splitPhoneNums(text.substring(start));
		}
	}
	
	/**
	 * The alternatives are tried in order. "abc 123-12345678" gives plain "abc " and then
	 * PHONE_NUM "123-12345678". Any bare run of 7 to 19 digits also becomes a PHONE_NUM segment.
	 */
	private void splitPhoneNums(String text) {
		Pattern pattern = Pattern
		.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7,8}|\\d{7,19}", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		int start = 0;
		while (matcher.find()) {
			addPlainText(text.substring(start, matcher.start()));
			segments.add(new MessageSegment(SegmentType.PHONE_NUM, matcher.group()));
			start = matcher.end();
		}

		if (start < text.length()) {
			addPlainText(text.substring(start));
		}
	}
	
	private void addPlainText(String text) {
		segments.add(new MessageSegment(SegmentType.PLAIN_TEXT, text));
	}
	
	/**
	 * Escapes all the text, but copies unchanged each img tag whose lowercased src is exactly
	 * faceimages/[ddd] with three digits. Every other img tag is escaped into visible text.
	 */
	public String escapeNonFaceImages(String message) {
		String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		String result = "";
		
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(message);
		int start = 0;
		while (matcher.find()) {
			result += CommonUtils.escapeHtml(message.substring(start, matcher.start()));
			String src = matcher.group(0);
			String url = matcher.group(1).toLowerCase();
			if (url.matches("faceimages/\\[[0-9]{3}\\]")) { // 表情
				result += src;
			}
			else {
				result += CommonUtils.escapeHtml(src);
			}
			start = matcher.end();
		}
		
		if (start < message.length()) { 
			result += CommonUtils.escapeHtml(message.substring(start));
		}
		
		return result;
	}

	/**
	 * Expects content such as {"data":{fileid, filename, url, filesize}}. It returns null when
	 * data is missing or empty. When parsing throws, the error is logged at debug level and the
	 * method returns null.
	 */
	public AdjunctItem parseFileInfo(String jsonStr) {
		AdjunctItem fileItem = null;
		try {
			JSONObject jsonObj = JSONObject.parseObject(jsonStr);
			if (jsonObj != null && jsonObj.containsKey("data")) {
				JSONObject dataObj = jsonObj.getJSONObject("data");
				if ( dataObj != null && (!dataObj.isEmpty())) {
					fileItem = new AdjunctItem();
					String _str = dataObj.getString("fileid");
					fileItem.setFileId(_str);
					_str = dataObj.getString("filename");
					fileItem.setName(_str);
					_str = dataObj.getString("url");
					fileItem.setUrl(_str);
					long _size = dataObj.getLongValue("filesize");
					fileItem.setFileSize(_size);
				}
			}
		}
		catch (Exception e) {
			Logger.getInstance().debug(e.getMessage() + jsonStr);
		}
		return fileItem;
	}
	
	/**
	 * Builds a notice from the group, operation, operator and users fields of the content JSON.
	 * The current user is shown as 您 and other users by contact name. For example, if the current
	 * user is the operator and users is [a, b], group_user_rel with ADD gives 您邀请A、B加入了群聊. A group
	 * and operation pair that matches no branch gives an empty string.
	 */
	private String buildGroupTipsText() {
		StringBuilder builder = new StringBuilder();
		String content = getContent();
		JSONObject jsonObj = JSONObject.parseObject(content);
		if(jsonObj != null && !jsonObj.isEmpty()) {
			String group = jsonObj.getString("group");
			String operation = jsonObj.getString("operation");
			String operator = jsonObj.getString("operator");
			String currentId = ContactManager.getInstance().getCurrentUser().getId();
			String operatorName = "";
			if(currentId.equals(operator)) {
				operatorName = "您";
			}
			else {
				operatorName = ContactManager.getInstance().getOrCreatePerson(operator).getName();
			}
			
			JSONArray jsonArr = jsonObj.getJSONArray("users");
			StringBuilder userStringBuilder = new StringBuilder();
			if(jsonArr != null) {
				int len = jsonArr.size();
				for(int i = 0; i < len; i++) {
					String userId = jsonArr.getString(i);
					String userName = "";
					if(currentId.equals(userId)) {
						userName = "您";
					}
					else {
						userName = ContactManager.getInstance().getOrCreatePerson(userId).getName();
					}
					
					if(!TextUtils.isEmpty(userName)) {
						userStringBuilder.append(userName);
					}
					
					// The separator depends on the position in the list, not on whether a name was
					// added, so a user without a name still leaves a 、.
					if(i < len -1) {
						userStringBuilder.append("、");
					}
				}
			}
			
			if("group_user_rel".equals(group)) {
				if("ADD".equals(operation)) {
					builder.append(operatorName).append("邀请").append(userStringBuilder).append("加入了群聊");
				}
				else if("DEL".equals(operation)){
					
					builder.append(userStringBuilder).append("被").append(operatorName).append("移出了群聊");
				}
				else if("EXIT".equals(operation)) {
					builder.append(operatorName).append("退出了群组");
				}
			}
			else if("group".equals(group)) {
				if("DEL".equals(operation)) {
					builder.append(operatorName).append("解散了群组");
				}
				else if("TURN".equals(operation)) {
					builder.append(operatorName).append("移交了群管理员权限给").append(userStringBuilder);
				}
			}
			else if("dept_user_rel".equals(group)) {
				// Department notices use the target's name as the title. currentDeptId is read for
				// every operation here but is used only by UPDATE.
				String currentDeptId = OrganizationManager.getInstance().getCurrentDepartment().getId();
				String targetTitle = target.getName();
				
				if("ADD".equals(operation)) {
					builder.append(userStringBuilder).append("加入了").append(targetTitle);
				}
				else if("DEL".equals(operation)) {
					builder.append(userStringBuilder).append("离开了").append(targetTitle);
				}
				else if("UPDATE".equals(operation)) {
					JSONArray deptJson = jsonObj.getJSONArray("dst_ids");
					StringBuilder deptNames = new StringBuilder();
					if(deptJson != null) {
						int len = deptJson.size();
						for(int i = 0; i < len; i++) {
							String deptId = deptJson.getString(i);
							String deptName = "";
							// A department whose id matches the current department takes its name
							// from there. Other ids are looked up, and a department that is not
							// found adds no name.
							if(!TextUtils.isEmpty(currentDeptId) && currentDeptId.equals(deptId)) {
								deptName = OrganizationManager.getInstance().getCurrentDepartment().getDeptName();
							}
							else {
								Department dept = OrganizationManager.getInstance().findDepartment(deptId);
								if(dept != null) {
									deptName = dept.getDeptName();
								}
							}
							if(!TextUtils.isEmpty(deptName)) {
								deptNames.append(deptName);
							}
							if(i < len -1) {
								deptNames.append("、");
							}
						}
					}
					builder.append(userStringBuilder).append("转入到").append(deptNames.toString());
				}
			}
		}
		return builder.toString();
	}
	
	/**
	 * Produces {"tm": millis}. mDate must be set.
	 */
	private String buildTimeJson() {
		JSONObject obj = new JSONObject();
		obj.put("tm", mDate.getTime());
		return obj.toJSONString();
	}
	
	/**
	 * Returns 0 for messages that are not voice messages, or when reading data.duration throws; in
	 * that case the exception is logged.
	 */
	public int getVoiceDuration()
	{
		int duration = 0;
		if( messageType == MessageType.MESSAGE_TYPE_VOICE ) {
			try
			{
				JSONObject jsonObj = JSONObject.parseObject(getContent());
				duration = jsonObj.getJSONObject("data").getIntValue("duration");
			}
			catch( Exception e )
			{
				Logger.getInstance().error( e.getMessage() + getContent() );
			}
		}
		return duration;
	}
	
	/**
	 * Returns "" for messages that are not voice messages, or when parsing the content throws.
	 */
	public String getVoiceUrl()
	{
		String url ="";
		if( messageType == MessageType.MESSAGE_TYPE_VOICE ) {
			try
			{
				JSONObject jsonObj = JSONObject.parseObject(getContent());
				url = jsonObj.getJSONObject("data").getString("url");
			}
			catch( Exception e )
			{
				Logger.getInstance().error( e.getMessage() + getContent() );
			}
		}
		return url;
	}
	
	/**
	 * A valid URL is mapped to a cache file name inside the voice directory. Any other value is
	 * returned as it is.
	 */
	public String getVoiceFullUrl() {
		String voiceUrl = getVoiceUrl();
		if(URLUtil.isValidUrl(voiceUrl)) {
			voiceUrl = CachePaths.getVoiceDir() + CommonUtils.toCacheFileName(getVoiceUrl());
		}
		return voiceUrl;
	}
	
	
	public ChatTargetType getSessionType() {
		return this.mSessionType;
	}

	public int getUnreadNum() {
		return this.unreadNum;
	}

	public MessageType getMessageType() {
		return this.messageType;
	}
	
	public String getUuid() {
		return this.uuid;
	}
	
	public BaseEntity getSender() {
		return this.sender;
	}
	
	public BaseEntity getTarget() {
		return this.target;
	}
	
	public String getContent() {
		return this.content;
	}

	/**
	 * String.matches has to match the whole string, so this is true only when the content is one
	 * img tag. Any text around the tag makes it false.
	 */
	public boolean hasImageTag() {
		if( !TextUtils.isEmpty( content ) )
		{
			String regex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
			return content.matches( regex );
		}
		return false;
	}
	
	/**
	 * Removes img tags first, then strips the remaining HTML through Html.fromHtml. Empty or null
	 * content gives "".
	 */
	public String getPlainText()
	{
		String text ="";
		if( !TextUtils.isEmpty( content ) )
		{
			String regex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
			text = content.replaceAll(regex, "");
		}
		if( !TextUtils.isEmpty( content ) )
		{
			text = Html.fromHtml(text).toString();
		}
		return text;
	}
	
	/**
	 * When no date is set, returns a new Date for the current moment on each call.
	 */
	public Date getDate() {
		return mDate == null ? new Date() : this.mDate;
	}

	public String getTimeLabel() {
		return timeLabel;
	}

	public void updateTimeLabel() {
		timeLabel = buildTimeLabel();
	}

	public void clearTimeLabel() {
		timeLabel = "";
	}

	/**
	 * A message from today gets a part-of-day prefix. Yesterday's messages get 昨天, this year's get
	 * MM-dd, and older ones get the full date. For example, 14:30 today gives "下午 14:30". Without
	 * a date the label is "".
	 */
	private String buildTimeLabel() {
		String timeLabel = "";
		if (this.mDate != null) {
			Date today = new Date();
			double hourOfDay = DateUtil.getHourOfDay(mDate);
			if (DateUtils.isToday(mDate.getTime())) {
				// The upper bounds are inclusive: an hour value of 6 counts as 凌晨, 11 as 上午 and 17
				// as 下午.
				if (hourOfDay >= 0 && hourOfDay <= 6) {
					// 凌晨
					timeLabel = DateUtil.format(mDate, "凌晨 HH:mm");
				} else if (hourOfDay > 6 && hourOfDay <= 11) {
					// 上午
					timeLabel = DateUtil.format(mDate, "上午 HH:mm");
				} else if (hourOfDay > 11 && hourOfDay <= 17) {
					// 下午
					timeLabel = DateUtil.format(mDate, "下午 HH:mm");
				} else if (hourOfDay > 17 && hourOfDay <= 24) {
					// 晚上
					timeLabel = DateUtil.format(mDate, "晚上 HH:mm");
				}
			} else if (DateUtil.daysBetween(today, mDate) == 1L) {
				// 昨天
				timeLabel = DateUtil.format(mDate, "昨天 HH:mm");
			} else if (DateUtil.isThisYear(mDate)) {
				// 今年
				timeLabel = DateUtil.format(mDate, "MM-dd HH:mm");
			} else {
				timeLabel = DateUtil.format(mDate, "yyyy-MM-dd HH:mm");
			}
		}
		
		return timeLabel;
	}

	public MessageSendStatus getSendStatus() {
		return this.sendStatus;
	}
	
	public int getReaded() {
		return this.readed;
	}
	
	public long getVersion() {
		return this.version;
	} 
	
	/**
	 * Compares the sender id with the current user's id, ignoring case, to pick the wording. The
	 * file name and formatted size are appended only when parseFileInfo succeeds.
	 */
	private String buildTransferText() {
		String str = "";
		AdjunctItem fileItem = parseFileInfo(getContent());
		if(getSender().getId().equalsIgnoreCase(ContactManager.getInstance().getCurrentUser().getId())) {
			if(fileItem != null)
				str = "您发送离线了文件 "+fileItem.getName()+"("+CommonUtils.formatFileSize(fileItem.getFileSize())+") 成功"; 
			else
				str = "您发送离线了文件 ";
		} else{
			if(fileItem != null)
				str = "给您发送了离线文件 "+fileItem.getName()+"("+CommonUtils.formatFileSize(fileItem.getFileSize())+")"; 
			else
				str = "给您发送了离线文件 ";
		}
		return str;
	}
	
	/**
	 * An unknown type returns the raw content and stores nothing. For other types a non-empty
	 * cached text is returned first. Otherwise the text is built for the type and stored in
	 * displayText.
	 */
	public String getDisplayText() {
		String text = "";
		if (messageType == MessageType.MESSAGE_TYPE_UNKNOWN) {
			text = content;
		} else if (displayText != null && !displayText.isEmpty()) {
			text = displayText;
		} else {
			switch (messageType) {
			case MESSAGE_TYPE_TEXT: {
				String message = content;
				// Each img tag becomes [表情] for a face image or [图片] for any other image. The text
				// between tags is unescaped with Html.fromHtml. For example, hi<img
				// src='faceimages/[001]'> gives "hi[表情]".
				String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(message);
				int start = 0;
				while (matcher.find()) {
					text += Html.fromHtml(message.substring(start, matcher.start())).toString();
					String url = matcher.group(1).toLowerCase();
					if (url.matches("faceimages/\\[[0-9]{3}\\]")) { // 表情
						text += "[表情]";
					} else {
						text += "[图片]";
					}
					start = matcher.end();
				}

				if (start < message.length()) {
					text += Html.fromHtml(message.substring(start)).toString();
				}
			}
				break;

			case MESSAGE_TYPE_IMAGE: {
				text = "[图片]";
			}
				break;

			case MESSAGE_TYPE_VOICE: {
				text = "[语音]";
			}
				break;

			case MESSAGE_TYPE_SHARE: {
				text = "share";
			}
				break;

			case MESSAGE_TYPE_SHAKE: {
				if (getSender().getId().equalsIgnoreCase(ContactManager.getInstance().getCurrentUser().getId())) {
					text = "您发送了一个抖动";
				} else {
					text = sender.getName() + " : " + "给您发送了一个抖动";
				}
			}
				break;

			case MESSAGE_TYPE_TRANSFER: {
				text = buildTransferText();
			}
				break;

			case MESSAGE_TYPE_GROUP_TIPS: {
				text = buildGroupTipsText();
			}
				break;

			// Types without a case give "". That value is stored, but an empty cache is not
			// reused, so these types are rebuilt on every call.
			default:
				break;
			}

			displayText = text;
		}
		return text;
	}
	
	/**
	 * A version of -1 skips the version update step, so only the full record is saved.
	 */
	public void save() {
		saveRecord(-1);
	}
	
	/**
	 * Passes only the version and a send-success flag of 1 to the private-chat update operation.
	 * Which rows change is decided by the chat record database.
	 */
	private boolean saveRecordPrivate(long version) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("chatrecord_version", version);
		jsonObj.put("chatrecord_send_succ", 1);
		return DatabaseManager.getInstance().getChatRecordDb().update(ChatRecordOpera.DaoChatRecordOperaMsgPri, jsonObj);
	}
	
	private boolean saveRecordGroup(long version) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("chatrecord_version", version);
		jsonObj.put("chatrecord_send_succ", 1);
		return DatabaseManager.getInstance().getChatRecordDb().update(ChatRecordOpera.DaoChatRecordOperaMsgGrp, jsonObj);
	}
	
	/**
	 * Joins the time JSON and the content with "*". For example, a date of 1000 ms and content
	 * "hi" give {"tm":1000}*hi.
	 */
	public String toSendString() {
		return String.format("%s*%s", buildTimeJson(), content);
	}
	
	/**
	 * Reuses the list when it already exists. Only TEXT and IMAGE messages add segments, and every
	 * other type leaves the list empty.
	 */
	public void parseSegments() {
		if (segments == null) {
			segments = new ArrayList();
		} 
		else {
			segments.clear();
		}
		
		MessageType msgType = messageType;
		switch( msgType )
		{
		case MESSAGE_TYPE_TEXT:
		case MESSAGE_TYPE_IMAGE:
		{
			String message = getContent();
			String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(message);
			int start = 0;
			while (matcher.find()) {
				splitHyperLinks(message.substring(start, matcher.start()));
				String src = matcher.group(0);
				String url = matcher.group(1).toLowerCase();
				if (url.matches("faceimages/\\[[0-9]{3}\\]")) { // 表情
					segments.add(new MessageSegment(SegmentType.FACE_IMAGE, src));
				} else {

					segments.add(new MessageSegment(SegmentType.NET_IMAGE, src));
				}
				start = matcher.end();
			}

			if (start < message.length()) {
				splitHyperLinks(message.substring(start));
			}
		}
		break;

		case MESSAGE_TYPE_SHAKE:
		{
			if (!getSender().getId().equalsIgnoreCase(ContactManager.getInstance().getCurrentUser().getId())) {
				String text = sender.getName() + " : " + "给您发送了一个抖动";
			}
		}
		break;

		case MESSAGE_TYPE_TRANSFER: {
			String text = buildTransferText();
		}
		break;

		default:
			break;
		}
	}
	
	public ArrayList getSegments() {
		return this.segments;
	}
	
	public void setDate(Date date) {
		this.mDate = date;
	}
	
	public void setVersion(long version) {
		this.version = version;
	}
	
	/**
	 * When newVersion is at least 0 and the target is a Person or a GroupBase, the matching
	 * version update runs first. Its result is stored as chatrecord_is_serial (1 or 0) and is also
	 * returned. With a negative version the result stays true. mSessionType, sender, messageType
	 * and mDate must be set.
	 */
	public boolean saveRecord(long newVersion) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("uuid", uuid);
		
		boolean ret = true;
		BaseEntity target = getTarget();
		if(target instanceof Person) {
			jsonObj.put("chatrecord_contact_uuid", target.getId());
			if(newVersion >= 0) {
				ret = saveRecordPrivate(newVersion);
			}
		}
		else if(target instanceof GroupBase) {
			jsonObj.put("chatrecord_contact_uuid", target.getId());
			if(newVersion >= 0) {
				ret = saveRecordGroup(newVersion);
			}
		}
		
		int succ = ret ? 1 : 0;
		jsonObj.put("session_type", mSessionType.getInt());
		jsonObj.put("chatrecord_speaker_uuid", sender.getId());
		jsonObj.put("chatrecord_msg_type", messageType.getInt());
		jsonObj.put("chatrecord_msg_body", content);
		jsonObj.put("chatrecord_msg_time", mDate.getTime());
		jsonObj.put("chatrecord_devtp", DeviceType.TYPE_ANDROID.getInt());
		jsonObj.put("chatrecord_is_serial", succ);
		jsonObj.put("chatrecord_is_readed", getReaded());
		// The stored flag is 1 only for MSG_SEND_SUCCESS. Every other status stores 0.
		jsonObj.put("chatrecord_send_succ",(sendStatus == MessageSendStatus.MSG_SEND_SUCCESS) ? 1 : 0);
		jsonObj.put("chatrecord_version", getVersion());
		
		// PRIVATE_NORMAL sessions go to the private table, and every other session type goes to
		// the group table.
		ChatRecordOpera opera = ChatRecordOpera.DaoChatRecordOperaMsgPri;
		if(mSessionType != ChatTargetType.PRIVATE_NORMAL) {
			opera = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
		}
		DatabaseManager.getInstance().getChatRecordDb().save(opera, jsonObj);
		return ret;
	}

	@Override
	public String toString() {
		return "IMMessage [mMsgUuid=" + uuid + ", mSender=" + sender + ", mMsgBody=" + content + ",mUnreadNum = " + unreadNum + "]";
	}
}
