/*
 * Shows download records in a three-page ViewPager with a tab row, a sliding cursor under the
 * tabs, and buttons to start all, pause all and clear finished downloads. Each page is backed by
 * one DownloadRecordAdapter in downloadLists, indexed by tab position. updateEmptyState and
 * updateButtons read the adapter at a given index to toggle the empty layout and the enabled state
 * of the three buttons. Download events arrive on the main thread through EventBus and are routed
 * to a page's adapter by event type, while a progress broadcast receiver is registered alongside.
 * The page, click, pager-adapter and import callback classes are each handed this fragment.
 */
package com.velmemex.fishbone.ui.fragment;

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

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.download.DownloadEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.DownloadRecordAdapter;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.FileUtils;
import com.velmemex.fishbone.util.ImportTask;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class DocDLRcordFragment extends BaseFragment {

    private TextView titleView;
    private TextView startAllButton;
    private TextView pauseAllButton;
    private TextView clearFinishedButton;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private ImageView cursorImage;
    private LinearLayout emptyLayout, listLayout;
    ViewPager pager;
    private View dividerView;
    private Animation cursorAnimation;
    /**
     * Width in pixels of one tab and of the cursor, set in setupCursor to a third of the screen
     * width.
     */
    int offset;
    /**
     * One adapter per pager page; the index matches the tab index used by selectTab,
     * updateEmptyState, updateButtons and the event routing.
     */
    ArrayList<DownloadRecordAdapter> downloadLists;

    /**
     * Created with the fragment, registered for the progress broadcast in onViewCreated and
     * unregistered in onDestroy.
     */
    BroadcastReceiver progressReceiver = new DownloadProgressReceiver(this);

    final void showResultToast(boolean result) {
        if (result) {
            ToastUtil.showToast(R.string.toast_import_succeed);
        } else {
            ToastUtil.showToast(R.string.toast_import_failed);
        }
    }

    /**
     * Enabled uses the theme color and disabled the negative text color, so the button's look
     * follows its clickable state; the two setters below do the same for their buttons.
     */
    private void setStartAllEnabled(boolean flag) {
        startAllButton.setEnabled(flag);
        if (flag) {
            startAllButton.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            startAllButton.setTextColor(context.getResources().getColor(R.color.text_color_negative));
        }
    }

    private void setPauseAllEnabled(boolean flag) {
        pauseAllButton.setEnabled(flag);
        if (flag) {
            pauseAllButton.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            pauseAllButton.setTextColor(context.getResources().getColor(R.color.text_color_negative));
        }
    }

    private void setClearFinishedEnabled(boolean flag) {
        clearFinishedButton.setEnabled(flag);
        if (flag) {
            clearFinishedButton.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            clearFinishedButton.setTextColor(context.getResources().getColor(R.color.text_color_negative));
        }
    }

    /**
     * Sets each given view to the auxiliary text color; a null array is skipped.
     */
    private void resetTextColors(TextView...textViews) {
        int color = getResources().getColor(R.color.text_color_auxiliary);
        if (textViews != null) {
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setTextColor(color);
            }
        }
    }

    /**
     * Resets all three tabs first so only the selected one keeps the theme color; an index outside
     * 0 to 2 leaves every tab in the auxiliary color.
     */
    final void selectTab(int index) {
        int color = getResources().getColor(R.color.theme_color);
        resetTextColors(tabFirst, tabSecond, tabThird);
        switch (index) {
            case 0:
                tabFirst.setTextColor(color);
                break;
            case 1:
                tabSecond.setTextColor(color);
                break;
            case 2:
                tabThird.setTextColor(color);
                break;
            default:
                break;
        }
    }

    private void bindViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.pager_cmpnt);
        titleView = (TextView) view.findViewById(R.id.txt_titlebar_title);
        tabFirst = (TextView) view.findViewById(R.id.txt_tab_1);
        tabSecond = (TextView) view.findViewById(R.id.txt_tab_2);
        tabThird = (TextView) view.findViewById(R.id.txt_tab_3);
        cursorImage = (ImageView) view.findViewById(R.id.iv_cursor);
        startAllButton = (TextView) view.findViewById(R.id.btn_cur_start_all);
        pauseAllButton = (TextView) view.findViewById(R.id.btn_cur_pause_all);
        clearFinishedButton = (TextView) view.findViewById(R.id.btn_clear_finished);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_layout);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_list_layout);
        dividerView = view.findViewById(R.id.divider_view);
        
        // Integer math divides before multiplying: a 1080-pixel screen gives 1080 / 5 = 216, then
        // times 3 = 648 pixels.
        titleView.setMaxWidth(DensityUtil.getScreenWidth() / 5 * 3);
        titleView.setText("下载记录");
        // setupPager must follow the findViewById calls, since it uses the pager and the tab
        // views.
        setupCursor();
        setupPager();
    }

    final void slideCursor(int from, int to) {
        // Moves only horizontally, between two pixel offsets, over 200 ms; fill-after keeps the
        // cursor at the end position instead of snapping back.
        cursorAnimation = new TranslateAnimation(from, to, 0, 0);
        cursorAnimation.setDuration(200);
        cursorAnimation.setFillAfter(true);
        cursorImage.startAnimation(cursorAnimation);
    }

    private void setListeners() {
        // One click listener instance serves the title, the three action buttons and the three
        // tabs.
        pager.setOnPageChangeListener(new DownloadRecordPageListener(this));

        DownloadRecordClickListener tabClick = new DownloadRecordClickListener(this);
        titleView.setOnClickListener(tabClick);
        startAllButton.setOnClickListener(tabClick);
        pauseAllButton.setOnClickListener(tabClick);
        clearFinishedButton.setOnClickListener(tabClick);
        tabFirst.setOnClickListener(tabClick);
        tabSecond.setOnClickListener(tabClick);
        tabThird.setOnClickListener(tabClick);
    }

    private void setupPager() {
        pager.setAdapter(new DownloadRecordPagerAdapter(this));
        // Starts with the first tab highlighted, matching the ViewPager's default first page.
        selectTab(0);
    }

    private void setupCursor() {
        // Example: a 1080-pixel-wide screen gives an offset of 360, so the cursor is 360 pixels
        // wide and 2 dp tall.
        offset = DensityUtil.getScreenWidth() / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(offset, DensityUtil.dip2px(2.0F));
        cursorImage.setLayoutParams(lp);
    }

    /**
     * A null or empty adapter at index shows only the empty layout; otherwise the pager, list
     * layout and divider are shown and the empty layout is hidden. index must lie within
     * downloadLists or get throws.
     */
    public void updateEmptyState(int index) {
        DownloadRecordAdapter adapter = downloadLists.get(index);
        if (null != adapter && adapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }


    /**
     * Start all and pause all are enabled together whenever the page has any unfinished download,
     * and clear finished depends only on the finished count; a null adapter disables all three.
     * Example: 0 unfinished and 3 finished enables only clear finished.
     */
    public void updateButtons(int index) {
        DownloadRecordAdapter adapter = downloadLists.get(index);
        if (null != adapter) {
            int unfinishedNum = adapter.getUnfinishedCount();
            int finishNum = adapter.getFinishedCount();
            Logger.getInstance().i("unfinishedNum=" + unfinishedNum + " finishNum=" + finishNum);
            if (unfinishedNum > 0) {
                setPauseAllEnabled(true);
                setStartAllEnabled(true);
            } else {
                setPauseAllEnabled(false);
                setStartAllEnabled(false);
            }
            if (finishNum > 0) {
                setClearFinishedEnabled(true);
            } else {
                setClearFinishedEnabled(false);
            }
        } else {
            setPauseAllEnabled(false);
            setStartAllEnabled(false);
            setClearFinishedEnabled(false);
        }
    }

    /**
     * Imports all the given paths in the background through ImportTask, reporting through
     * ImportListCallback.
     */
    public void importFiles(ArrayList<String> files) {
        new ImportTask(this, files, new ImportListCallback(this)).execute();
    }
    
    /**
     * Files over 2097152 bytes go through ImportTask as a one-item list, while smaller ones are
     * imported on the calling thread and the toast shows at once. File.length returns 0 for a
     * missing path, so such a path takes the direct branch.
     */
    public void importFile(String file) {
        File f = new File(file);
        // 如果大于2M
        if (f.length() > 2097152L) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(file);
            new ImportTask(this, list, new LargeFileImportCallback(this)).execute();
        } else {
            boolean result = FileUtils.importFile(file);
            showResultToast(result);
        }
    }

    /**
     * Delegates to the application-wide download registry, keyed by file type and URL;
     * deleteDownload below uses the same key.
     */
    public boolean hasDownload(String url, int fileType){
        return BaseApplication.getInstance().isDownloaded(fileType, url);
    }

    public void deleteDownload(String url, int fileType){
        BaseApplication.getInstance().removeDownload(fileType, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.act_download_record, container, false);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onViewCreated before the fragment goes away.
        EventBus.getDefault().unregister(this);
        fragmentHandler.unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    /**
     * Type 0 maps to page 2, type 1 to page 1 and any other type to page 0. State -1 adds the URL
     * to that page's adapter, state 2 updates it, and other states are ignored.
     */
    public void onEventMainThread(DownloadEvent event) {
        Logger.getInstance().d(event.getUrl() + event.getType() + event.getState());
        if (null != event) {
            int index = 0;
            switch (event.getType()) {
                case 0:
                    index = 2;
                    break;
                case 1:
                    index = 1;
                    break;
                default:
                    break;
            }

            switch (event.getState()) {
                case -1:
                    downloadLists.get(index).addDownload(event.getUrl());
                    break;
                case 2:
                    downloadLists.get(index).updateDownload(event.getUrl());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setListeners, which attaches listeners to them.
        bindViews(view);
        setListeners();

        // The isRegistered check keeps a recreated view from registering the EventBus subscriber
        // and the progress receiver a second time; onDestroy unregisters both together.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            IntentFilter if2 = new IntentFilter("com.velmemex.fishbone.service.intent.broadcast.progressing");
            fragmentHandler.registerReceiver(progressReceiver, if2);
        }
    }
}
