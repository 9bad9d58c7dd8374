/*
 * Builds and fills list rows for two kinds of message: task reminders through getView and
 * structured MIME cards through getMimeView. Each row keeps a holder (TaskViewHolder or
 * RecentItemHolder) as its view tag. The holder is reused when the recycled view fits and rebuilt
 * otherwise. The bind methods then copy a message's fields into the holder's views, showing or
 * hiding views as fields are present or absent. The small listener classes call back into
 * openDetail, showDeleteDialog and deleteMessage, which start the detail fragment, ask for
 * confirmation and remove the message.
 */
package com.velmemex.fishbone.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.util.DisplayUtil;
import app.util.FileUtils;
import app.util.ImageCache;
import app.util.Logger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.AppInfo;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.adapter.msg.MsgMIMEFormListAdapter;
import com.velmemex.fishbone.ui.dialog.ActionDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.fragment.msg.MsgMIMEFragment;
import com.velmemex.fishbone.ui.libary.ArrowView;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.util.ArrayList;

public class MsgItemViewFactory {
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private LayoutInflater mInflater;
	/**
	 * Used to inflate layouts, decode resources, start fragments, look up fragments and host
	 * dialogs.
	 */
	BaseActivity activity;

	public MsgItemViewFactory(BaseActivity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		// Shows the default message image both while loading and for an empty URI; loadImage uses
		// these options when it shows cached files.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.msg_mime_image_default)
				.showImageOnLoading(R.drawable.msg_mime_image_default).build();
	}

	/**
	 * Opens MsgMIMEDetailFragment for a card's JSON, putting res.id under uuid, res.type under
	 * type and message_url under url. When res or message_url is absent, the matching value stays
	 * an empty string, so the bundle always carries all three keys.
	 */
	final void openDetail(JSONObject msg) {
		String resId = "";
		String resType = "";
		if (msg.containsKey("res")) {
			JSONObject res = msg.getJSONObject("res");
			resId = res.getString("id");
			resType = res.getString("type");
		}

		String messageUrl = "";
		if (msg.containsKey("message_url")) {
			messageUrl = messageUrl + msg.getString("message_url");
		}
		Bundle bundle = new Bundle();
		bundle.putString("uuid", resId);
		bundle.putString("type", resType);
		bundle.putString("url", messageUrl);
		activity.startFragment(MsgMIMEDetailFragment.class,
				"FRAGMENT_MIME_2_MIMEDETAIL", true, bundle);
	}

	/**
	 * Only type 1 has a layout: it inflates a fresh receive row without attaching it to parent.
	 * For any other type, the passed view is returned unchanged.
	 */
	private View inflateView(int type, View view, ViewGroup parent) {
		switch (type) {
		case 1: {
			view = mInflater.inflate(R.layout.msg_item_receive, parent, false);
		}
			break;
		}
		return view;
	}

	/**
	 * Looks up the card's views once and stores them in the holder, with the row position, so
	 * rebinding avoids findViewById. getMimeView compares the stored position to decide whether to
	 * reuse the card.
	 */
	private void bindMimeHolder(View view, RecentItemHolder holder, int position) {
		holder.position = position;
		holder.headerLayout = (LinearLayout) view
				.findViewById(R.id.mm_header_area);
		holder.nameText = (TextView) view.findViewById(R.id.msg_item_top);
		holder.avatarView = (CircleImageView) view
				.findViewById(R.id.mm_msg_avatar);
		holder.bodyLayout = (RelativeLayout) view
				.findViewById(R.id.mm_message_area);
		holder.titleText = (TextView) view.findViewById(R.id.mm_msg_died);
		holder.arrowView = (ArrowView) view.findViewById(R.id.mm_arrow_view);
		holder.summaryText = (TextView) view.findViewById(R.id.mm_msg_type);
		holder.timeText = (TextView) view.findViewById(R.id.mm_msg_title);
		holder.statusIcon = (ImageView) view.findViewById(R.id.mm_msg_image);
		holder.countText = (TextView) view.findViewById(R.id.mm_msg_content);
		holder.detailText = (TextView) view.findViewById(R.id.mm_rich_text);
		holder.badgeIcon = (ImageView) view.findViewById(R.id.mm_msg_api);
		holder.subtitleText = (TextView) view.findViewById(R.id.mm_msg_file);
		holder.dateText = (TextView) view.findViewById(R.id.mm_msg_author);
		holder.senderText = (TextView) view.findViewById(R.id.mm_msg_status);
		holder.previewText = (TextView) view.findViewById(R.id.mm_strong);
		holder.footerLayout = (RelativeLayout) view
				.findViewById(R.id.mm_rel_more);
		holder.actionLayout = (LinearLayout) view
				.findViewById(R.id.mm_lin_file);
		holder.itemList = (ListView) view.findViewById(R.id.mm_list_item);
	}

