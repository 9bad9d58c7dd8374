/*
 * Keeps the chat's message list in version order and builds a row view for each message. addLast
 * drops any entry with the same uuid, then either appends the new message or, if the last entry
 * has a newer version, hands off to insertSorted. Both paths decide each time label from a
 * 60-second gap and parse segments before storing. addItem, removeItem and clear notify the view;
 * addLast and refreshItem do not.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.protocol.MessageType;
import app.util.Logger;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.MsgItemViewFactory;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MsgItemAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater mInflater;
	private MsgItemViewFactory viewFactory;
	/**
	 * Holds the second, in epoch seconds, of the last message labelled by addLast, or -1 before
	 * any label; for example, messages at 1000, 1050 and 1061 s label only the first and the last.
	 */
	private long lastTimeSec = -1L;

	public MsgItemAdapter(BaseActivity activity) {
		super();
		mInflater = LayoutInflater.from(activity);
		items = new ArrayList();
		viewFactory = new MsgItemViewFactory(activity);
	}

	/**
	 * Removes the first entry whose uuid matches, ignoring case; a null or empty uuid removes
	 * nothing, and the result is false on every path.
	 */
	private boolean removeDuplicate(String uuid) {
		if (!TextUtils.isEmpty(uuid)) {
			for (int i = 0; i < items.size(); i++) {
				if (((IMMessage) items.get(i)).getUuid().equalsIgnoreCase(uuid)) {
					items.remove(i);
					return false;
				}
			}
		}
		return false;
	}

	private void insertSorted(IMMessage imMessage) {
		boolean find = false;
		int idx = 0;
		// Walks back from the end, checking the entry before index i, and stops at the first whose
		// version is not greater; the new message goes right after it. For example, versions 1, 3,
		// 5 with a new 4 insert at index 2, giving 1, 3, 4, 5.
		for (int i = items.size() - 1; i > 0; i--) {
			IMMessage item = (IMMessage) items.get(i - 1);
			if (item.getVersion() - imMessage.getVersion() > 0L)
				continue;
			idx = i;
			if (imMessage.getDate().getTime() - item.getDate().getTime() > 60000L)
				imMessage.updateTimeLabel();
			imMessage.parseSegments();
			items.add(idx, imMessage);
			find = true;
			break;
		}

		if (!find) {
			imMessage.parseSegments();
			items.add(0, imMessage);
		}

		// The entry after the insert point gets a time label when it is over 60 s after the new
		// message, and loses its label otherwise; addLast calls this only when a newer last item
		// exists, so idx+1 is in range.
		IMMessage nextItem = (IMMessage) items.get(idx + 1);
		if (nextItem.getDate().getTime() - imMessage.getDate().getTime() > 60000L)
			nextItem.updateTimeLabel();
		else
			nextItem.clearTimeLabel();
	}

	public void updateFirstItemTime(long firstMinute) {
		if ((items.size() > 0)
				&& (((IMMessage) items.get(0)).getDate().getTime() / 1000L - firstMinute < 60L))
			((IMMessage) items.get(0)).clearTimeLabel();
	}

	/**
	 * 添加消息项
	 * 
	 * @param position
	 *            插入位置
	 * @param imMessage
	 *            待插入的消息
	 */
	public void addItem(int position, IMMessage imMessage) {
		items.add(position, imMessage);
		notifyDataSetChanged();
	}

	/**
	 * 更新消息的状态
	 * 
	 * @param msgId
	 *            原消息id
	 * @param newMessage
	 *            返回状态后的消息
	 */
	public void refreshItem(String msgId, IMMessage newMessage) {
		Logger.getInstance().info("refreshItem " + msgId + " " + newMessage.getUuid());

		removeDuplicate(msgId);
		addLast(newMessage);
	}

	/**
	 * 获取指定位置的消息内容
	 */
	public IMMessage getMessage(int position) {
		if (getCount() <= 0) {
			return null;
		}
		return (IMMessage) items.get(position);
	}

	/**
	 * 清空消息列表
	 */
	public void clear() {
		items.clear();
		lastTimeSec = -1L;
		notifyDataSetChanged();
	}

	/**
	 * 删除指定的消息项
	 */
	public void removeItem(String uuid) {
		for (int i = 0; i < items.size(); i++) {
			IMMessage ppMessageInfo = (IMMessage) items.get(i);
			if (ppMessageInfo.getUuid().equalsIgnoreCase(uuid)) {
				items.remove(i);
				break;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 返回待展示的消息数
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMMessage imMessage = getMessage(position);
		MessageType messageType = imMessage.getMessageType();
		// Only text and MIME messages get a view from the factory; any other type returns
		// convertView as it was passed in.
		switch (messageType) {
		case MESSAGE_TYPE_TEXT:
			convertView = viewFactory.getView(1, position, convertView, parent, imMessage);
			break;
		case MESSAGE_TYPE_MIME:
			convertView = viewFactory.getMimeView(1, convertView, parent, imMessage);
			break;
		default:
			break;
		}

		return convertView;
	}

	public void addLast(IMMessage imMessage) {
		Logger.getInstance().info("addLast imMessage " + imMessage.getVersion() + " " + imMessage.getContent());
		// 删除重复消息
		removeDuplicate(imMessage.getUuid());

		// 新消息的版本号，比最新的消息版本要小
		if (items.size() > 0) {
			IMMessage lastItem = (IMMessage) items.get(items.size() - 1);
			Logger.getInstance().info("lastItem " + lastItem.getVersion() + " " + lastItem.getContent());
			if (lastItem.getVersion() - imMessage.getVersion() > 0L) {
				insertSorted(imMessage);
				return;
			}
		}

		long timeSec = imMessage.getDate().getTime() / 1000L;
		if (timeSec - lastTimeSec > 60L) {
			lastTimeSec = timeSec;
			imMessage.updateTimeLabel();
		}

		imMessage.parseSegments();
		items.add(imMessage);
	}
}
