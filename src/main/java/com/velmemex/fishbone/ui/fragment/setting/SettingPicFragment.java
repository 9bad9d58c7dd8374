/*
 * Lists the phone's pictures in a three-column grid for choosing or shooting a new avatar.
 * onViewCreated creates loadHandler and starts PicLoadThread; setData reads the media store into
 * allImages and albumList and ends by sending message 2. selectAlbum and loadImages fill the
 * adapter page by page behind a camera tile. A chosen or captured file goes to onImageSelected,
 * which uploads it through AccountManager and, on success, passes it to an open
 * SettingInfoFragment before closing.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.account.AccountManager;
import app.common.MediaCapture;
import app.util.ToastUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.PopItem;
import com.velmemex.fishbone.ui.pop.PicSelectPopup;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 更换头像: 从手机相册选一张或拍一张, 上传后作为当前用户的头像.
 * The first tile of the grid is the camera; the album button switches the album shown.
 */
public class SettingPicFragment extends BaseFragment {

	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageGridAdapter imageAdapter;
	GridView picListView;
	PullToRefreshGridView refreshView;
	View contentView;
	View popupParent;
	View popupMask;
	TextView albumNameText;
	/**
	 * Album entries for the picker: the all-pictures item comes first, then one item per bucket,
	 * and setData replaces the whole list.
	 */
	List albumList;
	PicSelectPopup picSelectPopup;

	private TextView fragment_back;
	private TextView fragment_title;
	/** every picture on the phone, newest first, as ImageModel */
	private final List allImages = new ArrayList();
	/** the pictures of the album shown (all when no album is chosen) */
	private final List shownImages = new ArrayList();
	/**
	 * Number of shownImages already handed to the adapter; loadImages continues from here, and
	 * selectAlbum resets it to 0.
	 */
	private int loadedCount;
	/**
	 * Must exist before PicLoadThread starts, because setData ends by sending message 2 through
	 * it.
	 */
	private Handler loadHandler;

	private void initView(View view) {
		fragment_back = (TextView) view.findViewById(R.id.fragment_back);
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		refreshView = (PullToRefreshGridView) view.findViewById(R.id.setting_pic_grid);
		picListView = refreshView.getRefreshableView();
		// Three columns, whose first cell is the camera tile that selectAlbum adds.
		picListView.setNumColumns(3);
		contentView = view.findViewById(R.id.setting_pic_content);
		popupParent = view.findViewById(R.id.setting_pic_bottom_bar);
		popupMask = view.findViewById(R.id.setting_pic_mask);
		albumNameText = (TextView) view.findViewById(R.id.setting_pic_album_name);
		fragment_title.setText(R.string.setting_pic);
		contentView.setVisibility(View.GONE);
		popupMask.setVisibility(View.GONE);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		imageAdapter = new ImageGridAdapter(this, null, baseActivity);
	}

	private void setListener() {
		fragment_back.setOnClickListener(new PicBackClickListener(this));
		picListView.setOnItemClickListener(new PicItemClickListener(this));
		refreshView.setOnRefreshListener(new PicRefreshListener(this));
		albumNameText.setOnClickListener(new ShowPopClickListener(this));
	}