	/**
	 * Hides the list when "form" is absent or empty. An adapter already on a recycled list is
	 * reused and given this message's formData.
	 */
	private void bindFormList(JSONObject bodyData, ListView list,
			View rootView) {
		if (!bodyData.containsKey("form")) {
			list.setVisibility(View.GONE);
			return;
		}
		JSONArray formData = bodyData.getJSONArray("form");
		if (formData == null || formData.isEmpty()) {
			list.setVisibility(View.GONE);
			return;
		}

		list.setVisibility(View.VISIBLE);
		MsgMIMEFormListAdapter formAdapter = (MsgMIMEFormListAdapter) list
				.getAdapter();
		if (formAdapter == null) {
			formAdapter = new MsgMIMEFormListAdapter(rootView.getContext());
		}
		formAdapter.setData(formData);
		list.setAdapter(formAdapter);
		// The height is fixed at 25dp per form entry, so the nested list is sized to its entries.
		// For example, 4 entries give 100dp, which dip2px converts to pixels. If the list has no
		// layout params, its height is left unchanged.
		ViewGroup.LayoutParams params = list.getLayoutParams();
		if (params != null) {
			params.height = DisplayUtil.dip2px(formData.size() * 25.0F);
			list.setLayoutParams(params);
		}
	}

	/**
	 * Shows num, a space, then unit; for example, num 12 and unit kg give "12 kg". When rich is
	 * absent, the view is hidden and cleared so a recycled card shows nothing.
	 */
	private void bindRich(JSONObject bodyData, TextView richText) {
		if (bodyData.containsKey("rich")) {
			richText.setVisibility(View.VISIBLE);
			JSONObject richData = bodyData.getJSONObject("rich");
			richText.setText(richData.getString("num") + " "
					+ richData.getString("unit"));
		} else {
			richText.setVisibility(View.GONE);
			richText.setText("");
		}
	}

	private void bindHead(JSONObject head, RecentItemHolder holder) {
		// A null head returns at once and leaves the title, label and colours as an earlier bind
		// left them.
		if (head == null) {
			return;
		}
		if (head.containsKey("text")) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(head.getString("text"));
		} else {
			holder.titleText.setVisibility(View.GONE);
			holder.titleText.setText("");
		}
		if (head.containsKey("labels")) {
			holder.summaryText.setVisibility(View.VISIBLE);
			JSONArray labels = head.getJSONArray("labels");
			// Only the first label is shown.
			holder.summaryText.setText(labels.getString(0));
		} else {
			holder.summaryText.setVisibility(View.GONE);
			holder.summaryText.setText("");
		}

