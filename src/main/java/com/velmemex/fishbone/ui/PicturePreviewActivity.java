/*
 * Full-screen image viewer. onCreate reads the intent extras, then either shows a local file
 * directly or, for a URL, reuses a cached original or downloads a preview copy into a per-type
 * folder through PreviewFileCallback. The listener classes reach back into the package-visible
 * fields and the show and set methods to drive the loading view and progress texts. watchDownload
 * fetches the original's size on a background thread and passes it to PreviewOriginalHandler
 * through originalHandler. The menu popup is built once in onCreate and shown over the bottom bar.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.util.FileUtils;
import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.FileDownloader;
import com.velmemex.fishbone.ui.photo.PhotoView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片预览：IMG_PATH 本地图片（PICTURE_PREVIEW_TYPE 1）或 IMG_URL 网络图片（0，先下载到缓存）；
 * restype 决定缓存目录（0 任务 1 聊天 3 帖子 4 请假）。底栏：查看原图、菜单（保存、分享、删除）
 */
public class PicturePreviewActivity extends BaseActivity {
	ActionPopup actionPopup;
	String imagePath;
	String imageUrl;
	int viewType;
	int resType;
	boolean isDownloading;
	/** 原图的大小（字节），watchDownload 取到 */
	long lastTapTime;
	TextView originalButton;
	View bottomBar;

	private PhotoView photoView;
	private View loadingView;
	private TextView progressText;
	/**
	 * Built without a looper argument during construction on the UI thread, so it uses the main
	 * looper and its callback may update views.
	 */
	private final Handler originalHandler = new Handler(new PreviewOriginalHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview);
		photoView = (PhotoView) findViewById(R.id.preview_photo);
		bottomBar = findViewById(R.id.preview_bottom_bar);
		originalButton = (TextView) findViewById(R.id.preview_original);
		loadingView = findViewById(R.id.preview_loading);
		progressText = (TextView) findViewById(R.id.preview_progress_text);
		actionPopup = new ActionPopup();

		photoView.setOnPhotoTapListener(new PreviewTapListener(this));
		findViewById(R.id.preview_close).setOnClickListener(new PreviewCloseListener(this));
		findViewById(R.id.preview_menu).setOnClickListener(new PreviewMenuClickListener(this));
		originalButton.setOnClickListener(new PreviewOriginalClickListener(this));

		Intent intent = getIntent();
		// When the extras are absent, type defaults to 1 (local) and restype to 0 (task folders).
		viewType = intent.getIntExtra("PICTURE_PREVIEW_TYPE", 1);
		resType = intent.getIntExtra("restype", 0);
		imagePath = intent.getStringExtra("IMG_PATH");
		imageUrl = intent.getStringExtra("IMG_URL");
		originalButton.setVisibility(View.GONE);
		showProgressText(false);
		if (viewType == 0) {
			// The cache name comes from the URL's file name, so the same URL maps to the same path
			// and a later visit skips the download.
			String original = originalDir() + CommonUtils.getFileName(imageUrl);
			if (FileUtils.fileExists(original)) {
				imagePath = original;
				showLocalImage();
			} else {
				// 先下载预览图，失败时直接取原图
				imagePath = previewDir() + CommonUtils.getFileName(imageUrl);
				showLoading(true);
				new FileDownloader().download(imageUrl, imagePath, false, new PreviewFileCallback(this));
			}
		} else {
			showLocalImage();
		}
	}

	private String originalDir() {
		// Type 2 and any unknown type use the user temp dir, which previewDir also returns for
		// them, so their preview and original land in the same folder. Example: restype 1 puts
		// originals in the IM image dir and previews in the IM mid dir.
		switch (resType) {
		case 0:
			return CachePaths.getTaskImageDir();
		case 1:
			return CachePaths.getImImageDir();
		case 3:
			return CachePaths.getPostbarImageDir();
		case 4:
			return CachePaths.getLeaveImageDir();
		default:
			return CachePaths.getUserTempDir();
		}
	}

	private String previewDir() {
		switch (resType) {
		case 0:
			return CachePaths.getTaskImageMidDir();
		case 1:
			return CachePaths.getImImageMidDir();
		case 3:
			return CachePaths.getPostbarImageMidDir();
		case 4:
			return CachePaths.getLeaveImageMidDir();
		default:
			return CachePaths.getUserTempDir();
		}
	}

	/** 直接下载原图来显示 */
	void loadOriginalImage() {
		String path = originalDir() + CommonUtils.getFileName(imageUrl);
		// The flag is true here and false for the preview download in onCreate. path is passed to
		// PreviewDownloadCallback so it knows which file was written.
		new FileDownloader().download(imageUrl, path, true, new PreviewDownloadCallback(this, path));
	}

	/** 取原图的大小，底栏显示“查看原图(大小)” */
	void watchDownload() {
		final String url = imageUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// HEAD fetches only headers, so Content-Length gives the size without
					// downloading the image. getContentLength returns -1 when the header is
					// missing, and the check below skips that case.
					conn.setRequestMethod("HEAD");
					conn.setConnectTimeout(5000);
					int size = conn.getContentLength();
					conn.disconnect();
					if (size > 0) {
						// The size is stored in lastTapTime and is also sent as the message object
						// with what 0.
						lastTapTime = size;
						originalHandler.sendMessage(originalHandler.obtainMessage(0, Integer.valueOf(size)));
					}
				} catch (Exception e) {
					Logger.getInstance().error("original size " + e);
				}
			}
		}).start();
	}

	void showLocalImage() {
		// decodeFile returns null for a missing or undecodable file, and in that case the error
		// image is shown instead.
		Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			showErrorImage();
			return;
		}
		photoView.setImageBitmap(bitmap);
	}

	void showErrorImage() {
		photoView.setImageResource(R.drawable.preview_error);
	}

	void showLoading(boolean show) {
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void showProgressText(boolean show) {
		progressText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 下载原图时按钮上的进度 */
	void setDownloadProgress(int percent) {
		// For example, 42 shows "42%" on the original button; setOriginalProgress writes to the
		// separate progress text instead and makes it visible.
		originalButton.setText(percent + "%");
	}

	void setOriginalProgress(int percent) {
		showProgressText(true);
		progressText.setText(percent + "%");
	}

	void setProgressMessage(String message) {
		originalButton.setText(message);
	}

	void shareImage() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// Shares a file URI built from imagePath, so imagePath must point at a file already on
		// disk.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		startActivity(Intent.createChooser(share, getString(R.string.preview_share)));
	}

	/** 菜单：保存到目录、分享、删除 */
	final class ActionPopup {
		private final PopupWindow popupWindow;

		ActionPopup() {
			View content = LayoutInflater.from(PicturePreviewActivity.this).inflate(R.layout.preview_pop, null);
			content.findViewById(R.id.preview_pop_save).setOnClickListener(new PreviewSaveClickListener(PicturePreviewActivity.this));
			content.findViewById(R.id.preview_pop_share).setOnClickListener(new PreviewActionListener(PicturePreviewActivity.this));
			content.findViewById(R.id.preview_pop_delete).setOnClickListener(new PreviewForwardClickListener(PicturePreviewActivity.this));
			// Width spans the window and height wraps the three buttons; the popup is created once
			// and reused by every showPopup.
			popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
		}

		void showPopup() {
			// bottomBar serves only as the source of the window token; Gravity.BOTTOM with zero
			// offsets places the popup at the bottom of the window.
			popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
		}

		void dismissPopup() {
			popupWindow.dismiss();
		}
	}
}
