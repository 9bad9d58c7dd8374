/*
 * Drives the screen for downloading one attachment. onViewCreated reads the arguments, derives the
 * file id from the url and registers for download events and size broadcasts. If a file of the
 * expected size is already at the download path, it marks the download done; otherwise it starts
 * the download. Progress arrives by broadcast and state changes by EventBus, both filtered to this
 * file, and refreshButtons redraws the screen from downloadState. The click listeners get this
 * fragment and act through pause, resume, showInApp and downloadManager.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.util.FileUtils;

import com.velmemex.fishbone.AppConstants;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.download.FileDownloadServiceEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.PicturePreviewActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 附件下载界面：参数 url、name、size、attach_fullpath 和资源类型；经下载服务下载（文件 id 为 url
 * 的散列），可暂停、继续、取消，完成后打开
 */
public class AdjunctDownloadFragment extends BaseFragment {
	public static final String ADJUNCT_TYPE_KEY = "restype";
	/**
	 * Same key as ADJUNCT_TYPE_KEY, so either name reads the same argument.
	 */
	public static final String ARG_OPEN_TYPE = ADJUNCT_TYPE_KEY;

	/** 0 未下载 1 下载中 2 完成 3 暂停 -1 失败 */
	int downloadState;
	DownloadControl downloadManager = new DownloadControl();

	private String url;
	private String name;
	private long size;
	private String localPath;
	private int resType;
	private String fileUuid;

	private TextView stateButton;
	private TextView cancelButton;
	private TextView openButton;
	private TextView stateText;
	private ProgressBar progressBar;

	private final BroadcastReceiver sizeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts for this file are used, and only when the size is above 0, so there
			// is no division by zero.
			if (fileUuid.equals(intent.getStringExtra("fuuid")) && size > 0) {
				// Percent received, computed in long so that 100 times a large byte count cannot
				// overflow; 512 of 2048 bytes gives 25.
				progressBar.setProgress((int) (100L * intent.getLongExtra("size", 0) / size));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_adjunct_download, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments must be set before the view is created, with url present, since the file id is
		// hashed from it.
		Bundle args = getArguments();
		url = args.getString("url");
		name = args.getString("name");
		size = args.getLong("size");
		localPath = args.getString("attach_fullpath");
		resType = args.getInt(ADJUNCT_TYPE_KEY);
		fileUuid = CommonUtils.hashUrl(url);

		((TextView) view.findViewById(R.id.adjunct_dl_name)).setText(name);
		((TextView) view.findViewById(R.id.adjunct_dl_size)).setText(CommonUtils.formatSize(size));
		CommonUtils.setFileIcon(name, (ImageView) view.findViewById(R.id.adjunct_dl_icon));
		stateText = (TextView) view.findViewById(R.id.adjunct_dl_state_text);
		progressBar = (ProgressBar) view.findViewById(R.id.adjunct_dl_progress);
		stateButton = (TextView) view.findViewById(R.id.adjunct_dl_state);
		cancelButton = (TextView) view.findViewById(R.id.adjunct_dl_cancel);
		openButton = (TextView) view.findViewById(R.id.adjunct_dl_open);
		view.findViewById(R.id.adjunct_dl_back).setOnClickListener(new AdjunctDownloadPopClickListener(this));
		stateButton.setOnClickListener(new AdjunctDownloadStateClickListener(this));
		cancelButton.setOnClickListener(new AdjunctDownloadCancelClickListener(this));
		openButton.setOnClickListener(new AdjunctDownloadActionClickListener(this));
		stateText.setOnClickListener(new AdjunctDownloadRetryClickListener(this));

		// Both registrations are undone in onDestroyView, so each view creation pairs with one
		// destruction.
		EventBus.getDefault().register(this);
		baseActivity.registerReceiver(sizeReceiver, new IntentFilter(AppConstants.ACTION_DOWNLOAD_SIZE),
				Context.RECEIVER_NOT_EXPORTED);

		String path = getDownloadPath();
		// Only a file of exactly the expected length counts as done; a shorter one, such as a
		// partial download, goes to resume.
		if (FileUtils.fileExists(path) && new File(path).length() == size) {
			downloadState = 2;
		} else {
			resume();
		}
		refreshButtons();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		baseActivity.unregisterReceiver(sizeReceiver);
		super.onDestroyView();
	}

	public void onEventMainThread(FileDownloadServiceEvent event) {
		// Events for other files or other resource types are ignored.
		if (event.getResType() == resType && fileUuid.equals(event.getFileUuid())) {
			downloadState = event.getState();
			refreshButtons();
		}
	}

	/** 下载记录里的保存位置，没有记录时为参数给的位置 */
	String getDownloadPath() {
		String path = DatabaseManager.getInstance().getSettings()
				.querySavePath(ContactManager.getInstance().getCurrentUser().getUuid(), resType, fileUuid);
		// A null or empty saved path falls back to the attach_fullpath argument.
		return path == null || path.length() == 0 ? localPath : path;
	}

	void showInApp(String path) {
		Intent intent = new Intent(baseActivity, PicturePreviewActivity.class);
		intent.putExtra("IMG_PATH", path);
		intent.putExtra("PICTURE_PREVIEW_TYPE", 1);
		intent.putExtra("restype", resType);
		startActivity(intent);
	}

	void pause() {
		BaseApplication.getInstance().cancelDownload(resType, fileUuid);
		// Sets the paused state but does not redraw; the buttons change on the next refreshButtons
		// call.
		downloadState = 3;
	}

	void resume() {
		// If addTask returns false, the state stays as it was, and the buttons are still redrawn.
		if (downloadManager.start()) {
			downloadState = 1;
		}
		refreshButtons();
	}

	final void refreshButtons() {
		// Progress, the pause or resume button and cancel show only while downloading or paused,
		// and open shows only when done; in states 0 and -1 only the state text remains.
		progressBar.setVisibility(downloadState == 1 || downloadState == 3 ? View.VISIBLE : View.GONE);
		stateButton.setVisibility(downloadState == 1 || downloadState == 3 ? View.VISIBLE : View.GONE);
		// The button offers pause while downloading and resume in every other state.
		stateButton.setText(downloadState == 1 ? R.string.adjunct_dl_pause : R.string.adjunct_dl_resume);
		cancelButton.setVisibility(downloadState == 1 || downloadState == 3 ? View.VISIBLE : View.GONE);
		openButton.setVisibility(downloadState == 2 ? View.VISIBLE : View.GONE);
		switch (downloadState) {
		case 1:
			stateText.setText(R.string.doc_dl_state_downloading);
			break;
		case 2:
			stateText.setText(R.string.doc_dl_state_done);
			break;
		case 3:
			stateText.setText(R.string.doc_dl_state_paused);
			break;
		case -1:
			stateText.setText(R.string.doc_dl_state_failed);
			break;
		default:
			stateText.setText("");
			break;
		}
	}

	/** 经 BaseApplication 驱动下载服务 */
	final class DownloadControl {
		boolean start() {
			return BaseApplication.getInstance().addTask(resType, fileUuid, url, name, size);
		}

		/** 取消：停止并删除记录和未完成的文件 */
		void cancel() {
			// The path is read before the reset, while any saved path for this file can still be
			// queried.
			String path = getDownloadPath();
			BaseApplication.getInstance().resetDownload(resType, fileUuid);
			FileUtils.deleteFile(path);
			downloadState = 0;
			progressBar.setProgress(0);
			// Cancelling also closes the screen.
			popSelf();
		}
	}
}
