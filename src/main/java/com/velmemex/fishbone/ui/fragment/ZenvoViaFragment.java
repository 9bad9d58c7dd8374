/*
 * A file-list screen that runs in two modes chosen by its arguments. In root mode it shows two
 * fixed folders and the cached files straight away, then asks DocManager for the root list.
 * Otherwise it loads company, personal or shared files for one folder. Results and download events
 * reach the UI as Messages posted to mHandler, and handleResult applies a result to the adapter
 * and to the empty and error layouts. The fragment increments DocManager.instanceCount in
 * onCreate, decrements it in onDestroy, and stays subscribed to EventBus in between.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.data.ApiClient;
import com.velmemex.fishbone.doc.CompanyDocFolder;
import com.velmemex.fishbone.doc.DocFile;
import com.velmemex.fishbone.doc.DocManager;
import com.velmemex.fishbone.doc.FileType;
import com.velmemex.fishbone.doc.MyDocFolder;
import com.velmemex.fishbone.download.DownloadEvent;
import com.velmemex.fishbone.download.DownloadingNumChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.DocAdapter;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.NetworkUtil;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 文档中心
 */
public class ZenvoViaFragment extends BaseFragment {

	/**
	 * INVISIBLE rather than GONE keeps the spinner's space in the layout when it stops.
	 */
	final void showLoading(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(loadingAnim);
		} else {
			loadingView.setVisibility(View.INVISIBLE);
			loadingView.clearAnimation();
		}
	}

	/**
	 * Zero or a negative count hides the badge, and any positive count is shown as plain text.
	 */
	final void setBadgeCount(int count) {
		if (count > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(count + "");
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	private static final String KEY_ROOT = "root",
			KEY_FOLDER_UUID = "uuid", KEY_FOLDER = "folder_name",
			KEY_FILETYPE = "file_type";

	public ZenvoViaFragment() {

	}

	private TextView titleView;
	private ImageView backView;
	private ImageView loadingView;
	private Animation loadingAnim;
	private ListView listView;
	private TextView footerView;

	private TextView retryView;

	private LinearLayout emptyLayout;

	private LinearLayout errorLayout;

	private TextView badgeView;

	DocAdapter fileAdapter;
	private boolean isRoot = false;
	private String folderUuid = null;
	private FileType fileType;
	Handler mHandler = new FragmentHandler(this);

	/**
	 * A what other than 0 means failure and shows the error layout. With 0, msg.obj must be an
	 * ArrayList of DocFile, which replaces the adapter's files before the footer and the empty or
	 * list state are updated.
	 */
	private void handleResult(Message msg) {
		showLoading(false);
		if (msg.what != 0) {
			emptyLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			@SuppressWarnings("unchecked") ArrayList<DocFile> items = (ArrayList<DocFile>) msg.obj;
			fileAdapter.updateFiles(items);
			updateFooter();
			if (fileAdapter.getCount() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
			}
		}
	}

	private void bindViews(View root) {
		listView = (ListView) root.findViewById(R.id.doc_list);
		titleView = (TextView) root.findViewById(R.id.title);
		backView = (ImageView) root.findViewById(R.id.back_image);
		loadingView = (ImageView) root.findViewById(R.id.loading);
		loadingAnim = AnimationUtils.loadAnimation(context,
				R.anim.refresh_animation);
		View footerRoot = LayoutInflater.from(context).inflate(
				R.layout.item_file_center_footer, null);
		footerView = (TextView) footerRoot.findViewById(R.id.footer_text);
		listView.addFooterView(footerRoot, null, false);
		emptyLayout = (LinearLayout) root.findViewById(R.id.empty_layout);
		errorLayout = (LinearLayout) root.findViewById(R.id.error_layout);
		retryView = (TextView) root.findViewById(R.id.retry_button);
		badgeView = (TextView) root.findViewById(R.id.badge);

		// Limits the title to three fifths of the screen, dividing first. For example, a width of
		// 1080 gives 1080/5 = 216, and 216*3 = 648px.
		titleView.setMaxWidth(DensityUtil.getScreenWidth()
				/ 5 * 3);
	}

	private void bindListeners() {
		NavClickListener listener = new NavClickListener(this);
		titleView.setOnClickListener(listener);
		backView.setOnClickListener(listener);
		retryView.setOnClickListener(listener);
	}

	/**
	 * A new adapter is made on each call and tagged with this fragment's tag. In root mode the two
	 * fixed folders stay at the top, with an empty uuid each, and are followed by the cached files
	 * so that something shows before loadRootFiles answers.
	 */
	private void loadContent() {
		fileAdapter = new DocAdapter(activity,
				this.getTag());
		listView.setAdapter(fileAdapter);
		if (isRoot) {
			fileAdapter.setRoot(isRoot);
			ArrayList<DocFile> rootFiles = new ArrayList<DocFile>();
			MyDocFolder myFolder = new MyDocFolder();
			myFolder.setFolder(true);
			myFolder.setName("我的文档");
			myFolder.setUuid("");
			CompanyDocFolder companyFolder = new CompanyDocFolder();
			companyFolder.setFolder(true);
			companyFolder.setName("公司的文档");
			companyFolder.setUuid("");
			rootFiles.add(myFolder);
			rootFiles.add(companyFolder);
			rootFiles.addAll(DocManager.getInstance()
					.getCachedFiles());
			fileAdapter.setFiles(rootFiles);
			updateFooter();
			showLoading(true);
			DocManager.getInstance().loadRootFiles(
					new FileListCallback(this));
		} else {
			loadByFileType();
		}
	}

	/**
	 * Must run after bindViews because it writes to titleView. A missing file_type key reads as 0
	 * before FileType.fromValue. In root mode the title text is left as it is.
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			isRoot = arguments.getBoolean(KEY_ROOT);
			folderUuid = arguments.getString(KEY_FOLDER_UUID);
			fileType = FileType.fromValue(arguments.getInt(KEY_FILETYPE));
			String folderName = arguments.getString(KEY_FOLDER);
			if (!isRoot) {
				titleView.setText(folderName);
			}
		}
	}

	private void startLoading() {
		new Thread(new LoadRunnable(this)).start();
	}

	/**
	 * Each known type turns on the spinner and hands folderUuid to a different DocManager loader.
	 * Any other type loads nothing and shows no spinner.
	 */
	final void loadByFileType() {
		switch (fileType) {
		case COMPANY_FILE:
			showLoading(true);
			DocManager.getInstance().loadCompanyFiles(
					folderUuid, new FolderCallback(this));
			break;
		case MY_FILE:
			showLoading(true);
			DocManager.getInstance().loadMyFiles(
					folderUuid, new SharedCallback(this));
			break;
		case SHARE_FILE:
			showLoading(true);
			DocManager.getInstance().loadSharedFiles(
					folderUuid, new DownloadedCallback(this));
			break;

		default:
			break;
		}
	}

	final void updateFooter() {
		String footer = fileAdapter.getFooterText();
		if (!TextUtils.isEmpty(footer)) {
			footerView.setText(footer);
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交文件任务，成功返回0，否则返回-1
	 * 
	 * @param file
	 */
	public int saveFile(DocFile file) {
		// Returns 0 only when the network is up and the application accepts task type 2, the same
		// type the download events below filter on. The file's adapter state is then set to 1.
		// Otherwise a toast explains why and the result stays -1.
		int result = -1;
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			boolean start = BaseApplication.getInstance().addTask(
					2, file);
			if (!start) {
				ToastUtil.show(R.string.file_reach_max);
			} else {
				fileAdapter.setFileState(file.getUuid(), 1);
				result = 0;
			}
		} else {
			ToastUtil.show(R.string.no_network);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DocManager.instanceCount++;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doc_center, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		readArguments();
		bindListeners();
		loadContent();
		startLoading();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault()
					.register(this);
		}
	}

	@Override
	public void onDestroy() {
		DocManager.instanceCount--;
		EventBus.getDefault()
				.unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs on an EventBus background thread, so it queries the file database here and passes only
	 * the count, under "num", to the handler as what 1. Sending it 300ms later delays the badge
	 * update.
	 */
	public void onEventBackgroundThread(DownloadingNumChangeEvent event) {
		if (event != null
				&& event.getTaskType() == 2) {
			Logger.getInstance()
					.i("center list DownloadingNumChangeEvent");
			int totalDownloading = ApiClient
					.getInstance()
					.getFileDb()
					.countFiles(2,
							UserManager.getInstance()
									.getCurrentUser()
									.getUuid());
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putInt("num", totalDownloading);
			msg.setData(data);
			mHandler.sendMessageDelayed(msg, 300);
		}
	}

	/**
	 * Posts what 0 with the file uuid and state. The downloading count is looked up and added only
	 * when the state is 2.
	 */
	public void onEventBackgroundThread(DownloadEvent event) {
		Logger.getInstance()
				.i(event.getFileUuid() + event.getTaskType() + event.getState());
		if (event != null
				&& event.getTaskType() == 2) {
			Message msg = Message.obtain();
			msg.what = 0;
			Bundle data = new Bundle();
			if (event.getState() == 2) {
				int totalDownloading = ApiClient
						.getInstance()
						.getFileDb()
						.countFiles(2,
								UserManager.getInstance()
										.getCurrentUser()
										.getUuid());
				data.putInt("num", totalDownloading);
			}
			data.putString("fuuid", event.getFileUuid());
			data.putInt("state", event.getState());
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

}
