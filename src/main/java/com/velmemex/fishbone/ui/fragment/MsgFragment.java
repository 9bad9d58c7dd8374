/*
 * Runs the chat screen for one conversation, either with a user or with a group, chosen by the
 * "uuid" and "type" arguments. onViewCreated resolves the contact through UserManager or
 * GroupManager, binds views and listener helpers, and builds a fresh MessageAdapter. It then shows
 * the 8 newest local messages and starts a ChatRecordTask. Pulling the list down goes through
 * loadMoreMessages. That reads older local messages 10 at a time, or falls back to syncChatRecord,
 * and both routes prepend results via appendMessages. EventBus events arrive on the main thread
 * between registration in onCreate and unregistration in onDestroy. They add, replace or reload
 * messages only when their contact uuid matches contactUuid.
 */
package com.velmemex.fishbone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.config.protocol.ChatType;
import com.velmemex.fishbone.config.protocol.MessageContentType;
import com.velmemex.fishbone.config.protocol.MessageState;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.group.GroupEvent;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.group.GroupState;
import com.velmemex.fishbone.im.ChatMessage;
import com.velmemex.fishbone.im.MessageEvent;
import com.velmemex.fishbone.im.MessageManager;
import com.velmemex.fishbone.im.MessageUpdateEvent;
import com.velmemex.fishbone.im.SyncCompletedEvent;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.MessageAdapter;
import com.velmemex.fishbone.ui.libary.ChartRecordListView;
import com.velmemex.fishbone.ui.libary.FaceImages;
import com.velmemex.fishbone.ui.libary.VoiceRecordListener;
import com.velmemex.fishbone.ui.libary.VolumeButton;
import com.velmemex.fishbone.ui.progress.EmojiPanel;
import com.velmemex.fishbone.util.ChatRecordOp;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;
import com.velmemex.fishbone.data.ApiClient;
import com.velmemex.fishbone.im.ChatRecordManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class MsgFragment extends BaseFragment {

	String fragmentName;
	EditText inputEdit;
	Button sendButton;
	ImageView addButton, faceButton, keyboardToggle;
	LinearLayout moreLayout, faceLayout, newMessageHintLayout;
	ViewPager facePager;
	private TextView topRightButton;
	private ImageView bannedIcon;
	private TextView sendFileButton, sendImageButton, sendVideoButton;
	ChartRecordListView messageList;

	FrameLayout faceContainer;
	EmojiPanel emojiPanel;
	/**
	 * Read from the "IS_REMOVE" argument; when true, onViewCreated schedules a DelayedRemoveTask
	 * with 300.
	 */
	private boolean removeAfterShow;

	private TextView titleText;
	private TextView newMessageHint;

	private String chatTitle;
	private VoiceRecordListener voiceRecordListener;
	VolumeButton volumeButton;

	/**
	 * Holds a User when chatType is CHAT_TYPE_USER and a GroupContact otherwise; the casts
	 * throughout depend on this pairing, so readArguments and openChat always set chatType and
	 * contact together.
	 */
	Object contact;
	/**
	 * When true, each new incoming message for this chat also marks the conversation read;
	 * onResume resets it to true.
	 */
	boolean autoMarkRead = true;

	MessageAdapter adapter;

	ChatType chatType;
	/**
	 * Every event handler compares this case-insensitively against the event's uuid, so it must be
	 * set before the first event is delivered.
	 */
	String contactUuid;

	/**
	 * Static, so it is shared by every instance of this fragment rather than belonging to one
	 * screen; onActivityResult only logs it here.
	 */
	static String cameraPicPath;

	/**
	 * The back press is consumed only when hideFacePanel actually closed an open panel.
	 */
	@Override
	protected boolean handleBackPressed() {
		return hideFacePanel();
	}

	/**
	 * Both modes reset the add and face icons and close the more and face panels; text mode shows
	 * and focuses the edit box, voice mode swaps it for volumeButton.
	 */
	final void switchInputMode(boolean voiceMode) {

		if (!voiceMode) {
			keyboardToggle.setImageResource(R.drawable.msg_voice_normal);
			addButton.setImageResource(R.drawable.btn_msg_add_normal);
			faceButton.setImageResource(R.drawable.rc_ic_fast_reply);
			moreLayout.setVisibility(View.GONE);
			faceContainer.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.requestFocus();
			volumeButton.setVisibility(View.GONE);
		} else {
			keyboardToggle.setImageResource(R.drawable.msg_keyboard_normal);
			addButton.setImageResource(R.drawable.btn_msg_add_normal);
			faceButton.setImageResource(R.drawable.rc_ic_fast_reply);
			moreLayout.setVisibility(View.GONE);
			faceContainer.setVisibility(View.GONE);
			inputEdit.setVisibility(View.GONE);
			volumeButton.setVisibility(View.VISIBLE);

		}
	}

	final void hideKeyboard(boolean normal) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getContactUuid() {
		return contactUuid;
	}

	/**
	 * Removes num characters ending at the cursor; for example, with text "ab12345", the cursor at
	 * 7 and num 5, it deletes indices 2 to 7, leaving "ab". Empty text returns early.
	 */
	final void deleteChars(EditText inputView, int num) {
		if (StringUtils.isEmpty(inputView.getText().toString())) {
			return;
		}
		inputView.getText().delete(inputView.getSelectionStart() - num, inputView.getSelectionStart());
	}

	/**
	 * The span covers all of replaceStr, so the text keeps replaceStr as characters while showing
	 * the image; the current selection is replaced, or the string is inserted at the cursor when
	 * nothing is selected.
	 */
	private void insertImageSpan(EditText view, ImageSpan span, String replaceStr) {
		SpannableString ss = new SpannableString(replaceStr);
		ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.getText().replace(view.getSelectionStart(), view.getSelectionEnd(), ss);
	}

	/**
	 * Runs ChatRecordTask with 2 and no arguments, where fetchHistory passes 0 and requestHistory
	 * passes 1.
	 */
	final void loadChatRecord(BaseFragment bf) {
		String uuid = ((MsgFragment) bf).getContactUuid();
		new ChatRecordTask(this, uuid, 2).execute(new Boolean[] {});
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only if the more layout or face container was visible; it also hides the pager
	 * and detaches its adapter.
	 */
	public boolean hideFacePanel() {
		if (moreLayout.getVisibility() == View.VISIBLE || faceContainer.getVisibility() == View.VISIBLE) {
			faceButton.setImageResource(R.drawable.rc_ic_fast_reply);
			addButton.setImageResource(R.drawable.btn_msg_add_normal);
			moreLayout.setVisibility(View.GONE);
			faceContainer.setVisibility(View.GONE);
			facePager.setVisibility(View.GONE);
			facePager.setAdapter(null);
			return true;
		}
		return false;
	}

	/**
	 * With more history expected, the refresh indicator is finished later by DelayedRefreshFinish
	 * with 200; otherwise it is finished at once.
	 */
	final void finishRefresh(boolean hasMore) {
		if (hasMore) {
			new DelayedRefreshFinish(this, 200L);
		} else {
			messageList.onRefreshComplete();
		}
	}

	/**
	 * Passes hasMore, boxed, as the task's only argument, with the code 1.
	 */
	final void requestHistory(boolean hasMore) {
		new ChatRecordTask(this, contactUuid, 1).execute(new Boolean[] { Boolean.valueOf(hasMore) });
	}

	/**
	 * Acts only when the visibility really changes, and re-applies the ban image each time.
	 */
	private void setBannedVisibility(int visibility) {
		if (bannedIcon.getVisibility() != visibility) {
			bannedIcon.setVisibility(visibility);
			bannedIcon.setImageResource(R.drawable.ban_user);
		}
	}

	private void scrollToPosition(int pos, boolean needSelection) {
		messageList.setSelection(pos);
	}

	private void setContactUuid(String uuid) {
		contactUuid = uuid;
	}

	/**
	 * Selects the index equal to the adapter count, which moves the list to its newest message.
	 */
	public void scrollToEnd() {
		messageList.setSelection(adapter.getCount());
	}

	/**
	 * Scans for <img src="..."> tags and lowercases each src before testing it against
	 * faceimages/[ddd], where d is a digit, but looks up the drawable with the original src. For
	 * example, in "hi<img src=\"faceImages/[012]\" />" the src matches, so an ImageSpan covers
	 * from index 2 to the end of the tag. Tags whose lookup gives no positive id stay as plain
	 * text.
	 */
	private void renderEmojiText(String obj) {
		Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		Matcher matcher = p.matcher(obj);
		SpannableStringBuilder spannable = new SpannableStringBuilder(obj);
		while (matcher.find()) {
			String uri = matcher.group(1);
			if (uri.toLowerCase(Locale.getDefault()).matches("faceimages/\\[[0-9]{3}\\]")) {
				int data = FaceImages.getInstance().getDrawableId(uri);
				if (data > 0) {
					ImageSpan imageSpan = new ImageSpan(this.activity, data);
					spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		inputEdit.setText(spannable);
	}

	/**
	 * Needs readArguments to have run first, because the banned icon at the end depends on
	 * chatType and contact.
	 */
	private void bindViews(View rootView) {
		faceButton = (ImageView) rootView.findViewById(R.id.msg_face_button);
		addButton = (ImageView) rootView.findViewById(R.id.msg_add_button);
		inputEdit = (EditText) rootView.findViewById(R.id.msg_input_edit);
		sendButton = (Button) rootView.findViewById(R.id.msg_send_button);
		messageList = (ChartRecordListView) rootView.findViewById(R.id.msg_list_listview);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.msg_more_layout);
		faceLayout = (LinearLayout) rootView.findViewById(R.id.msg_face_layout);
		facePager = (ViewPager) rootView.findViewById(R.id.msg_face_pager);
		topRightButton = (TextView) rootView.findViewById(R.id.top_right_button);
		bannedIcon = (ImageView) rootView.findViewById(R.id.top_banned_icon);
		titleText = (TextView) rootView.findViewById(R.id.top_title);

		keyboardToggle = (ImageView) rootView.findViewById(R.id.msg_keyboard_toggle);
		volumeButton = (VolumeButton) rootView.findViewById(R.id.btn_volume);

		newMessageHint = (TextView) rootView.findViewById(R.id.msg_list_new_message_hint);
		newMessageHintLayout = (LinearLayout) rootView.findViewById(R.id.msg_list_new_message_hint_layout);

		sendImageButton = (TextView) rootView.findViewById(R.id.send_dynamic_picture);
		sendFileButton = (TextView) rootView.findViewById(R.id.send_dynamic_file);
		sendVideoButton = (TextView) rootView.findViewById(R.id.send_take_photo);

		faceContainer = (FrameLayout) rootView.findViewById(R.id.msg_face_container);

		inputEdit.requestFocus();

		emojiPanel = new EmojiPanel(activity);

		// For group chats the banned icon is shown only for a non-null group in STATE_EXIST; in
		// any other case it is left as it was.
		if (chatType != ChatType.CHAT_TYPE_USER) {
			GroupContact c = (GroupContact) contact;
			if (c != null) {
				if (c.getState() == GroupState.STATE_EXIST) {
					setBannedVisibility(View.VISIBLE);
				}
			}
		} else {
			setBannedVisibility(View.GONE);
		}
	}

	/**
	 * Each helper listener receives this fragment, so bindViews must already have filled the view
	 * fields.
	 */
	private void bindListeners() {

		messageList.setOnRefreshListener(new MsgRefreshListener(this));

		messageList.addOnLayoutChangeListener(new MsgLayoutChangeListener(this));

		keyboardToggle.setOnClickListener(new KeyboardToggleClickListener(this));

		// Kept in a field so that onPause can stop a recording that is still running.
		voiceRecordListener = new MsgVoiceRecordListener(this);
		volumeButton.setVoiceRecordListener(voiceRecordListener);

		inputEdit.addTextChangedListener(new InputTextWatcher(this));

		inputEdit.setOnClickListener(new InputClickListener(this));

		messageList.setOnTouchListener(new MessageListTouchListener(this));

		faceButton.setOnClickListener(new FaceButtonClickListener(this));

		addButton.setOnClickListener(new AddButtonClickListener(this));

		sendImageButton.setOnClickListener(new SendImageClickListener(this));

		sendFileButton.setOnClickListener(new SendFileClickListener(this));

		topRightButton.setOnClickListener(new TopRightClickListener(this));

		bannedIcon.setOnClickListener(new BannedIconClickListener(this));

		sendVideoButton.setOnClickListener(new TakePhotoClickListener(this));

		sendButton.setOnClickListener(new SendButtonClickListener(this));
	}

	/**
	 * A missing "type" defaults to 0 through ChatType.fromValue; any type other than
	 * CHAT_TYPE_USER is treated as a group.
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			fragmentName = arguments.getString("fragment_name");
			removeAfterShow = arguments.getBoolean("IS_REMOVE");
			setContactUuid(arguments.getString("uuid"));
			chatType = ChatType.fromValue(arguments.getInt("type", 0));
			if (chatType == ChatType.CHAT_TYPE_USER) {
				contact = UserManager.getInstance().getUser(contactUuid);
				this.chatTitle = ((User) contact).getName();
			} else {
				contact = GroupManager.getInstance().getGroup(contactUuid);
				this.chatTitle = ((GroupContact) contact).getName();
			}
		}
	}

	/**
	 * Messages that MessageManager still reports as sending are marked MSG_SEND_UNFINISHED before
	 * display. The adapter is cleared first, so the list shows exactly these messages, with the
	 * newest at the end.
	 */
	private void loadLatestMessages() {

		List<ChatMessage> messages = MessageManager.getInstance().getRecentMessages(contactUuid, 8, chatType);

		adapter.clear();
		for (int i = 0; i < messages.size(); i++) {

			ChatMessage msg = messages.get(i);
			if (MessageManager.getInstance().isSending(msg.getUuid())) {
				msg.setState(MessageState.MSG_SEND_UNFINISHED);
			}

			adapter.addMessage(msg);
		}

		adapter.notifyDataSetChanged();
		scrollToEnd();
	}

	/**
	 * Asks for five more than are currently shown, so a sync does not shrink the list; for
	 * example, 18 shown messages lead to a request for 23.
	 */
	private void reloadMessages() {
		int count = adapter.getCount();
		List<ChatMessage> messages = MessageManager.getInstance().getRecentMessages(contactUuid, count + 5, chatType);
		adapter.clear();
		for (int i = 0; i < messages.size(); i++) {

			ChatMessage msg = messages.get(i);
			if (MessageManager.getInstance().isSending(msg.getUuid())) {
				msg.setState(MessageState.MSG_SEND_UNFINISHED);
			}

			adapter.addMessage(msg);
		}

		adapter.notifyDataSetChanged();
		scrollToEnd();
	}

	/**
	 * Called from onDestroy so that the conversation list, found by the "MSG_LIST_FRAGMENT" tag,
	 * shows this chat's latest state.
	 */
	final void refreshMessageList() {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("MSG_LIST_FRAGMENT");
		if (f instanceof MsgListFragment) {
			((MsgListFragment) f).refreshMessages();
		}
	}

	/**
	 * Path for pull-to-refresh. An empty list only finishes the refresh. When the oldest shown
	 * message has no local history, it syncs from the record store. Otherwise it reads up to 10
	 * local messages older than the current count, and falls back to syncing when none remain.
	 */
	final void loadMoreMessages() {

		if (adapter.getCount() == 0) {
			finishRefresh(true);
			return;
		} else if (adapter.getCount() > 0) {

			ChatMessage chatMessage = adapter.getMessage(0);
			if (chatMessage != null && !MessageManager.getInstance().hasLocalHistory(chatMessage.getUuid(), chatMessage.getChatType())) {
				syncChatRecord();
				return;
			}

		}

		List<ChatMessage> messages = MessageManager.getInstance().getMessagesBefore(contactUuid, adapter.getCount(), 10, chatType);
		if (messages.size() > 0) {

			for (int i = 0; i < messages.size(); i++) {

				ChatMessage msg = messages.get(i);
				if (MessageManager.getInstance().isSending(msg.getUuid())) {
					msg.setState(MessageState.MSG_SEND_UNFINISHED);
				}
			}
			appendMessages(messages);
			finishRefresh(true);
			return;

		}
		syncChatRecord();

	}

	/**
	 * Anchors the sync on the oldest shown message at position 0, so it is reached only with a
	 * non-empty list; loadMoreMessages returns early on an empty one.
	 */
	private void syncChatRecord() {

		ChatRecordOp chatRecordOp = (chatType == ChatType.CHAT_TYPE_USER) ? ChatRecordOp.DaoChatRecordOperaMsgPri : ChatRecordOp.DaoChatRecordOperaMsgGrp;

		ChatMessage chatMsg = adapter.getMessage(0);
		Logger.getInstance().i("getItem(0)=" + chatMsg.getRecordVersion() + chatMsg.getSummary());
		long record_version = chatMsg.getRecordVersion();
		String uuid = chatMsg.getUuid();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("chatrecord_version", record_version);
		jsonObject.put("chatrecord_contact_uuid", contactUuid);

		JSONObject jResult = ApiClient.getInstance().getRecordDao().query(chatRecordOp, jsonObject);
		// Stays -1 when the DAO finds no record for this contact and version.
		long recent_record_version = -1;
		if (jResult != null && !jResult.isEmpty()) {
			recent_record_version = jResult.getLongValue("chatrecord_version");
		}

		if (chatType == ChatType.CHAT_TYPE_USER) {

			// User and group chats use different sync calls and callbacks, but both ask for 10
			// records before the anchor message.
			ChatRecordManager.getInstance().syncUserChatRecord(contactUuid, recent_record_version, record_version, uuid, 10, new UserRecordSyncCallback(this));

		} else {

			ChatRecordManager.getInstance().syncGroupChatRecord(contactUuid, recent_record_version, record_version, uuid, 10, new GroupRecordSyncCallback(this));
		}

	}

	/**
	 * Same local read as loadMoreMessages, but it ends the refresh at once, and on an empty result
	 * it only logs.
	 */
	final void loadOlderLocal() {
		List<ChatMessage> messages = MessageManager.getInstance().getMessagesBefore(contactUuid, adapter.getCount(), 10, chatType);
		if (messages.size() > 0) {

			for (int i = 0; i < messages.size(); i++) {

				ChatMessage msg = messages.get(i);
				if (MessageManager.getInstance().isSending(msg.getUuid())) {
					msg.setState(MessageState.MSG_SEND_UNFINISHED);
				}
			}

			appendMessages(messages);
			finishRefresh(false);
		} else {
			Logger.getInstance().i("msg get size is 0");
		}

	}

	/**
	 * Swaps in DisabledTouchListener for the list and disables the top and input buttons;
	 * enableInput undoes this and also re-enables the list itself.
	 */
	final void disableInput() {
		topRightButton.setEnabled(false);
		messageList.setOnTouchListener(new DisabledTouchListener(this));
		faceButton.setEnabled(false);
		addButton.setEnabled(false);
		keyboardToggle.setEnabled(false);
	}

	final void enableInput() {
		topRightButton.setEnabled(true);
		messageList.setEnabled(true);
		messageList.setOnTouchListener(new EnabledTouchListener(this));
		faceButton.setEnabled(true);
		addButton.setEnabled(true);
		keyboardToggle.setEnabled(true);

	}

	private void fetchHistory() {

		new ChatRecordTask(MsgFragment.this, contactUuid, 0).execute(new Boolean[] {});
	}

	/**
	 * Uses the same private or group operation choice as syncChatRecord; sendImages stamps new
	 * messages with this version.
	 */
	final long getChatRecordVersion() {
		ChatRecordOp chatRecordOp = (chatType == ChatType.CHAT_TYPE_USER) ? ChatRecordOp.DaoChatRecordOperaMsgPri : ChatRecordOp.DaoChatRecordOperaMsgGrp;
		return (long) ApiClient.getInstance().getRecordDao().getRecordVersion(chatRecordOp);
	}

	private void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	/**
	 * A new adapter is created on every call, so openChat drops the previous conversation's
	 * messages; setTitle needs titleText, which bindViews binds.
	 */
	private void initAdapter() {
		adapter = new MessageAdapter(this.activity);
		messageList.setMessageAdapter(adapter);
		setTitle(chatTitle);
	}

	/**
	 * Applies the same banned-icon rule as bindViews to the contact chosen by openChat.
	 */
	private void updateBannedState() {
		if (chatType != ChatType.CHAT_TYPE_USER) {
			GroupContact group = (GroupContact) contact;
			if (group != null) {
				if (group.getState() == GroupState.STATE_EXIST) {
					setBannedVisibility(View.VISIBLE);
				}
			}
		} else {
			setBannedVisibility(View.GONE);
		}
	}

	final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEdit, 1);
	}

	/**
	 * Pops the back stack up to and including the "USER_INFO" entry and notifies MainActivity;
	 * returns whether a user info fragment was found.
	 */
	final boolean closeUserInfo() {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("USER_INFO");
		if (f instanceof UserInfoFragment) {
			getActivity().getSupportFragmentManager().popBackStackImmediate("USER_INFO", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if (activity instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) activity;
				mainActivity.onUserInfoClosed();
			}
			return true;
		}
		return false;
	}

	/**
	 * Defers the scroll by 20 so that the list has laid out the newly added rows first.
	 */
	final void scrollToBottomDelayed() {
		new DelayedScrollToBottom(this, 20L);
	}

	final void markMessagesRead() {

		MessageManager.getInstance().setOneRecentMessageReaded(contactUuid);

		// 去除未读状态
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.refreshUnread();
		}

	}

	/**
	 * Expects the batch ordered oldest first; it decides time labels, records the last labelled
	 * time on the adapter, then prepends the batch while keeping the view anchored.
	 */
	private void appendMessages(List<ChatMessage> tmpMsgList) {

		messageList.onRefreshComplete();

		int totalOldMsgLength = tmpMsgList.size();

		// Starting at 0 means the first message of the batch always gets a time label.
		long lastTime = 0;
		for (int i = 0; i < tmpMsgList.size(); i++) {
			ChatMessage msg = tmpMsgList.get(i);
			// Converted from milliseconds to seconds; for example, messages at t, t+30 and t+90
			// seconds label t, skip t+30, and label t+90.
			long current_time = msg.getDate().getTime() / 1000;
			// show a time label when more than a minute passed since the last one
			if (current_time - lastTime > 60) {
				msg.enableTimeLabel();
				lastTime = current_time;
			}

			msg.markLoaded();

		}

		if (tmpMsgList.size() > 0) {
			adapter.setLastTime(lastTime);
		}

		// Inserting from last to first, each at index 0, leaves the batch in its original order
		// ahead of the existing messages.
		for (int i = tmpMsgList.size() - 1; i >= 0; i--) {
			adapter.insertMessage(0, tmpMsgList.get(i));
			scrollToPosition((tmpMsgList.size() - i), false);
		}

		// Position totalOldMsgLength is the message that was first before the insert, so the view
		// stays where the user was reading.
		scrollToPosition(totalOldMsgLength, true);

	}

	public void setTitle(String title) {
		titleText.setText(title);
		// Shows the dot whenever StringUtil reports a non-zero unread count.
		setTitleDot(StringUtil.getUnreadCount() != 0);
	}

	public void setTitleDot(boolean hasDot) {
		if (hasDot) {
			Drawable drawable = getResources().getDrawable(R.drawable.news_dot_16x16);
			// setCompoundDrawables draws nothing until bounds are set, so the drawable is given
			// its intrinsic minimum size here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleText.setCompoundDrawables(null, null, drawable, null);
		} else {
			titleText.setCompoundDrawables(null, null, null, null);
		}
	}

	public void showNewMessageHint() {
		newMessageHintLayout.setVisibility(View.VISIBLE);
		Drawable drawable = getResources().getDrawable(2130837589);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		newMessageHint.setCompoundDrawables(drawable, null, null, null);
		// NewMessageHintTimer is started with 2000 after the hint layout is made visible.
		new NewMessageHintTimer(this, 2000L);
	}

	public void insertEmoji(EditText inputView, int emojiDrawable, String emojiName) {
		insertImageSpan(inputView, new ImageSpan(BaseApplication.getContext(), emojiDrawable), emojiName);
	}

	/**
	 * Switches the fragment to another conversation without recreating it. It resolves the new
	 * contact, rebuilds the adapter with the 8 newest messages, and refreshes the banned icon.
	 */
	public void openChat(String uuid, ChatType type) {
		setContactUuid(uuid);
		chatType = type;
		if (chatType == ChatType.CHAT_TYPE_USER) {
			contact = UserManager.getInstance().getUser(contactUuid);
			this.chatTitle = ((User) contact).getName();
		} else {
			contact = GroupManager.getInstance().getGroup(contactUuid);
			this.chatTitle = ((GroupContact) contact).getName();
		}
		initAdapter();
		loadLatestMessages();
		updateBannedState();
	}

	/**
	 * Reacts only to request code 9999 with RESULT_OK (-1), posting CameraResultRunnable to the
	 * main looper after 200.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.getInstance().i("onActivityResult mCarmeraPicPath=" + cameraPicPath);
		if (resultCode == -1 && requestCode == 9999) {
			Logger.getInstance().i("result " + cameraPicPath);
			new Handler(Looper.getMainLooper()).postDelayed(new CameraResultRunnable(this), 200);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The resize mode is set before super.onCreate so that the input bar moves above the soft
		// keyboard.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy; until it runs, the
		// onEventMainThread handlers receive nothing.
		registerEventBus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_msg, container, false);
		return rootView;
	}

	/**
	 * Tears down in reverse of setup: it stops events, refreshes the conversation list, restores
	 * the window's soft input mode and detaches the back stack listener.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		refreshMessageList();
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	/**
	 * Handles only group chats whose uuid matches. A name change updates the title, a member
	 * change may show the banned icon, and every dissolve, exit or delete variant hides it.
	 */
	public void onEventMainThread(GroupEvent obj) {

		if (chatType != ChatType.CHAT_TYPE_USER) {

			if (contactUuid.equalsIgnoreCase(obj.getGroupUuid())) {
				switch (obj.getChangeType()) {
				case NAME:
					GroupContact c = GroupManager.getInstance().getGroup(obj.getGroupUuid());
					if (c != null) {

						chatTitle = c.getName();
						setTitle(chatTitle);
					}

					break;
				case MEMBERS:
					c = GroupManager.getInstance().getGroup(obj.getGroupUuid());
					if (c != null) {
						if (c.getState() == GroupState.STATE_EXIST) {
							setBannedVisibility(View.VISIBLE);
						}
					}
					break;
				case DISSOLVE:
				case EXIT:
				case DELETE:
				case PUSH_DELETE:
				case PUSH_DISSOLVE:
					GroupContact group = GroupManager.getInstance().getGroup(obj.getGroupUuid());
					setBannedVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * A message counts only if its chat type equals chatType and its contact's uuid matches;
	 * CHAT_TYPE_UNKONW never matches. Refresh events replace the entry named by the replace key;
	 * other events append, scroll to the bottom and may mark the chat read.
	 */
	public void onEventMainThread(MessageEvent event) {
		if (event == null) {
			Logger.getInstance().e("recent contact syncmsg event==null");
			return;
		}

		ChatMessage msg = event.getMessage();
		boolean isRefresh = event.isRefresh();
		if (msg != null && chatType == msg.getChatType()) {
			boolean matched = false;

			switch (chatType) {
			case CHAT_TYPE_USER:
				User user = (User) msg.getContact();
				if (contactUuid.equalsIgnoreCase(user.getUuid())) {
					matched = true;
				}
				break;
			case CHAT_TYPE_GROUP:
			case CHAT_TYPE_TASKGROUP:
			case CHAT_TYPE_TEMPGROUP:
				GroupContact group = (GroupContact) msg.getContact();
				if (contactUuid.equalsIgnoreCase(group.getUuid())) {
					matched = true;
				} else {
					Logger.getInstance().i("ReceiveMessageEventHandle group not find");
				}
				break;
			case CHAT_TYPE_UNKONW:
			default:
				break;
			}
			if (matched) {
				if (isRefresh) {

					Logger.getInstance().e("getmIsRefresh " + event.getMessage().getDetail());
					adapter.replaceMessage(event.getReplaceKey(), msg);
					adapter.notifyDataSetChanged();
				} else {
					adapter.addMessage(msg);
					adapter.notifyDataSetChanged();

					scrollToBottomDelayed();
					if (autoMarkRead) {
						markMessagesRead();
					}
				}
			}
		} else {
			Logger.getInstance().e("null jsobj");
		}
	}

	public void onEventMainThread(MessageUpdateEvent obj) {
		if (contactUuid.equalsIgnoreCase(obj.getContactUuid())) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A finished sync for this contact reloads the list from the local store via reloadMessages.
	 */
	public void onEventMainThread(SyncCompletedEvent event) {
		if (contactUuid.equalsIgnoreCase(event.getContactUuid())) {
			reloadMessages();
		}
	}

	/**
	 * The null checks cover a pause that comes before the adapter or recorder has been created.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.pause();
		}
		if (voiceRecordListener != null) {
			voiceRecordListener.stopRecord();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		autoMarkRead = true;
		// Starts a ChatRecordTask with code 2 on every resume, then marks the conversation read.
		loadChatRecord(this);
		markMessagesRead();
	}

	/**
	 * Saves only the draft's characters, and only when the draft is non-empty; any spans are lost,
	 * and renderEmojiText rebuilds face images from <img> tags on restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String text = inputEdit.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			outState.putString("MSG_CONTENT", text);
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
	 * The order matters: arguments supply chatType and contact for bindViews, views must exist
	 * before listeners and the adapter, and the adapter must exist before loading messages.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		bindViews(view);
		bindListeners();
		initAdapter();
		loadLatestMessages();
		fetchHistory();
		// Removing before adding keeps the same listener from being registered twice when the view
		// is created again.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		if (removeAfterShow) {
			new DelayedRemoveTask(this, 300);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		this.getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The saved draft is restored through renderEmojiText before super.onViewStateRestored
		// runs.
		if (savedInstanceState != null && !savedInstanceState.isEmpty() && savedInstanceState.containsKey("MSG_CONTENT")) {
			renderEmojiText(savedInstanceState.getString("MSG_CONTENT"));
		}
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * After both checks pass, the record version is read once for the whole batch. Each path
	 * becomes its own pending image message, with an <img> tag as content, a random UUID and the
	 * current user as sender; each is shown at once and handed to MessageManager for sending.
	 */
	public void sendImages(ArrayList<String> picPaths) {

		this.hideFacePanel();

		if (!isGroupAvailable()) {
			ToastUtil.show(R.string.msg_group_unavailable);
			return;
		}
		if (!isContactValid()) {
			ToastUtil.show(R.string.msg_contact_unavailable);
			return;
		}

		long recordVersion = MsgFragment.this.getChatRecordVersion();

		for (int i = 0; i < picPaths.size(); i++) {

			ChatMessage msg = new ChatMessage();
			msg.setState(MessageState.MSG_SEND_UNFINISHED);
			msg.setContact(contact);
			msg.setChatType(chatType);
			msg.setDate(new Date());

			msg.setContent("<img src=\"" + picPaths.get(i) + "\" />");
			msg.setUuid(UUID.randomUUID().toString());
			msg.setContentType(MessageContentType.MESSAGE_TYPE_IMAGE);
			msg.setSender(UserManager.getInstance().getCurrentUser());
			// 把record_version改成当前的版本号
			msg.setRecordVersion(recordVersion);

			adapter.addMessage(msg);

			MessageManager.getInstance().sendImageMessage(msg);
		}
		adapter.notifyDataSetChanged();
		scrollToBottomDelayed();
	}

	/**
	 * Returns false only in a user chat whose contact is a SystemContact that reports itself
	 * unavailable.
	 */
	final boolean isContactValid() {
		if (chatType == ChatType.CHAT_TYPE_USER) {
			User user = (User) contact;
			if (user instanceof SystemContact) {
				SystemContact su = (SystemContact) user;
				if (su != null) {
					if (!su.isAvailable()) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns false only in a group chat whose non-null group is not in STATE_EXIST; a null group
	 * passes.
	 */
	final boolean isGroupAvailable() {
		if (chatType != ChatType.CHAT_TYPE_USER) {
			GroupContact group = (GroupContact) contact;
			if (group != null) {
				if (group.getState() != GroupState.STATE_EXIST) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Created with the fragment; onViewCreated registers it and onDestroy removes it.
	 */
	FragmentManager.OnBackStackChangedListener backStackListener = new MsgBackStackListener(this);

}
