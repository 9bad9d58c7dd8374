/*
 * Shows document download records in a three-page ViewPager with matching tab titles, a sliding
 * indicator and count labels. Each count label is enabled according to its page's
 * DownloadRecordAdapter. onViewCreated looks up the views, installs the pager adapter and the page
 * and click listeners, then subscribes to EventBus and registers a broadcast receiver;
 * onDestroyView undoes both. The pages list holds one adapter per pager position, and the
 * visibility, count and event methods all index it by that position. FileDownloadServiceEvent
 * updates mark a record failed or remove it, and file paths are deleted either through
 * DeleteFilesTask or directly with FileUtils.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DeleteFilesTask;
import app.util.DisplayUtil;
import app.util.FileUtils;
import app.util.Logger;
import app.util.ToastUtil;

import com.velmemex.fishbone.AppConstants;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.download.FileDownloadServiceEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.DownloadRecordAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class DocDLRcordFragment extends BaseFragment {


    ViewPager mViewPager;
    /**
     * Indexed by pager position 0 to 2, and each reader casts the entry to DownloadRecordAdapter.
     * updateListVisibility and updateTabCounts treat a null entry as an empty page.
     */
    ArrayList pages;

    private Animation indicatorAnimation;
    private TextView titleView;
    private TextView taskTab;
    private TextView pausedTab;
    private TextView finishedTab;
    private ImageView tabIndicator;

    /**
     * These count labels are enabled or greyed by updateTabCounts. They are separate from the
     * three tab titles that selectTab colours.
     */
    private TextView taskTabView, pausedTabView, finishedTabView;
    private LinearLayout emptyLayout;
    private LinearLayout listContainer;
    private View divider;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView. The two must stay paired, because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    BroadcastReceiver downloadReceiver = new DocDLRecordDownloadReceiver(this);
    /**
     * Width in pixels of one tab and of the indicator, set by setTabIndicatorWidth. On a
     * 1080-pixel screen it is 360.
     */
    int offset;

    /**
     * Resets each given view to the unselected grey. A null varargs array is skipped.
     */
    private void setTextColors(TextView... textViews) {
        int color = getResources().getColor(R.color.color_999999);
        if (textViews != null) {
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setTextColor(color);
            }
        }
    }

    /**
     * An enabled label gets the dark text colour and a disabled one the light grey, so the colour
     * always follows the enabled state. The paused and finished setters below follow the same
     * pattern.
     */
    private void setTaskTabEnabled(boolean enabled) {
        taskTabView.setEnabled(enabled);
        if (enabled) {
            taskTabView.setTextColor(mApplication.getResources().getColor(
                    R.color.color_3c3e42));
        } else {
            taskTabView.setTextColor(mApplication.getResources().getColor(
                    R.color.color_c8c8c8));
        }
    }

    private void setPausedTabEnabled(boolean enabled) {
        pausedTabView.setEnabled(enabled);
        if (enabled) {
            pausedTabView.setTextColor(mApplication.getResources().getColor(
                    R.color.color_3c3e42));
        } else {
            pausedTabView.setTextColor(mApplication.getResources().getColor(
                    R.color.color_c8c8c8));
        }
    }

    private void setFinishedTabEnabled(boolean enabled) {
        finishedTabView.setEnabled(enabled);
        if (enabled) {
            finishedTabView.setTextColor(mApplication.getResources().getColor(
                    R.color.color_3c3e42));
        } else {
            finishedTabView.setTextColor(mApplication.getResources().getColor(
                    R.color.color_c8c8c8));
        }
    }

    /**
     * flag is the deletion result: true shows the success toast, false the failure toast.
     */
    final void showRecordResult(boolean flag){
        if(flag){
            ToastUtil.showShortToast(R.string.success_remove_download_record);
        }else{
            ToastUtil.showShortToast(R.string.fail_remove_download_record);
        }
    }

    /**
     * All three titles are reset to grey first and only the selected one is darkened. An index
     * outside 0 to 2 therefore leaves every title grey.
     */
    final void selectTab(int selectIndex) {
        int color = getResources().getColor(R.color.color_3c3e42);
        setTextColors(taskTab, pausedTab, finishedTab);
        switch (selectIndex) {
            case 0:
                taskTab.setTextColor(color);
                break;
            case 1:
                pausedTab.setTextColor(color);
                break;
            case 2:
                finishedTab.setTextColor(color);
                break;
            default:
                break;

        }
    }

    final void moveIndicator(int formX, int toX) {
        // Only x moves. For example, with offset 360, moveIndicator(0, 720) slides the bar from
        // the first tab to the third.
        indicatorAnimation = new TranslateAnimation(formX, toX, 0, 0);
        indicatorAnimation.setDuration(200);
        // setFillAfter keeps the indicator at its end position after the 200 ms run; without it
        // the view would jump back to its start.
        indicatorAnimation.setFillAfter(true);
        tabIndicator.startAnimation(indicatorAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_doc_download_record, container, false);
        return view;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.pager);

        titleView = (TextView) view.findViewById(R.id.doc_dl_record_title);

        taskTab = (TextView) view.findViewById(R.id.tv_task_tab);
        pausedTab = (TextView) view.findViewById(R.id.tv_paused_tab);
        finishedTab = (TextView) view.findViewById(R.id.tv_finished_tab);
        tabIndicator = (ImageView) view.findViewById(R.id.img_tab_indicator);

        taskTabView = (TextView) view.findViewById(R.id.tv_task_no);
        pausedTabView = (TextView) view.findViewById(R.id.tv_paused_no);
        finishedTabView = (TextView) view.findViewById(R.id.tv_finished_no);

        emptyLayout = (LinearLayout) view.findViewById(R.id.doc_dl_empty_layout);
        listContainer = (LinearLayout) view.findViewById(R.id.list_container);
        divider = view.findViewById(R.id.view_divier);

        // Integer division runs first. On a 1081-pixel screen, 1081 / 5 = 216, and times 3 gives a
        // maximum title width of 648.
        titleView.setMaxWidth(DisplayUtil.getScreenWidth() / 5 * 3);
        titleView.setText("下载记录");

        setTabIndicatorWidth();
        // setPagerAdapter also highlights the first tab, so the title colours match page 0 from
        // the start.
        setPagerAdapter();

    }

    /**
     * Uses getView(), so it can run only after onCreateView has returned the view, as it does in
     * onViewCreated. One DocDLRecordClickListener is shared by the title, the back button and both
     * sets of tab views.
     */
    private void setListener() {
        mViewPager.setOnPageChangeListener(new DocDLRecordPageListener(this));

        DocDLRecordClickListener listener = new DocDLRecordClickListener(this);

        titleView.setOnClickListener(listener);
        getView().findViewById(R.id.doc_dl_back).setOnClickListener(listener);
        taskTabView.setOnClickListener(listener);
        pausedTabView.setOnClickListener(listener);
        finishedTabView.setOnClickListener(listener);
        taskTab.setOnClickListener(listener);
        pausedTab.setOnClickListener(listener);
        finishedTab.setOnClickListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setListener, because the listener setup dereferences the views
        // that initView looks up.
        initView(view);
        setListener();
        // Paired with the unregister in onDestroyView, so each view lifetime subscribes exactly
        // once.
        EventBus.getDefault().register(this);

        // Download progress arrives as the service's ACTION_DOWNLOAD_SIZE broadcasts, alongside
        // the EventBus events.
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_DOWNLOAD_SIZE);
        baseActivity.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        baseActivity.unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    private void setPagerAdapter() {

        DocDLRecordPagerAdapter adapter = new DocDLRecordPagerAdapter(this);

        mViewPager.setAdapter(adapter);
        selectTab(0);
    }

    private void setTabIndicatorWidth() {
        // The indicator spans one of the three tabs
        offset = DisplayUtil.getScreenWidth() / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                offset, DisplayUtil.dip2px(2));
        tabIndicator.setLayoutParams(params);
    }

    /**
     * A non-empty adapter shows the pager, list container and divider and hides the empty layout.
     * A null or empty adapter does the reverse, so exactly one of the two states is visible.
     */
    public void updateListVisibility(int index) {
        DownloadRecordAdapter adapter = (DownloadRecordAdapter) pages.get(index);
        if (adapter != null && adapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

    }

    /**
     * The task and paused labels both follow the unfinished count, and the finished label follows
     * the completed count. For example, 3 unfinished and 0 completed enables the first two labels
     * and greys the third. A null adapter greys all three.
     */
    public void updateTabCounts(int index) {
        DownloadRecordAdapter adapter = (DownloadRecordAdapter) pages.get(index);
        if (adapter != null) {
            int unfinishedNum = adapter.countUnfinished();
            int finishNum = adapter.countCompleted();
            Logger.getInstance().info("unfinishedNum=" + unfinishedNum + " finishNum=" + finishNum);
            if (unfinishedNum > 0) {
                setPausedTabEnabled(true);
                setTaskTabEnabled(true);
            } else {
                setPausedTabEnabled(false);
                setTaskTabEnabled(false);
            }

            if (finishNum > 0) {
                setFinishedTabEnabled(true);
            } else {
                setFinishedTabEnabled(false);
            }
        } else {
            setPausedTabEnabled(false);
            setTaskTabEnabled(false);
            setFinishedTabEnabled(false);
        }
    }

    /**
     * Deletes the file at path. File.length() is 0 for a missing file, so such a path takes the
     * direct branch.
     */
    public void openFile(String path) {
        File file = new File(path);
        long size = file.length();

        // Files larger than 2 MB are handled in a background task
        if (size > 2 * 1024 * 1024) {
            ArrayList filePath = new ArrayList();
            filePath.add(path);
            DeleteFilesTask task = new DeleteFilesTask(this, filePath, new DocDLRecordLoadListener(this));
            task.execute();
        } else {
            boolean flag = FileUtils.deleteFileAndScan(path);
            showRecordResult(flag);
        }
    }

    /**
     * EventBus calls this on the main thread, so the adapters can be changed directly. Task type 0
     * maps to page 2 and type 1 to page 1; type 4 is ignored, and any other type falls to page 0.
     */
    public void onEventMainThread(FileDownloadServiceEvent event) {
        Logger.getInstance().debug((event.getFileUuid() + event.getTaskType() + event.getState()));
        if (event != null) {
            int position = 0;
            switch (event.getTaskType()) {
                case 0:
                    position = 2;
                    break;
                case 1:
                    position = 1;
                    break;
                case 4:
                    return;
                default:
                    break;
            }
            // State -1 marks the record failed and state 2 removes it from that page. Other states
            // leave the page unchanged.
            switch (event.getState()) {
                case -1:
                    ((DownloadRecordAdapter) pages.get(position)).markFailed(event.getFileUuid());
                    break;
                case 2:
                    ((DownloadRecordAdapter) pages.get(position)).removeTask(event.getFileUuid());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delegates to the application object, which takes its arguments in the opposite order, type
     * first.
     */
    public boolean isFileDownloaded(String fileUUid, int type) {
        return BaseApplication.getInstance().isFileDownloaded(type, fileUUid);
    }

    public void setFileState(String fileUuid, int type) {
        BaseApplication.getInstance().setFileState(type, fileUuid);
    }

    /**
     * Uses the same task as the large-file branch of openFile, but for a whole list of paths, with
     * DocDLRecordLoadListenerWithClose handling the result.
     */
    public void startScan(ArrayList openFilePaths) {
        DeleteFilesTask task = new DeleteFilesTask(this, openFilePaths, new DocDLRecordLoadListenerWithClose(this));
        task.execute();
    }
}