	/**
	 * Runs on PicLoadThread: reads the pictures and albums from the media store, then tells the
	 * screen (message 2) to show them.
	 */
	final void setData() {
		// Complete local lists are built first and published only at the end, so allImages is
		// never seen half filled.
		List images = new ArrayList();
		LinkedHashMap albums = new LinkedHashMap();
		Cursor cursor = null;
		try {
			// Only the file path and bucket name are read, newest modification first, so index 0
			// is the most recent picture.
			cursor = baseActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				ImageModel model = new ImageModel(this);
				model.path = cursor.getString(0);
				model.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				images.add(model);
				// LinkedHashMap keeps albums in first-seen order; because rows come newest first,
				// each album's cover path is its newest picture, and albums are ordered by their
				// newest picture. A missing bucket name groups under the empty string.
				PopItem album = (PopItem) albums.get(model.name);
				if (album == null) {
					album = new PopItem();
					album.name = model.name;
					album.path = model.path;
					albums.put(model.name, album);
				}
				album.count++;
			}
		} catch (RuntimeException e) {
			// no media store: the grid shows the camera only
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The all-pictures entry always comes first; it counts every row and uses the newest
		// picture as its cover, or null when there are none.
		List albumItems = new ArrayList();
		PopItem all = new PopItem();
		all.name = getString(R.string.select_system_default);
		all.count = images.size();
		all.path = images.isEmpty() ? null : ((ImageModel) images.get(0)).path;
		albumItems.add(all);
		albumItems.addAll(albums.values());
		// Swapped under the allImages lock, which selectAlbum also takes while reading.
		synchronized (allImages) {
			allImages.clear();
			allImages.addAll(images);
		}
		albumList = albumItems;
		loadHandler.sendEmptyMessage(2);
	}

	/** 显示某个相册 (null 为全部), 从头开始 */
	final void selectAlbum(String albumName) {
		shownImages.clear();
		synchronized (allImages) {
			for (int i = 0; i < allImages.size(); i++) {
				ImageModel model = (ImageModel) allImages.get(i);
				// A null album name keeps every picture; otherwise names must match exactly, so
				// the album made of pictures with no bucket name is selected with "".
				if (albumName == null || albumName.equals(model.name)) {
					shownImages.add(model);
				}
			}
		}
		// The adapter list is reset to a single camera entry, marked by the name ACTION_CAMERA and
		// an empty path, which sits before every picture.
		imageAdapter.getData().clear();
		ImageModel camera = new ImageModel(this);
		camera.name = "ACTION_CAMERA";
		camera.path = "";
		imageAdapter.getData().add(camera);
		loadedCount = 0;
	}

	/** 再显示 count 张图片 */
	final void loadImages(int count) {
		// Worked example: with 50 shown pictures and count 21, successive calls add the ranges
		// 0-21, 21-42 and 42-50, and any further call adds an empty range.
		int end = Math.min(shownImages.size(), loadedCount + count);
		imageAdapter.addData(shownImages.subList(loadedCount, end));
		loadedCount = end;
		imageAdapter.notifyDataSetChanged();
	}

	/** 显示全部图片的前 count 张 */
	final void selectPic(int count) {
		selectAlbum(null);
		loadImages(count);
	}

	final void takePhoto() {
		MediaCapture.startCapture(this);
	}

	/** 上传选中的图片; 成功后个人资料界面显示新头像 */
	final void onImageSelected(Uri fileUri) {
		final String path = fileUri.getPath();
		showLoadingOperate(R.string.operating_loading);
		AccountManager.getInstance().uploadIcon(path, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				closeLoadingOperate();
				// A message with what 0 counts as success; any other value keeps this screen open
				// and shows a failure toast.
				if (msg.what == 0) {
					ToastUtil.showShortToast(R.string.setting_pic_upload_success);
					// The profile screen is looked up by tag, and instanceof also covers the case
					// where it is absent; it receives an Intent whose EXTRA_OUTPUT is the uploaded
					// file.
					Fragment info = baseActivity.getFragmentByTag("SETTING_INOF_FRAGMENT");
					if (info instanceof SettingInfoFragment) {
						Intent data = new Intent();
						data.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
						((SettingInfoFragment) info).onAvatarCropped(data);
					}
					popSelf();
				} else {
					ToastUtil.showShortToast(R.string.setting_pic_upload_failed);
				}
				return true;
			}
		}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 33 with RESULT_OK uploads the capture at MediaCapture.capturePath; a
		// cancelled capture does nothing.
		if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
			onImageSelected(Uri.fromFile(new File(MediaCapture.capturePath)));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_pic_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
		loadHandler = new Handler(new PicLoadHandler(this));
		// Message 1 is queued before the loading thread starts, so it sits on the queue ahead of
		// the message 2 that setData sends.
		loadHandler.sendEmptyMessage(1);
		new PicLoadThread(this).start();
	}
}