		// bgcolor is stored without a leading #, so FF3366CC becomes #FF3366CC. A missing or empty
		// value falls back to the default grey. Color.parseColor throws IllegalArgumentException
		// for text it cannot parse.
		String color = "#FFBBBBBB";
		if (head.containsKey("bgcolor")) {
			color = head.getString("bgcolor");
			if (!TextUtils.isEmpty(color)) {
				color = "#" + color;
			} else {
				color = "#FFBBBBBB";
			}
		}
		int bgColor = Color.parseColor(color);
		// Expects the body's background to be a GradientDrawable; the cast throws
		// ClassCastException otherwise. The arrow gets the same colour as the bubble so the two
		// match.
		GradientDrawable div = (GradientDrawable) holder.bodyLayout
				.getBackground();
		div.setColor(bgColor);
		holder.bodyLayout.setBackgroundDrawable(div);
		holder.arrowView.setArrowColor(bgColor);
	}

	/**
	 * Loads the sender's avatar only when it is a non-empty, well-formed URL. The image is cached
	 * under the head-icon directory under a name derived from the URL, and the default icon bitmap
	 * is passed along. Any other value shows the default icon directly.
	 */
	private void bindAvatar(AppInfo sender, CircleImageView headImage) {
		String origin = sender.getAvatarUrl();
		if (!TextUtils.isEmpty(origin) && URLUtil.isValidUrl(origin)) {
			headImage.setImageUrl(origin, CachePaths.getHeadIcoDir()
					+ CommonUtils.getCacheFileName(origin),
					BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.default_app_icon));
		} else {
			headImage.setImageResource(R.drawable.default_app_icon);
		}
	}

	/**
	 * Caches a task row's views in its holder. It runs whenever a row is inflated, so the holder
	 * never points at views of a discarded row.
	 */
	private void bindHolder(TaskViewHolder holder, View convertView) {
		holder.titleView = (TextView) convertView
				.findViewById(R.id.tw_task_title);
		holder.typeView = (TextView) convertView.findViewById(R.id.tw_msg_type);
		holder.avatarView = (CircleImageView) convertView
				.findViewById(R.id.head_image);
		holder.contentView = (TextView) convertView
				.findViewById(R.id.tw_task_content);
		holder.contentContainer = (LinearLayout) convertView
				.findViewById(R.id.ll_task_content);
		holder.tagContainer = (LinearLayout) convertView
				.findViewById(R.id.ll_warning);
		holder.iconView = (ImageView) convertView.findViewById(R.id.iv_right);
		holder.labelView = (TextView) convertView.findViewById(R.id.tv_content);
	}

	/**
	 * Body, header and form list get a new listener on every bind so they use this row's data.
	 */
	private void bindClicks(RecentItemHolder holder, JSONObject itemData) {
		DetailClickListener detailClickListener = new DetailClickListener(
				this, holder, itemData);
		holder.bodyLayout.setOnClickListener(detailClickListener);
		holder.headerLayout.setOnClickListener(detailClickListener);
		holder.itemList.setOnItemClickListener(new ItemClickListener(this,
				itemData));
	}

	/**
	 * Same rule as bindClicks: the list's long-click listener is replaced on every bind.
	 */
	private void bindLongClicks(RecentItemHolder holder, IMMessage msg) {
		ViewLongClickListener longClickListener = new ViewLongClickListener(
				this, msg);
		holder.bodyLayout.setOnLongClickListener(longClickListener);
		holder.headerLayout.setOnLongClickListener(longClickListener);
		holder.itemList.setOnItemLongClickListener(
				new ItemLongClickListener(this, msg));
	}

	private void bindTaskContent(IMMessage msg, TaskViewHolder holder) {
		// Integer arithmetic: a 1080px wide screen gives 1080 / 3 * 2 = 720px as the maximum
		// width.
		holder.contentView
				.setMaxWidth(DisplayUtil.getScreenWidth() / 3 * 2);
		holder.typeView.setText("任务提醒");
		// The text is cleared first because segments are appended; without this, a recycled row
		// would keep the previous message's text.
		holder.contentView.setText("");
		// Lets clickable spans in the appended text react to touches.
		holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		ArrayList<MessageSegment> contentSegments = msg.getSegments();
		int contentLen = contentSegments.size();
		Logger.getInstance().debug("contentLen=" + contentLen);
		for (int i = 0; i < contentLen; i++) {
			MessageSegment segment = contentSegments.get(i);
			// Only PLAIN_TEXT segments are rendered; segments of every other type are skipped.
			switch (segment.getType()) {
			case PLAIN_TEXT: {
				appendHtml(segment.getContent(), holder);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills a card from the message's JSON content: head drives the title, label and colour, body
	 * supplies the other fields, and the top-level has_detail drives the footer. All of this runs
	 * only when the holder's position is 1.
	 */
	private void bindMimeItem(IMMessage msg, RecentItemHolder holder, View view) {
		if (holder.position == 1) {
			bindText(msg.getTimeLabel(), holder.nameText);
			bindAvatar((AppInfo) msg.getSender(), holder.avatarView);

			String content = msg.getContent();
			// Expects the content to be a JSON object holding a body object; head may be missing,
			// because bindHead accepts null.
			JSONObject contentData = JSONObject.parseObject(content);
			Logger.getInstance().debug(
					"setMMMsgItemData: " + contentData.toJSONString());

			JSONObject head = contentData.getJSONObject("head");
			bindHead(head, holder);

			JSONObject bodyData = contentData.getJSONObject("body");

			if (bodyData.containsKey("title")) {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(bodyData.getString("title"));
			} else {
				holder.timeText.setVisibility(View.GONE);
				holder.timeText.setText("");
			}

			if (bodyData.containsKey("image")) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				loadImage(bodyData.getString("image"), holder.statusIcon);
			} else {
				holder.statusIcon.setVisibility(View.GONE);
			}

			if (bodyData.containsKey("content")) {
				holder.countText.setText(bodyData.getString("content"));
				holder.countText.setVisibility(View.VISIBLE);
			} else {
				holder.countText.setVisibility(View.GONE);
				holder.countText.setText("");
			}

			bindFormList(bodyData, holder.itemList, view);

			// The attachment row is shown only for a positive count. For example, file_count 3
			// gives the count followed by a fixed suffix, while 0 or a missing key hides the row.
			if (bodyData.containsKey("file_count")
					&& bodyData.getLongValue("file_count") > 0) {
				holder.actionLayout.setVisibility(View.VISIBLE);
				holder.subtitleText.setText(bodyData.getString("file_count")
						+ "个附件");
			} else {
				holder.actionLayout.setVisibility(View.GONE);
				holder.subtitleText.setText("");
			}

			if (bodyData.containsKey("author")) {
				holder.dateText.setText(bodyData.getString("author"));
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
				holder.dateText.setText("");
			}

			bindRich(bodyData, holder.detailText);

			bindStrong(bodyData, holder.previewText);

			// The status view is always hidden on cards.
			holder.senderText.setVisibility(View.GONE);

			// Footer visibility gates DetailClickListener. When has_detail is absent, the footer
			// keeps whatever visibility it had before.
			if (contentData.containsKey("has_detail")) {
				if (contentData.getBoolean("has_detail")) {
					holder.footerLayout.setVisibility(View.VISIBLE);
				} else {
					holder.footerLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Empty or null text hides the view without clearing its old text; non-empty text shows the
	 * view and sets the text.
	 */
	private void bindText(String text, TextView textView) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	/**
	 * Spaces become &nbsp; and line breaks become <br> so that Html.fromHtml keeps them. \r\n must
	 * be replaced before \r, or each CRLF would leave a stray \n after the <br>.
	 */
	private void appendHtml(String html, TaskViewHolder holder) {
		String newHtml = html;
		if (html != null) {
			newHtml = html.replaceAll(" ", "&nbsp;");
			newHtml = newHtml.replaceAll("\r\n", "<br>");
			newHtml = newHtml.replaceAll("\r", "<br>");
			newHtml = newHtml.replaceAll("\n", "<br>");
		}
		// Each call appends, so a message's segments build up in order after bindTaskContent
		// clears the view. Html.fromHtml calls TagSpanHandler for tags it does not handle itself.
		holder.contentView.append(Html.fromHtml(newHtml, null,
				new TagSpanHandler(this)));
	}

	/**
	 * Shows the strong text in its colour, stored without a #, or in the default grey when the
	 * colour is empty. A missing strong key hides the view, while a present but null or empty
	 * strong object leaves the view as it was.
	 */
	private void bindStrong(JSONObject bodyData, TextView previewText) {
		if (bodyData != null && bodyData.containsKey("strong")) {
			JSONObject strongData = bodyData.getJSONObject("strong");
			if (strongData != null && !strongData.isEmpty()) {
				previewText.setVisibility(View.VISIBLE);
				previewText.setText(strongData.getString("text"));

				String color = strongData.getString("color");
				int colors = Color.parseColor(
						!TextUtils.isEmpty(color)
							? "#" + color
							: "#FFBBBBBB");
				previewText.setTextColor(colors);
			}
		} else {
			previewText.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefers a cached copy under CachePaths.getImImageMidDir(), named from the URL, and shows it
	 * through ImageLoader from a file URI. Otherwise a non-empty URL goes to ImageCache along with
	 * the target path and an ImageLoadCallback, and a bitmap it returns at once is shown directly.
	 * With no cached file and an empty URL, the view is left unchanged.
	 */
	private void loadImage(String origin, ImageView imageView) {
		String destUrl = CachePaths.getImImageMidDir()
				+ CommonUtils.getCacheFileName(origin);
		if (FileUtils.fileExists(destUrl)) {
			imageLoader.displayImage("file:///" + destUrl, imageView,
					imageOptions);
		} else if (!TextUtils.isEmpty(origin)) {
			Bitmap image = ImageCache.getInstance().loadBitmap(origin,
					imageView, destUrl, new ImageLoadCallback(this));
			if (image != null) {
				imageView.setImageBitmap(image);
			}
		}
	}

	/**
	 * Builds a one-button confirmation on every call: button 0 runs DialogConfirmListener, which
	 * closes the dialog and deletes msg, while the neutral action only closes the dialog.
	 */
	final void showDeleteDialog(IMMessage msg) {
		int[] buttons = new int[] { R.string.doc_dialog_ok };
		ActionDialog actionDialog = new ActionDialog(activity,
				R.string.tk_attach_title, DialogButton.BUTTON_ONE);
		actionDialog.setNeutralListener(new DialogCancelListener(this, actionDialog));
		actionDialog.setButtonIds(buttons);
		actionDialog.setButton(0, new DialogConfirmListener(this, actionDialog, msg));
		actionDialog.setRight(R.string.doc_dialog_cancel);
		actionDialog.show();
	}

	/**
	 * Deletion is handed to the fragment tagged MSG_MIME; if that fragment is absent or of another
	 * type, nothing is deleted.
	 */
	final void deleteMessage(IMMessage msg) {
		Fragment frag = activity.findFragment("MSG_MIME");
		if (frag instanceof MsgMIMEFragment) {
			((MsgMIMEFragment) frag).deleteOneMsg(msg);
		}
	}

	/**
	 * Reuses the recycled view only when its tag is a TaskViewHolder of the same type. A tag of
	 * another kind gets a new holder and a fresh inflate. A type change keeps the holder object
	 * but re-inflates the row and rebinds its views. Binding then always resets the time label,
	 * content and avatar, and gives the content a new long-click listener for msg.
	 */
	public View getView(int type, int position, View view, ViewGroup parent,
			IMMessage msg) {
		TaskViewHolder holder = null;
		if (view == null) {
			holder = new TaskViewHolder(this);
			holder.type = type;
			view = inflateView(type, view, parent);
			bindHolder(holder, view);
			view.setTag(holder);
		} else {
			Object tag = view.getTag();
			if (tag instanceof TaskViewHolder) {
				holder = (TaskViewHolder) view.getTag();
			} else {
				holder = null;
			}

			if (holder == null) {
				holder = new TaskViewHolder(this);
				holder.type = type;

				view = inflateView(type, view, parent);

				bindHolder(holder, view);
				view.setTag(holder);
			} else if (holder.type != type) {
				holder.type = type;

				view = inflateView(type, view, parent);

				bindHolder(holder, view);
				view.setTag(holder);
			} else {
				view.setTag(holder);
			}
		}
		bindText(msg.getTimeLabel(), holder.titleView);
		bindTaskContent(msg, holder);
		bindAvatar((AppInfo) msg.getSender(), holder.avatarView);
		holder.contentView
				.setOnLongClickListener(new TagLongClickListener(this, msg));
		return view;
	}

	/**
	 * Reuses a recycled card only when its holder was created for the same position; otherwise a
	 * fresh card is inflated, since bindMimeItem depends on the holder's position. The content is
	 * parsed a second time for the click listeners.
	 */
	public View getMimeView(int position, View view, ViewGroup parent,
			IMMessage msg) {
		RecentItemHolder zyViewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.msg_mime_layout, parent, false);
			zyViewHolder = new RecentItemHolder(this, view);
			bindMimeHolder(view, zyViewHolder, position);
		} else {
			Object tag = view.getTag();
			if (tag instanceof RecentItemHolder) {
				zyViewHolder = (RecentItemHolder) view.getTag();
				view.setTag(zyViewHolder);
			} else {
				zyViewHolder = null;
			}

			if (zyViewHolder == null) {
				view = mInflater.inflate(R.layout.msg_mime_layout, parent, false);
				zyViewHolder = new RecentItemHolder(this, view);
				bindMimeHolder(view, zyViewHolder, position);
			} else if (zyViewHolder.position != position) {
				view = mInflater.inflate(R.layout.msg_mime_layout, parent, false);
				zyViewHolder = new RecentItemHolder(this, view);
				bindMimeHolder(view, zyViewHolder, position);
			} else {
				view.setTag(zyViewHolder);
			}
		}

		view.setTag(zyViewHolder);
		bindMimeItem(msg, zyViewHolder, view);
		bindClicks(zyViewHolder,
				JSONObject.parseObject(msg.getContent()));
		bindLongClicks(zyViewHolder, msg);
		// Clears any click listener on the whole card; the body, header and form-list listeners
		// set above handle taps.
		view.setOnClickListener(null);
		return view;
	}
}
