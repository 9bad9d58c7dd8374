/*
 * Shows one attachment's download page. It reads the URL, name, size, local path and resource type
 * from the fragment arguments and derives a file key from the URL, then either shows the file as
 * finished or starts a download through the application object. Completion and failure arrive as
 * DownloadEvent posts on the EventBus, filtered by resType and fileKey, and a progress broadcast
 * receiver is registered alongside. loadState (1 downloading, 2 done, 3 failed) drives the status
 * icon and decides whether onDestroy cancels the download. A finished image opens the picture
 * preview and closes this page; any other file reveals the download and action controls and asks
 * the parent MsgFragment to refresh.
 */
package com.velmemex.fishbone.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.data.ApiClient;
import com.velmemex.fishbone.download.DownloadEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.PicturePreviewActivity;
import com.velmemex.fishbone.ui.progress.DownloadProgressView;
import com.velmemex.fishbone.upload.db.DownloadManager;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.FileUtils;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.MimeUtils;
import com.velmemex.fishbone.util.NetworkUtil;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Locale;

public class AdjunctLookFragment extends BaseFragment {

	/**
	 * Argument key under which callers pass the resource type that onCreate reads into resType.
	 */
	public static String RES_TYPE_KEY="RESTYPE";
	// 传递过来的参数
	/**
	 * 附件地址
	 */
	private String attachUrl;

	/**
	 * 文件名
	 */
	private String fileName;

	/**
	 * 文件大小
	 */
	long fileSize = 1;

	/**
	 * 文件绝对路径
	 */
	private String fullPath;
	
	/**
	 * Resource type from the arguments. Together with fileKey and the current user's id, it
	 * identifies the stored download record and selects which DownloadEvents this page reacts to.
	 */
	int resType;
	/**
	 * Set from attachUrl by StringUtil.toFileKey in onCreate and compared case-insensitively with
	 * each event's key.
	 */
	String fileKey;
	
	/**
	 * 读取附件类型 1 下载中;2 加载完成；3 加载失败
	 */
	int loadState;

	/**
	 * 父Fragment
	 */
	private String fragmentName;

	private TextView openButton;

	private TextView titleView;

	private ImageView downloadButton;

	private ImageView fileIcon;

	private TextView nameView;

	private ProgressBar progressBar;

	private ImageView statusIcon;

	private TextView sizeView;
	
	private TextView actionView;
	
	/**
	 * Built around downloadButton in initViews; bindListeners later gives it the start, error and
	 * cancel callbacks.
	 */
	DownloadProgressView downloadHelper;

	/**
	 * Like the other type checks, this expects the lowercased extension with its leading dot, as
	 * getExtension returns it.
	 */
	private boolean isDocument(String extName) {
		return ".doc".equals(extName) || ".docx".equals(extName);
	}

	private boolean isArchive(String extName) {
		return ".rar".equals(extName) || ".zip".equals(extName);
	}

	private boolean isImage(String extName) {
		return ".png".equals(extName) || ".jpg".equals(extName);
	}

