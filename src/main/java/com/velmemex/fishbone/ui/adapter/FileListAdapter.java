/*
 * Backs the document list. It holds DocItem rows in one list, inflates each row with a
 * FileItemViewHolder whose views are looked up once, and binds name, icon, owner, date, size and a
 * download-state label. These come from each item's folder flag, ability mask and access level.
 * replaceItems, appendItems and updateItemState redraw the list; setItems and removeFrom don't, so
 * callers must notify after them. The holder reads the package fields activity and fragmentTag,
 * sets flyingImage, and calls startFlyAnimation. That method places a flying icon on an overlay
 * added to the window's decor view.
 */
package com.velmemex.fishbone.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.CommonUtils;
import app.zenvovia.CompanyDocItem;
import app.zenvovia.DocItem;
import app.zenvovia.MyDocItem;
import app.zenvovia.SharedDocItem;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	/**
	 * Untyped list of DocItem; getItemAt casts each entry, so any other object stored here fails
	 * there.
	 */
	private List items;
	private LayoutInflater mInflater;
	BaseActivity activity;
	/**
	 * Overlay from the latest startFlyAnimation, kept so the next call can remove it from the
	 * decor view.
	 */
	private ViewGroup animationLayer;
	/**
	 * Set by FileItemViewHolder before each animation; this class never reads it.
	 */
	ImageView flyingImage;
	/**
	 * Tag the holder uses to find the fragment that performs downloads.
	 */
	String fragmentTag;
	/**
	 * When true, folders get icons by DocItem subclass, and rows name creators other than the
	 * current user.
	 */
	private boolean showOwner;

	public FileListAdapter(BaseActivity baseActivity, String tag) {
		this.items = new ArrayList();
		this.showOwner = false;
		this.fragmentTag = null;
		this.mInflater = LayoutInflater.from(baseActivity);
		this.activity = baseActivity;
		this.fragmentTag = tag;
	}

	/**
	 * Sets the margins to location[0] and location[1]. Because the overlay fills the decor view,
	 * those margins put the view at that window position.
	 */
	private View placeAt(ViewGroup viewGroup, View view, int[] location) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = location[0];
		layoutParams.topMargin = location[1];
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Adds the view to a new overlay at startLocation and moves it for 400 ms, and the listener
	 * hides it at the end. Each call replaces the overlay layer left on the decor view by the previous call.
	 */
	void startFlyAnimation(View view, int[] startLocation, ImageView targetView) {
		if (this.animationLayer != null) {
			((ViewGroup) this.activity.getWindow().getDecorView()).removeView(this.animationLayer);
		}
		this.animationLayer = null;
		this.animationLayer = createOverlayLayer();
		this.animationLayer.addView(view);
		View placeAt = placeAt(this.animationLayer, view, startLocation);
		int[] targetLocation = new int[2];
		targetView.getLocationInWindow(targetLocation);
		// Moves the image up by the target's window y, less 30 dp. For example, on a screen where
		// 30 dp is 60 px, a target at y 600 px gives -600 + 60 = -540 px.
		int deltaY = (-targetLocation[1]) + DisplayUtil.dip2px(30.0f);
		// X runs from one screen width minus 100 dp to the left of the start position, to 50 dp
		// right of it. For example, 1080 px wide at 2 px per dp runs from -880 to 100 px.
		TranslateAnimation translateAnimation = new TranslateAnimation((float) ((-DisplayUtil.getScreenWidth()) + DisplayUtil.dip2px(100.0f)), (float) DisplayUtil.dip2px(50.0f), 0.0f, (float) deltaY);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setRepeatCount(0);
		translateAnimation.setFillAfter(true);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(400);
		placeAt.startAnimation(animationSet);
		view.setVisibility(View.VISIBLE);
		// The animation runs on later frames, so a listener set after startAnimation still gets
		// its start and end calls.
		animationSet.setAnimationListener(new VisibilityAnimationListener(this, view));
	}

	private void setImageVisible(ImageView imageView, boolean visible) {
		if (visible) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Without bit 2 in ability the label is hidden. Otherwise access level maps to a label state:
	 * -1 and 3 give 3 (resume), 0 gives 0 (download), 1 gives 2 (downloading) and 2 gives 1
	 * (open). Any other level keeps the recycled label's old style but still shows it.
	 */
	private void setStatusStyle(TextView textView, int ability, int accessLevel) {
		if ((ability & 2) > 0) {
			switch (accessLevel) {
			case -1:
			case 3:
				setStateLabel(textView, 3);
				break;
			case 0:
				setStateLabel(textView, 0);
				break;
			case 1:
				setStateLabel(textView, 2);
				break;
			case 2:
				setStateLabel(textView, 1);
				break;
			default:
				break;
			}
			setTextVisible(textView, true);
			return;
		}
		setTextVisible(textView, false);
	}

	/**
	 * Null or empty text hides the view without clearing its old text; folders pass null, so their
	 * size is hidden.
	 */
	private void setTextOrHide(TextView textView, String text) {
		int visibility;
		if (TextUtils.isEmpty(text)) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
			textView.setText(text);
		}
		textView.setVisibility(visibility);
	}

	private void setTextVisible(TextView textView, boolean visible) {
		if (visible) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null item, as getItemAt returns past the end, leaves the recycled row showing whatever it
	 * held before.
	 */
	private void bindItem(DocItem docItem, FileItemViewHolder fileItemViewHolder) {
		String formatFileSize;
		if (docItem != null) {
			if (docItem.getFolder()) {
				int iconRes;
				formatFileSize = null;
				iconRes = R.drawable.doc_folder;
				// Without showOwner every folder gets the plain icon. With it, the icon follows
				// the DocItem subclass, and any other subclass keeps the plain one.
				if (this.showOwner) {
					if (docItem instanceof MyDocItem) {
						iconRes = R.drawable.doc_folder_my;
					} else {
						if (docItem instanceof CompanyDocItem) {
							iconRes = R.drawable.doc_folder_company;
						} else {
							if (docItem instanceof SharedDocItem) {
								int sharedIconRes;
								// Different icon for folders shared by the current user and folders shared to them
								if (docItem.getCreator().getUuid().equals(ContactManager.getInstance().getCurrentUser().getUuid())) {
									sharedIconRes = R.drawable.doc_folder_share_out;
								} else {
									sharedIconRes = R.drawable.doc_folder_share_in;
								}
								iconRes = sharedIconRes;
							}
						}
					}
				}
				fileItemViewHolder.iconView.setImageResource(iconRes);
				setImageVisible(fileItemViewHolder.statusIcon, true);
				// Folders never show the action label. statusIcon is shown for folders and hidden
				// for files.
				setTextVisible(fileItemViewHolder.actionText, false);
			} else {
				CommonUtils.setFileIcon(docItem.getName(), fileItemViewHolder.iconView);
				formatFileSize = CommonUtils.formatFileSize(docItem.getFileSize());
				setImageVisible(fileItemViewHolder.statusIcon, false);
				setStatusStyle(fileItemViewHolder.actionText, docItem.getAbility(), docItem.getAccessLevel());
			}
			setTextOrHide(fileItemViewHolder.sizeText, formatFileSize);
			fileItemViewHolder.nameText.setText(docItem.getName());
			// The owner line appears only when showOwner is on and the creator's uuid is non-empty
			// and differs from the current user's.
			if (this.showOwner && docItem.getCreator() != null && !TextUtils.isEmpty(docItem.getCreator().getUuid()) && !docItem.getCreator().getUuid().equals(ContactManager.getInstance().getCurrentUser().getUuid())) {
				fileItemViewHolder.ownerText.setVisibility(View.VISIBLE);
				fileItemViewHolder.ownerText.setText(docItem.getCreator().getDisplayName());
			} else {
				fileItemViewHolder.ownerText.setVisibility(View.GONE);
			}
			Date lastUpdateDate = docItem.getLastUpdateDate();
			if (lastUpdateDate != null) {
				fileItemViewHolder.dateText.setVisibility(View.VISIBLE);
				fileItemViewHolder.dateText.setText(DateUtil.format(lastUpdateDate, "yyyy-M-d H:mm"));
				return;
			}
			// Hiding alone would leave a recycled row's old date in the view, so the text is also
			// cleared.
			fileItemViewHolder.dateText.setVisibility(View.GONE);
			fileItemViewHolder.dateText.setText("");
		}
	}

	/**
	 * States 0 to 3 pick background, text and colour. Only state 2 uses the app_group_bg colour.
	 * Any other value gets background 0, which removes the background, with the download text.
	 */
	private void setStateLabel(TextView textView, int state) {
		int iconUnfilfilled;
		int textRes;
		int stateLabelTextColor;
		switch (state) {
		case 0:
			iconUnfilfilled = R.drawable.doc_state_download_bg;
			textRes = R.string.doc_state_download;
			stateLabelTextColor = R.color.doc_state_text;
			break;
		case 1:
			iconUnfilfilled = R.drawable.doc_state_downloaded_bg;
			textRes = R.string.doc_state_open;
			stateLabelTextColor = R.color.doc_state_text;
			break;
		case 2:
			iconUnfilfilled = R.drawable.doc_state_downloading_bg;
			textRes = R.string.doc_state_downloading;
			stateLabelTextColor = R.color.app_group_bg;
			break;
		case 3:
			iconUnfilfilled = R.drawable.doc_state_download_bg;
			textRes = R.string.doc_state_resume;
			stateLabelTextColor = R.color.doc_state_text;
			break;
		default:
			iconUnfilfilled = 0;
			textRes = R.string.doc_state_download;
			stateLabelTextColor = R.color.doc_state_text;
			break;
		}
		textView.setTextColor(this.activity.getResources().getColor(stateLabelTextColor));
		textView.setBackgroundResource(iconUnfilfilled);
		textView.setText(textRes);
	}

	// Full-screen transparent layer on the window's decor view that hosts the flying icon
	private ViewGroup createOverlayLayer() {
		ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().getDecorView();
		LinearLayout linearLayout = new LinearLayout(this.activity);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setId(Integer.MAX_VALUE);
		linearLayout.setBackgroundResource(17170445);
		viewGroup.addView(linearLayout);
		return linearLayout;
	}

	// Removes every item from the given index to the end of the list
	public void removeFrom(int start) {
		// count is fixed before the loop because each remove shifts the tail left onto index
		// start. For example, 5 items with start 2 removes 3. A start at or past the size gives
		// count of 0 or less and removes nothing.
		int count = this.items.size() - start;
		for (int n = 0; n < count; n++) {
			this.items.remove(start);
		}
	}

	/**
	 * Indices at or past the end return null instead of throwing; bindItem and the holder treat
	 * null as nothing to do.
	 */
	public DocItem getItemAt(int i) {
		return i >= this.items.size() ? null : (DocItem) this.items.get(i);
	}

	public void setShowOwner(boolean show) {
		this.showOwner = show;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int i) {
		return (long) i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		FileItemViewHolder fileItemViewHolder;
		// Views are looked up once per inflated row; recycled rows reuse the holder read from the
		// view's tag.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.doc_center_list_item, parent, false);
			fileItemViewHolder = new FileItemViewHolder(this,convertView);
			fileItemViewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageIcon);
			fileItemViewHolder.nameText = (TextView) convertView.findViewById(R.id.textTitle);
			fileItemViewHolder.ownerText = (TextView) convertView.findViewById(R.id.text01);
			fileItemViewHolder.dateText = (TextView) convertView.findViewById(R.id.text02);
			fileItemViewHolder.sizeText = (TextView) convertView.findViewById(R.id.text03);
			fileItemViewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.imageLock);
			fileItemViewHolder.actionText = (TextView) convertView.findViewById(R.id.textEdit);
			fileItemViewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.imageArrow);
			// Only the action label gets the holder as its click listener here.
			fileItemViewHolder.actionText.setOnClickListener(fileItemViewHolder);
		} else {
			fileItemViewHolder = (FileItemViewHolder) convertView.getTag();
		}
		bindItem(getItemAt(i), fileItemViewHolder);
		// The position is rebound on every call because a recycled view may now show a different
		// index.
		fileItemViewHolder.bindPosition(i);
		return convertView;
	}

	/**
	 * Sets the access level of the first item with that uuid and redraws. An empty uuid or no
	 * match changes nothing. state uses the levels that setStatusStyle maps.
	 */
	public void updateItemState(String fileUuid, int state) {
		if (!TextUtils.isEmpty(fileUuid)) {
			Logger.getInstance().info("center list updateItemState fuuid=" + fileUuid + " state=" + state);
			int index = 0;
			while (index < this.items.size()) {
				DocItem docItem = (DocItem) this.items.get(index);
				if (docItem.getUuid().equals(fileUuid)) {
					docItem.setAccessLevel(state);
					notifyDataSetChanged();
					return;
				}
				index++;
			}
		}
	}

	/**
	 * Counts folders and files, then joins the folder phrase and the file phrase with a full-width
	 * comma, leaving out any zero count. For example, 2 folders and 0 files gives only the folder
	 * phrase, and an empty list gives an empty string.
	 */
	public String buildSummary() {
		int fileCount = 0;
		int folderCount = 0;
		for (int i = 0; i < this.items.size(); i++) {
			if (((DocItem) this.items.get(i)).getFolder()) {
				folderCount++;
			} else {
				fileCount++;
			}
		}
		String str = "";
		if (folderCount > 0) {
			str = folderCount + "个文件夹";
		}
		if (fileCount > 0) {
			if (!TextUtils.isEmpty(str)) {
				str = str + "，";
			}
			str = str + fileCount + "个文件";
		}
		return str;
	}

	/**
	 * Copies the list into the adapter's own list, and null empties it. Unlike replaceItems it
	 * does not notify.
	 */
	public void setItems(List list) {
		this.items.clear();
		if (list != null) {
			this.items.addAll(list);
		}
	}

	public void replaceItems(List list) {
		this.items.clear();
		if (!(list == null || list.isEmpty())) {
			this.items.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds to the end and notifies even when the input is null or empty.
	 */
	public void appendItems(List list) {
		if (!(list == null || list.isEmpty())) {
			this.items.addAll(list);
		}
		notifyDataSetChanged();
	}


}
