/*
 * Browses document folders. The root instance lists two fixed entries for own and company
 * documents, followed by cached shares that a fresh request later replaces; any other instance
 * loads one folder by uuid and file type. Requests to ZenvoViaManager report back through Handler
 * callbacks, and a loading indicator covers each request. Download state arrives through EventBus
 * on background threads and from a worker thread that counts unfinished downloads; all of them
 * send messages to mHandler, whose callback is ZenvoViaDownloadHandler.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.zenvovia.CompanyDocItem;
import app.zenvovia.ZenvoViaManager;
import app.zenvovia.DocFileType;
import app.zenvovia.DocItem;
import app.zenvovia.MyDocItem;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.ToastUtil;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.download.DownloadingNumChangeEvent;
import com.velmemex.fishbone.download.FileDownloadServiceEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.FileListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ZenvoViaFragment extends BaseFragment {

    private ListView listView;
    private TextView titleView;
    private ImageView downloadRecordButton;
    private LinearLayout emptyLayout;
    private LinearLayout errorLayout;
    private TextView emptyHintView;
    private TextView shareButton;
    private TextView downloadingBadge;

    private DocFileType fileType;
    private boolean isRoot = false;
    private String mUuid = null;

    FileListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // folderDepth is static and shared by every instance. Each increment here is matched by
        // the decrement in onDestroy, so it counts instances between those two callbacks; the root
        // plus two opened subfolders gives 3.
        ZenvoViaManager.folderDepth++;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_center, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        ZenvoViaManager.folderDepth--;
        // Registration happens in onViewCreated but is removed only here. The isRegistered check
        // there prevents a second registration when the view is rebuilt for the same instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. initView fills the fields that initData writes the title into and that
        // setListener and setData use. setData must follow initData because it branches on isRoot,
        // mUuid and fileType.
        initView(view);
        initData();
        setListener();
        setData();
        startDownloadCountThread();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setData() {

        // A new adapter is built each time the view is created, so the list is refilled from
        // scratch rather than kept across view rebuilds.
        adapter = new FileListAdapter(baseActivity, getTag());
        listView.setAdapter(adapter);
        if (isRoot) {
            // Root level: fixed entries for own and company documents, then cached shares
            adapter.setShowOwner(isRoot);
            ArrayList files = new ArrayList();
            MyDocItem myDoc = new MyDocItem();
            myDoc.setFolder(true);
            myDoc.setName("我的文档");
            myDoc.setUuid("");
            CompanyDocItem companyDoc = new CompanyDocItem();
            companyDoc.setFolder(true);
            companyDoc.setName("公司的文档");
            companyDoc.setUuid("");

            files.add(myDoc);
            files.add(companyDoc);

            // Cached shares go after the fixed entries at indexes 0 and 1. ZenvoViaShareHandler
            // depends on this layout when it drops everything from index 2.
            files.addAll(ZenvoViaManager.getInstance().loadListFromCache());
            adapter.setItems(files);
            refreshEmptyHint();
            // The indicator stays until ZenvoViaShareHandler closes it, which it does on both
            // success and failure.
            showLoadingOnImageView(R.id.loading_container);

            // The Handler is created in onViewCreated, so its callback runs on the main thread's
            // Looper.
            Handler sharedHandler = new Handler(new ZenvoViaShareHandler(this));
            ZenvoViaManager.getInstance().requestSharedRoot(sharedHandler);
        } else {
            loadFolderContents();
        }
    }

    /**
     * EventBus delivers this on a background thread, so the database count can run here. The
     * result reaches mHandler 300 ms later as the same what-1 "num" message that the count thread
     * sends.
     */
    public void onEventBackgroundThread(DownloadingNumChangeEvent event) {
        if (event != null && event.getTaskType() == 2) {
            Logger.getInstance().info("center list DownloadingNumChangeEvent");
            int num = DatabaseManager.getInstance().getSettings().countUnfinished(2, ContactManager.getInstance().getCurrentUser().getUserId());

            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("num", num);
            msg.setData(bundle);
            mHandler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * Only task type 2 events pass. Each one sends a what-0 message with the file uuid and state,
     * and state 2 also adds the fresh unfinished count under "num".
     */
    public void onEventBackgroundThread(FileDownloadServiceEvent event) {
        Logger.getInstance().info((event.getFileUuid() + event.getTaskType() + event.getState()));
        if (event != null && event.getTaskType() == 2) {
            final Message msg = Message.obtain();
            msg.what = 0;
            Bundle bundle = new Bundle();

            if (event.getState() == 2) {
                int downLoadingNum = DatabaseManager.getInstance().getSettings().countUnfinished(2, ContactManager.getInstance().getCurrentUser().getUserId());
                bundle.putInt("num", downLoadingNum);
            }
            bundle.putString("fuuid", event.getFileUuid());
            bundle.putInt("state", event.getState());

            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    private void setListener() {

        ZenvoViaClickListener listener = new ZenvoViaClickListener(this);
        titleView.setOnClickListener(listener);
        downloadRecordButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
    }

    /**
     * A plain thread keeps the database query in ZenvoViaDownloadCountRunnable off the main
     * thread. The thread reports back only through mHandler.
     */
    private void startDownloadCountThread() {
        Thread loadTask = new Thread(new ZenvoViaDownloadCountRunnable(this));
        loadTask.start();
    }

    /**
     * Without arguments the defaults stay: isRoot false, mUuid null and fileType unset. Only a
     * non-root folder replaces the title.
     */
    private void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isRoot = bundle.getBoolean("root");
            mUuid = bundle.getString("uuid");
            fileType = DocFileType.fromValue(bundle.getInt("file_type"));
            String folderName = bundle.getString("folder_name");
            if (!isRoot) {
                titleView.setText(folderName);
            }
        }
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view_files);
        titleView = (TextView) view.findViewById(R.id.top_bar_title);
        downloadRecordButton = (ImageView) view.findViewById(R.id.download_record);

        // The footer holds the summary hint. Adding it with isSelectable false keeps taps on it
        // out of the list's item click handling.
        View footer = LayoutInflater.from(mApplication).inflate(R.layout.layout_empty_files_hint, null);
        emptyHintView = (TextView) footer.findViewById(R.id.text_empty_hint);
        listView.addFooterView(footer, null, false);

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);

        shareButton = (TextView) view.findViewById(R.id.share_button);
        downloadingBadge = (TextView) view.findViewById(R.id.text_notification_count);

        titleView.setMaxWidth(DisplayUtil.getScreenWidth() / 5 * 3);
    }

    /**
     * A what of 0 carries the new file list in obj, which replaces the rows; an empty result shows
     * the empty layout and a non-empty one hides both layouts. Any other what is treated as a
     * failure and shows the error layout, so at most one of the two is ever visible.
     */
    final void onLoadResult(Message msg) {
        closeLoadingOnImageView(R.id.loading_container);
        if (msg.what == 0) {
            ArrayList files = (ArrayList) msg.obj;
            adapter.replaceItems(files);
            refreshEmptyHint();
            if (adapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    final void loadFolderContents() {

        // Each known type shows the loading indicator and sends its request with its own relay
        // callback. Any other type does neither.
        switch (fileType) {
            case COMPANY_FILE:
                showLoadingOnImageView(R.id.loading_container);
                ZenvoViaManager.getInstance().requestCompanyList(mUuid, new Handler(new ZenvoViaMessageRelayOne(this)));
                break;
            case MY_FILE:
                showLoadingOnImageView(R.id.loading_container);
                ZenvoViaManager.getInstance().requestPrivateList(mUuid, new Handler(new ZenvoViaMessageRelayTwo(this)));
                break;
            case SHARE_FILE:
                showLoadingOnImageView(R.id.loading_container);
                ZenvoViaManager.getInstance().requestShareList(mUuid, new Handler(new ZenvoViaMessageRelayThree(this)));
                break;
            default:
                break;
        }
    }

    /**
     * Field initializers run during construction, so this Handler binds to the Looper of the
     * thread that constructs the fragment. The count thread and the background event methods post
     * to it.
     */
    Handler mHandler = new Handler(new ZenvoViaDownloadHandler(this));

    /**
     * Any positive count is shown as text; for example, 3 shows "3". Zero or a negative count
     * hides the badge.
     */
    final void updateDownloadingBadge(int num) {
        if (num > 0) {
            downloadingBadge.setVisibility(View.VISIBLE);
            downloadingBadge.setText("" + num);
        } else {
            downloadingBadge.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty also covers null, so a null summary hides the hint just like an empty one.
     */
    final void refreshEmptyHint() {
        String summary = adapter.buildSummary();
        if (!TextUtils.isEmpty(summary)) {
            emptyHintView.setText(summary);
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            emptyHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when the download was started, and -1 when there is no network or startDownload
     * refuses it; each failure shows its own toast. Task type 2 matches the type the event
     * handlers filter on. A started file is set to state 1 in the adapter right away.
     */
    public int downloadFile(DocItem fileItem) {

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (!BaseApplication.getInstance().startDownload(2, fileItem)) {
                ToastUtil.showShortToast(R.string.fail_start_download_doc);
                return -1;
            } else {
                adapter.updateItemState(fileItem.getUuid(), 1);
            }
        } else {
            ToastUtil.showShortToast(R.string.draft_create_empty_no_connection);
            return -1;
        }

        return 0;
    }
}
