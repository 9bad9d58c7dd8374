package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.config.protocol.ChatType;
import com.velmemex.fishbone.config.protocol.MessageState;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.im.ChatMessage;
import com.velmemex.fishbone.im.MessageItem;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation list adapter. Each MessageItem is one conversation, identified by its chat type
 * plus the uuid of its target (a User for CHAT_TYPE_USER, otherwise a GroupContact).
 */
public class MsgListAdapter extends BaseAdapter {
	private List messages;
	private LayoutInflater inflater;
	private Context mContext;
	
	public MsgListAdapter(Context context){
		inflater=LayoutInflater.from(context);
		messages=new ArrayList();
		mContext=context;
	}

	/**
	 * Sets the left icon of the preview text: refresh icon while sending, fail icon on failure,
	 * none for any other state.
	 */
	private void setStatusIcon(TextView view, MessageState state) {
		Drawable drawable = null;
		drawable = mContext.getResources().getDrawable(
				R.drawable.biz_panel_messages_refresh);
		switch (state) {
		case MSG_SEND_UNFINISHED:
			drawable = mContext.getResources().getDrawable(
					R.drawable.biz_panel_messages_refresh);
			break;
		case MSG_SEND_FAIL:
			drawable = mContext.getResources().getDrawable(
					R.drawable.biz_panel_messages_fail);
			break;
		default:
			drawable = null;
			break;
		}
		// A null drawable clears the icon, so a recycled row never keeps the icon of an earlier
		// message.
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
	}
	// 格式化时间输出,比如:今天(昨天)12:08,2013/01/05
	private String formatTime(ChatMessage message) {
		String result = "";
		Date messageDate = message.getCreateTime();
		Date now = new Date(System.currentTimeMillis());
		if (DateUtil.isToday(messageDate)) {
			int messageHour = DateUtil.getHour(messageDate);
			int messageMinute = DateUtil.getMinute(messageDate);

			int nowHour = DateUtil.getHour(now);
			int nowMinute = DateUtil.getMinute(now);

			long nForCurrentTime = DateUtil.getDaysBetween(now, messageDate);// 计算两个日期间的天数

			if (nForCurrentTime == 1) {
				result = "昨天 " + DateUtil.format(messageDate, "H:mm"); // 属于昨日信息
			} else if (nForCurrentTime == 0) { // 属于今天的信息
				// Same hour and minute as now gives "刚刚".
				if (nowHour == messageHour && nowMinute == messageMinute) {
					return "刚刚";
				} else if (nowHour == messageHour) {
					// Same hour only, e.g. now 14:35 and message 14:20 gives "15分钟前".
					result = Math.abs(nowMinute - messageMinute) + "分钟前";
					return result;
				} else {
					// An earlier hour today shows the clock time, e.g. "9:05".
					result = DateUtil.format(messageDate, "H:mm");
					return result;
				}
			} else {
				result = DateUtil.format(messageDate, "M月d日");
			}
		} else {
			// Anything DateUtil does not count as today shows the full date, e.g. "2013/01/05".
			result = DateUtil.format(messageDate, "yyyy/MM/dd");
		}
		return result;
	}

    public MessageItem getMessageAt(int position) {
        return (MessageItem) messages.get(position);
    }