	private void setDownloadVisible(boolean isVisible) {
		if (isVisible) {
			downloadButton.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.GONE);
		}
	}
	
	final void setActionVisible(boolean isVisible){
		if (isVisible) {
			actionView.setVisibility(View.VISIBLE);
		} else {
			actionView.setVisibility(View.GONE);
		}
	}

	final void openPicturePreview(String filePath) {
		Intent intent = new Intent();
		intent.putExtra("IMG_PATH", filePath);
		intent.putExtra("PICTURE_PREVIEW_TYPE", 1);
		intent.putExtra("restype", resType);

		intent.setClass(getActivity(), PicturePreviewActivity.class);
		getActivity().startActivity(intent);
		finish();
	}

	/**
	 * Checks run in this order; anything unmatched, including a path with no dot (empty
	 * extension), gets the unknown icon.
	 */
	private void setFileIcon(String filePath) {
		String extName = getExtension(filePath);
		Logger.getInstance().i("extName:"+extName);
		if (isImage(extName)) { 
			fileIcon.setBackgroundResource(R.drawable.image_icon);
		} else if (isText(extName)) { 
			fileIcon.setBackgroundResource(R.drawable.text_icon);
		} else if (isApk(extName)) {
			fileIcon.setBackgroundResource(R.drawable.apk_icon);
		} else if (isArchive(extName)) {
			fileIcon.setBackgroundResource(R.drawable.archive_icon);
		} else if (isDocument(extName)) {
			fileIcon.setBackgroundResource(R.drawable.document_icon);
		} else if (isPresentation(extName)) {
			fileIcon.setBackgroundResource(R.drawable.ppt_icon);
		} else if (isSpreadsheet(extName)) {
			fileIcon.setBackgroundResource(R.drawable.excel_icon);
		} else {
			fileIcon.setBackgroundResource(R.drawable.unkonwn_icon);
		}
	}

	private void setFileName(String fileName) {
		titleView.setText(fileName);
		nameView.setText(fileName);
	}

	/**
	 * Must run before bindListeners and refreshStatus, which use these views and downloadHelper.
	 * The progress bar max of 100 matches the percentage that refreshStatus computes.
	 */
	private void initViews(View rootView) {
		openButton = (TextView) rootView.findViewById(R.id.lookfile_open_btn);
		titleView = (TextView) rootView.findViewById(R.id.lookfile_title);
		downloadButton = (ImageView) rootView
				.findViewById(R.id.lookfile_download_btn);
		fileIcon = (ImageView) rootView.findViewById(R.id.lookfile_file_icon);
		nameView = (TextView) rootView.findViewById(R.id.lookfile_file_name);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.lookfile_progressbar);
		statusIcon = (ImageView) rootView.findViewById(R.id.lookfile_opt_icon);
		sizeView = (TextView) rootView.findViewById(R.id.lookfile_big);

		actionView=(TextView) rootView.findViewById(R.id.lookfile_action);
		downloadHelper = new DownloadProgressView(host, downloadButton);
		hideDownloadButton();

		progressBar.setMax(100);
	}

	/**
	 * Each listener and callback is built with this fragment so it can reach its state. This
	 * method dereferences the views and downloadHelper, so it must follow initViews.
	 */
	private void bindListeners() {
		downloadHelper.setStartCallback(new DownloadStartCallback(this));
		downloadHelper.setErrorCallback(new DownloadErrorCallback(this));
		downloadHelper.setCancelCallback(new DownloadCancelCallback(this));
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		openButton.setOnClickListener(new OpenClickListener(this));
		fileIcon.setOnClickListener(new StatusIconClickListener(this));
		statusIcon.setOnClickListener(new ShareClickListener(this));
		
		actionView.setOnClickListener(new ActionClickListener2(this));
	}
	
	/**
	 * Sends the resolved local file to a chooser with a file URI and a MIME type from MimeUtils.
	 * Nothing happens if the file is not on disk yet.
	 */
	final void shareFile(){
		String filePath = getFilePath();
		File file = new File(filePath);
		if(file.exists()){
			Uri uri = Uri.parse("file:///"+filePath);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(MimeUtils.getMimeType(filePath));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_1)));
		}
	}

	private void hideDownloadButton() {
		downloadButton.setVisibility(View.GONE);
	}

	/**
	 * Chooses between showing the file as finished and resuming the download. The finished branch
	 * needs the local file length to equal fileSize and the stored status to be 2. For example, a
	 * 2048-byte file on disk with a stored status of 1 falls through and the download restarts.
	 */
	private void refreshStatus() {
		setFileIcon(fullPath);
		setFileName(fileName);
		String sizeStr = StringUtil.formatFileSize(fileSize);
		
		DownloadManager downloadManager = ApiClient.getInstance().getDownloadManager();
		//数据库中的下载记录
		int storState=downloadManager.getStatus(UserManager.getInstance().getCurrentUser().getId(), resType, fileKey);

		String filePath = getFilePath();
		if (FileUtils.isFileExists(filePath)) {
			//判断本地文件和数据库中的状态
			if (new File(filePath).length() == fileSize&&storState==2) {
				setProgress(100);
				setSizeText(sizeStr, sizeStr);
				markDone();
				setDownloadVisible(true);
				setActionVisible(true);
				return;
			}
		}
		// Not finished: hide the finished-state controls, show progress from the bytes already
		// recorded, then start or resume the download.
		setDownloadVisible(false);
		setActionVisible(false);
		long size = downloadManager.getDownloadedSize(filePath, attachUrl);
		// The multiplication is done in long, so large sizes do not overflow. For example, 512 of
		// 2048 bytes gives 25. A missing or zero attach_size shows 0.
		int progress = fileSize > 0 ? (int) (100 * size / fileSize) : 0;
		setProgress(progress);
		setSizeText(StringUtil.formatFileSize(size), sizeStr);
		startDownload();
	}

	/**
	 * Prefers the path stored by the download manager for the current user, resType and fileKey.
	 * With no logged-in user, or an empty stored path, it falls back to the fullPath argument.
	 */
	final String getFilePath() {
		DownloadManager downloadManager = ApiClient.getInstance().getDownloadManager();
		String filePath=null;
		if(UserManager.getInstance().getCurrentUser()!=null){
			filePath = downloadManager.getFilePath(UserManager.getInstance().getCurrentUser().getId(), resType, fileKey);
		}
		if(TextUtils.isEmpty(filePath)){
			filePath = fullPath;
		}
		return filePath;
	}

	private void showDownloadingIcon() {
		statusIcon.setImageResource(R.drawable.pause_icon);
	}

	private void showDoneIcon() {
		statusIcon.setImageResource(R.drawable.file_done_icon);
	}

	private void showFailedIcon() {
		statusIcon.setImageResource(R.drawable.reload_icon);
	}

	/**
	 * markDone, markFailed and markDownloading each set loadState and the matching status icon
	 * together.
	 */
	private void markDone() {
		loadState = 2;
		showDoneIcon();
	}

	final void markFailed() {
		// 设置为下载失败后的状态
		loadState = 3;
		showFailedIcon();
	}

	private void markDownloading() {
		loadState = 1;
		showDownloadingIcon();
	}

	/**
	 * Image files, as judged by StringUtil.isImageFile, go straight to the preview, which finishes
	 * this fragment. The parent is notified on either branch.
	 */
	private void onDownloadComplete() {
		markDone();
		String filePath = getFilePath();
		if(StringUtil.isImageFile(filePath)){
			openPicturePreview(filePath);
		}else{
			setDownloadVisible(true);
			setActionVisible(true);
		}
		notifyParentFragment();
	}

	/**
	 * Looks up the fragment tagged with the fragment_name argument. Only a MsgFragment is
	 * refreshed; any other type or a missing fragment is ignored.
	 */
	final void notifyParentFragment() {
		FragmentManager m = getFragmentManager();
		if (m != null) {
			Fragment f = m.findFragmentByTag(fragmentName);
			if (f instanceof MsgFragment) {
				((MsgFragment) f).refreshAdapter();
			}
		}
	}

	/**
	 * Marks the state as downloading first. It then switches to failed, with a toast, if there is
	 * no network or the application's startDownload returns false.
	 */
	final void startDownload() {
		markDownloading();
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if(!BaseApplication.getInstance().startDownload(resType,fileKey, fileName, fullPath, attachUrl, fileSize)){
				ToastUtil.showError(R.string.downloading_1);
				markFailed();
			}
		} else {
			
			ToastUtil.showError(R.string.no_network_1);
			markFailed();
		}
	}

	final void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	final void setSizeText(String nowSize, String totalSize) {
		sizeView.setText(nowSize + "/" + totalSize);
	}

	/**
	 * Returns the text from the last dot, lowercased; for example, "Report.DOCX" gives ".docx". A
	 * name with no dot gives an empty string, which matches no type check.
	 */
	private String getExtension(String fileName) {
		int index = fileName.lastIndexOf(".");
		return (index < 0) ? "" : fileName.substring(index).toLowerCase(
				Locale.getDefault());
	}

	private boolean isApk(String extName) {
		return ".apk".equals(extName);
	}

	private boolean isText(String extName) {
		return ".txt".equals(extName);
	}

	private boolean isSpreadsheet(String extName) {
		return ".xls".equals(extName) || ".xlsx".equals(extName);
	}

	private boolean isPresentation(String extName) {
		return ".ppt".equals(extName) || ".pptx".equals(extName);
	}

	/**
	 * Cancels by resType and fileKey, the same pair used to start the download.
	 */
	public void cancelDownload() {
		BaseApplication.getInstance().cancelDownload(resType,fileKey);
	}

	/**
	 * Registered for the progressing broadcast in onViewCreated and unregistered in onDestroy.
	 */
	BroadcastReceiver progressReceiver = new ProgressReceiver(this);

	/**
	 * Missing string keys default to empty and a missing attach_size becomes 0. With no arguments
	 * at all, the fields keep their defaults and fileSize stays 1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments != null) {
			attachUrl = arguments.getString("attach_url", "");
			fileName = arguments.getString("name", "");
			fileSize = arguments.getLong("attach_size");
			fullPath = arguments.getString("attach_fullpath", "");
			fragmentName = arguments.getString("fragment_name");
			resType = arguments.getInt(RES_TYPE_KEY);
			fileKey =StringUtil.toFileKey(attachUrl);
		}
		Logger.getInstance().i(fullPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.look_attachment, container, false);
		return view;
	}

	/**
	 * Only a download still in state 1 is cancelled, so a finished or failed one is left alone.
	 * The unregister calls pair with the registrations made in onViewCreated.
	 */
	@Override
	public void onDestroy() {
		if (1 == loadState) {
			cancelDownload();
		}
		EventBus.getDefault().unregister(this);
		host.unregisterReceiver(progressReceiver);
		super.onDestroy();
	}
	
	/**
	 * Events for other files are skipped by comparing resType and key. Status 2 completes the
	 * download; -1 shows an error, cancels and marks failed; any other status is ignored here.
	 */
	public void onEventMainThread(DownloadEvent event) {
		Logger.getInstance().d(event.getKey()+event.getResType()+event.getStatus());
		if (event != null&&event.getResType()==resType&&event.getKey().equalsIgnoreCase(fileKey)) {
			switch (event.getStatus()) {
			case 2: // 成功
				onDownloadComplete();
				break;
			case -1: // 失败
				ToastUtil.showError(R.string.download_failed);
				cancelDownload();
				markFailed();
				break;
			default:break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Order matters: views, then listeners, then refreshStatus, which may already start a
	 * download. The bus and receiver are registered only after that.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
		refreshStatus();
		EventBus.getDefault().register(this);
		IntentFilter filter=new IntentFilter("com.velmemex.fishbone.service.intent.broadcast.progressing");
		host.registerReceiver(progressReceiver,filter);
	}

}