    /**
     * Finds the first row with the same chat type and target uuid (case-insensitive) and swaps in
     * the target object now held by GroupManager or UserManager. The list is refreshed even when
     * no row matched.
     */
    public void updateItemInfo(MessageItem msgItem) {
		ChatMessage msgFromUpadte = msgItem.getMessage();
		String uuidUpdate = null;
		if (msgFromUpadte.getChatType() != ChatType.CHAT_TYPE_USER) {
			uuidUpdate = ((GroupContact) msgFromUpadte.getTarget())
					.getUuid();
		} else {
			uuidUpdate = ((User) msgFromUpadte.getTarget()).getUuid();
		}

		for (int i = 0; i < messages.size(); i++) {
			ChatMessage msg = ((MessageItem) messages.get(i)).getMessage();
			ChatType typeMsg = msg.getChatType();
			// The type check must come before the cast, because user and group rows hold different
			// target classes.
			if (typeMsg != msgFromUpadte.getChatType())
				continue;
			if (typeMsg != ChatType.CHAT_TYPE_USER) {
				String uuid2 = ((GroupContact) msg.getTarget())
						.getUuid();
				if (uuidUpdate.equalsIgnoreCase(uuid2)) {
					msg.setTarget(GroupManager.getInstance()
							.getGroup(uuid2));

					break;
				}
			} else {
				String uuid2 = ((User) msg.getTarget()).getUuid();
				if (uuidUpdate.equalsIgnoreCase(uuid2)) {
					msg.setTarget(UserManager.getInstance()
							.getUser(uuid2));
					break;
				}
			}

		}

		notifyDataSetChanged();

	}

    
	/**
	 * Removes only the first matching conversation. The break right after remove() keeps the loop
	 * from running on shifted indexes.
	 */
	public void removeItem(MessageItem msgItem){
		ChatMessage msgFromUpadte = msgItem.getMessage();
		String uuidUpdate = null;
		if (msgFromUpadte.getChatType() != ChatType.CHAT_TYPE_USER) {
			uuidUpdate = ((GroupContact) msgFromUpadte.getTarget())
					.getUuid();
		} else {
			uuidUpdate = ((User) msgFromUpadte.getTarget()).getUuid();
		}

		for (int i = 0; i < messages.size(); i++) {
			ChatMessage msg = ((MessageItem) messages.get(i)).getMessage();
			ChatType typeMsg = msg.getChatType();
			if (typeMsg != msgFromUpadte.getChatType())
				continue;
			if (typeMsg != ChatType.CHAT_TYPE_USER) {
				String uuid2 = ((GroupContact) msg.getTarget())
						.getUuid();
				if (uuidUpdate.equalsIgnoreCase(uuid2)) {
					messages.remove(i);
					break;
				}
			} else {
				String uuid2 = ((User) msg.getTarget()).getUuid();
				if (uuidUpdate.equalsIgnoreCase(uuid2)) {
					messages.remove(i);
					break;
				}
			}

		}

		notifyDataSetChanged();
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen. A null argument empties the list.
	 */
	public void setData(List msgs){
		messages.clear();
		if(msgs!=null)
			messages.addAll(msgs);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	public Object getItem(int arg0) {
		return getMessageAt(arg0);
	}

	public long getItemId(int position) {
		// The id is the position, so it does not follow a conversation after setData or
		// removeItem.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_msg_list, parent,
					false);
			vh.messageText = (TextView) convertView
					.findViewById(R.id.message_state_txt);
			vh.avatar = (CircleImageView) convertView	.findViewById(R.id.chatting_avatar_iv);
			vh.unreadBadge = (TextView) convertView	.findViewById(R.id.chatting_unread_count);
			vh.nameText = (TextView) convertView	.findViewById(R.id.name);
			vh.timeText = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MessageItem item = getMessageAt(position);
		ChatMessage msg = item.getMessage();
		if (msg.getChatType() != ChatType.CHAT_TYPE_USER) {
			GroupContact group = (GroupContact) msg.getTarget();
			vh.avatar.setImageResource(group
					.getIconRes());
			vh.nameText.setText(group.getName());
			// Group rows prefix the sender name with a full-width colon. An empty name shows the
			// content alone.
			String senderName = msg.getSender().getName();
			if (TextUtils.isEmpty(senderName)) {
				vh.messageText.setText(msg.getContent());
			} else {
				vh.messageText.setText(senderName + "："	+ msg.getContent());
			}
		} else {
			User user = (User) msg.getTarget();
			StringUtil.loadAvatar(vh.avatar, user);
			vh.nameText.setText(user.getName());
			vh.messageText.setText(msg.getContent());
		}
		// The badge is hidden for a zero or negative count.
		if (item.getUnreadCount() > 0) {
			vh.unreadBadge.setVisibility(View.VISIBLE);
			vh.unreadBadge.setText(item.getUnreadCount() + "");
		} else
			vh.unreadBadge.setVisibility(View.GONE);
		vh.timeText.setText(formatTime(msg));
		setStatusIcon(vh.messageText, msg.getState());
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView avatar;
		private TextView messageText;
		private TextView unreadBadge;
		private TextView nameText;
		private TextView timeText;
	}

	/**
	 * Returns the live list; after changing it, call notifyDataSetChanged.
	 */
	public List getMessages() {
		return messages;
	}
}
