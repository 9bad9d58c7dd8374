/*
 * Base screen for task lists: five tabbed pages in a FishViewPager, a sliding indicator line, a
 * collapsible progress panel with two round progress bars, and header buttons. onViewCreated runs
 * initView, which finds the views, sets up the pager and indicator and, through initProgressViews,
 * calls loadData; setListener then wires the clicks, list touches and page changes. Subclasses
 * supply the data through the hook methods requestTasks, loadData, refreshLoginState and the
 * finish buttons. Each page request passes a Handler whose callback writes results into the page's
 * TaskListAdapter. From onResume to onPause the fragment is registered on EventBus, and task
 * comment or detail changes reload the visible page.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;
import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.libary.FishViewPager;
import com.velmemex.fishbone.ui.libary.RoundProgressBar;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.List;

import app.protocol.ActionCode;
import app.util.DisplayUtil;

/**
 * Tab, page and adapter indexes share one numbering, 0 to 4, which TaskType2.fromInt also uses to
 * pick the page's task type.
 */
public class TaskBaseFragment extends BaseFragment implements View.OnClickListener {

    protected TextView mBack;

    protected TextView titleView;

    protected TextView mFinishRight;

    protected ImageView tabBadge0;
    protected ImageView tabBadge1;
    protected ImageView tabBadge2;
    protected ImageView tabBadge3;
    protected ImageView tabBadge4;

    protected RelativeLayout tabLayout0;

    protected RelativeLayout tabLayout1;

    protected RelativeLayout tabLayout2;

    protected RelativeLayout tabLayout3;

    protected RelativeLayout tabLayout4;

    protected FishViewPager viewPager;

    protected TextView emptyView;

    protected ImageView indicatorLine;

    protected Animation indicatorAnimation;

    /**
     * One fifth of the screen width, set by initIndicator.
     */
    protected int indicatorWidth;

    protected LinearLayout progressPanel;

    protected RoundProgressBar progressBar1;

    protected RoundProgressBar progressBar2;

    protected TextView countText0;

    protected TextView countText1;

    protected TextView countText2;

    protected TextView countText3;

    protected TextView tabTitle0;

    protected TextView tabTitle1;

    protected TextView tabTitle2;

    protected TextView tabTitle3;

    protected TextView tabTitle4;

    protected TextView mFinishLeft;

    /**
     * The first counter pair feeds progressBar1, countText0 and countText1; the second pair feeds
     * progressBar2, countText2 and countText3.
     */
    protected int totalCount1 = 0;
    int doneCount1 = 0;

    int totalCount2 = 0;
    int doneCount2 = 0;
    /**
     * One TaskListAdapter for each page, indexed by page number and read by the load, refresh and
     * empty-view methods.
     */
    protected List pageAdapters;

    /**
     * Set by subclasses from the fragment arguments: the task owner's uuid and the tag of the
     * fragment to return to.
     */
    public String taskUuid;
    public String mFromFragmentTagName;

    /**
     * These listeners hold a reference to this fragment and are driven by animateProgressPanel.
     */
    final ValueAnimator.AnimatorUpdateListener showListener = new TaskBaseExpandAnimListener(this);

    final ValueAnimator.AnimatorUpdateListener hideListener = new TaskBaseCollapseAnimListener(this);
    private View.OnTouchListener touchListener = new TaskBaseTouchListener(this);

    // Expands or collapses the progress panel with a short animation.
    final void animateProgressPanel(boolean show) {
        // Each branch acts only when the panel is in the opposite state, so repeated calls in the
        // same direction start no extra animation.
        if (show) {
            if (progressPanel.getVisibility() == View.GONE) {
                // The panel is made visible before the 0 to 100 animation starts, so the update
                // listener has a shown view to grow.
                progressPanel.setVisibility(View.VISIBLE);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 100.0F);
                animator.setTarget(progressPanel);
                animator.addUpdateListener(showListener);
                animator.setDuration(200L).start();
            }
        } else if (progressPanel.getVisibility() == View.VISIBLE) {
            ValueAnimator animator = ValueAnimator.ofFloat(100.0F, 0.0F);
            animator.setTarget(progressPanel);
            animator.addUpdateListener(hideListener);
            animator.setDuration(200L).start();
        }
    }

    final void slideIndicator(int fromX, int toX) {
        // fillAfter keeps the line at toX once the 200 ms slide ends instead of snapping back to
        // its layout position.
        indicatorAnimation = new TranslateAnimation(fromX, toX, 0.0F, 0.0F);
        indicatorAnimation.setDuration(200L);
        indicatorAnimation.setFillAfter(true);
        indicatorLine.startAnimation(indicatorAnimation);
    }

    protected void handleTaskMessage(Message msg, int pageType) {
        TaskListAdapter adapter = (TaskListAdapter) pageAdapters.get(pageType);

        // Only a message with what == 0 replaces the page's items; any other code leaves the
        // adapter as it was.
        if (msg.what == 0) {
            List l = (List) msg.obj;
            adapter.replaceItems(l);
            // The empty view follows the page on screen, which may differ from the page that just
            // received data.
            updateEmptyView(viewPager.getCurrentItem());
        }
    }

    /**
     * Does nothing here; subclasses send the actual request and must reply through the given
     * handler.
     */
    protected void requestTasks(TaskType2 type, int skipCount, int maxResultCount, Handler handler) {
    }

    protected void loadPage(TaskType2 type, TaskListAdapter adapter) {
        // AdapterUpdateHandler writes the result into this specific adapter.
        Handler handler = new Handler(new AdapterUpdateHandler(this, adapter));
        showLoadingOnImageView(R.id.loading_image);
        int skipCount = 0;
        // The first load always starts at offset 0 with a page size of 20.
        int maxResultCount = 20;
        requestTasks(type, skipCount, maxResultCount, handler);
    }

    protected void refreshList(PullToRefreshListView refreshView, int pageType) {
        // Pull-to-refresh reloads from offset 0, and PageResultHandler receives both the page
        // index and the refresh view.
        Handler handler = new Handler(new PageResultHandler(this, pageType, refreshView));

        TaskType2 type = TaskType2.fromInt(pageType);
        int skipCount = 0;
        int maxResultCount = 20;
        requestTasks(type, skipCount, maxResultCount, handler);
    }

    protected void setTextColors(TextView... views) {
        // Every given view gets color7; selectTab then re-colours the selected title.
        int shallowColor = getResources().getColor(R.color.color7);

        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setTextColor(shallowColor);
            }
        }
    }

    protected void appendTaskMessage(Message msg, int pageType) {
        TaskListAdapter adapter = (TaskListAdapter) pageAdapters.get(pageType);

        // Unlike handleTaskMessage, the result is appended without checking msg.what.
        List l = (List) msg.obj;
        adapter.addItems(l);
    }

    protected void loadMore(PullToRefreshListView refreshView, int pageType) {
        TaskType2 type = TaskType2.fromInt(pageType);
        int curSize = ((TaskListAdapter) pageAdapters.get(pageType)).getCount();
        // An empty page has nothing to page past, so no request is sent and the refresh view goes
        // to StopRefreshTask with a 300 ms value.
        if (curSize == 0) {
            new StopRefreshTask(this, 300L, refreshView);
        } else {
            int maxResultCount = 20;
            Handler handler = new Handler(new PageEmptyHandler(this, pageType, refreshView));
            // The current item count is the skip offset. With 20 items shown, for example, the
            // next request asks for items 20 to 39.
            requestTasks(type, curSize, maxResultCount, handler);
        }
    }

    protected ActionCode toRequestType(TaskType2 inType) {
        // Any type not listed below maps to TYPE_UNKNOWN.
        ActionCode outRequestType = ActionCode.TYPE_UNKNOWN;

        switch (inType) {
            case TASK_TYPE_CHARGE_BY_ME:
                outRequestType = ActionCode.ACT_TASKS_CHARGE_BY_ME_REQ;
                break;
            case TASK_TYPE_SUBMIT_BY_ME:
                outRequestType = ActionCode.ACT_TASKS_SUBMIT_BY_ME_REQ;
                break;
            case TASK_TYPE_CONCERN:
                outRequestType = ActionCode.ACT_TASKS_COPY_TO_ME_REQ;
                break;
            case TASK_TYPE_STAR:
                outRequestType = ActionCode.ACT_TASKS_FOLLOW_BY_ME_REQ;
                break;
            case TASK_TYPE_FINISHED:
                outRequestType = ActionCode.ACT_TASKS_FINISHED_REQ;
                break;
            default:
                break;
        }

        return outRequestType;
    }

    protected void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    protected void selectTab(int index) {
        int shallowColor = getResources().getColor(R.color.color6);

        // The array's order does not matter, since every entry gets the same colour.
        TextView[] textViews = {tabTitle0, tabTitle1, tabTitle3, tabTitle2, tabTitle4};

        setTextColors(textViews);

        // An index outside 0 to 4 leaves every title in the base colour.
        switch (index) {
            case 0:
                tabTitle0.setTextColor(shallowColor);
                break;
            case 1:
                tabTitle1.setTextColor(shallowColor);
                break;
            case 2:
                tabTitle2.setTextColor(shallowColor);
                break;
            case 3:
                tabTitle3.setTextColor(shallowColor);
                break;
            case 4:
                tabTitle4.setTextColor(shallowColor);
                break;
            default:
                break;
        }
    }

    protected void updateTabBadge0(int count) {
        // The badge shows only presence: zero or a negative count hides it, and any positive count
        // shows it without the number.
        if (count <= 0) {
            tabBadge0.setVisibility(View.GONE);
        } else {
            tabBadge0.setVisibility(View.VISIBLE);
        }
    }

    protected void updateTabBadge1(int count) {
        if (count <= 0) {
            tabBadge1.setVisibility(View.GONE);
        } else {
            tabBadge1.setVisibility(View.VISIBLE);
        }
    }

    protected void updateTabBadge4(int count) {
        if (count <= 0) {
            tabBadge4.setVisibility(View.GONE);
        } else {
            tabBadge4.setVisibility(View.VISIBLE);
        }
    }

    protected void clickFinishBtn() {
    }

    protected void clickLeftFinishBtn() {
    }

    protected void updateTabBadge2(int count) {
        if (count <= 0) {
            tabBadge2.setVisibility(View.GONE);
        } else {
            tabBadge2.setVisibility(View.VISIBLE);
        }
    }

    protected void updateTabBadge3(int count) {
        if (count <= 0) {
            tabBadge3.setVisibility(View.GONE);
        } else {
            tabBadge3.setVisibility(View.VISIBLE);
        }
    }

    protected void updateEmptyView(int pageType) {
        TaskListAdapter adapter = (TaskListAdapter) pageAdapters.get(pageType);

        // The empty message appears when the adapter at pageType has no items.
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.empty_task);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void loadPageAt(int pageIndex) {
        // loadPage takes its task type and adapter from the same index, so the adapter list must
        // line up with TaskType2.fromInt.
        loadPage(TaskType2.fromInt(pageIndex), (TaskListAdapter) pageAdapters.get(pageIndex));
        // This uses the adapter contents at the time of the call, not the result of the request
        // just sent.
        updateEmptyView(viewPager.getCurrentItem());
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void initView(View view) {
        this.mBack = ((TextView) view.findViewById(R.id.back));
        // The back button starts hidden; subclasses that want it make it visible again after
        // calling super.initView.
        this.mBack.setVisibility(View.INVISIBLE);
        this.titleView = ((TextView) view.findViewById(R.id.fragment_title));
        this.titleView.setVisibility(View.VISIBLE);
        this.mFinishLeft = ((TextView) view.findViewById(R.id.finish_left));
        this.mFinishRight = ((TextView) view.findViewById(R.id.finish_right));
        this.tabLayout0 = ((RelativeLayout) view.findViewById(R.id.tab_layout_0));
        this.tabLayout1 = ((RelativeLayout) view.findViewById(R.id.tab_layout_1));
        this.tabLayout2 = ((RelativeLayout) view.findViewById(R.id.tab_layout_2));
        this.tabLayout3 = ((RelativeLayout) view.findViewById(R.id.tab_layout_3));
        this.tabLayout4 = ((RelativeLayout) view.findViewById(R.id.tab_layout_4));
        this.tabBadge0 = ((ImageView) view.findViewById(R.id.tab_badge_0));
        this.tabBadge1 = ((ImageView) view.findViewById(R.id.tab_badge_1));
        this.tabBadge2 = ((ImageView) view.findViewById(R.id.tab_badge_2));
        this.tabBadge3 = ((ImageView) view.findViewById(R.id.tab_badge_3));
        this.tabBadge4 = ((ImageView) view.findViewById(R.id.tab_badge_4));
        this.viewPager = ((FishViewPager) view.findViewById(R.id.task_vp));
        this.emptyView = ((TextView) view.findViewById(R.id.task_empty_tv));

        // Order matters: initPager's selectTab needs the tab titles from initTabViews, and
        // initIndicator needs indicatorLine.
        initTabViews(view);
        initPager();
        initIndicator();
        initProgressViews(view);
    }

    protected void initTabViews(View view) {
        this.tabTitle0 = ((TextView) view.findViewById(R.id.tab_title_0));
        this.tabTitle1 = ((TextView) view.findViewById(R.id.tab_title_1));
        this.tabTitle3 = ((TextView) view.findViewById(R.id.tab_title_3));
        this.tabTitle2 = ((TextView) view.findViewById(R.id.tab_title_2));
        this.tabTitle4 = ((TextView) view.findViewById(R.id.tab_title_4));
        this.indicatorLine = ((ImageView) view.findViewById(R.id.indicator_line));
    }

    protected void initProgressViews(View view) {
        this.progressPanel = ((LinearLayout) view.findViewById(R.id.progress_panel));

        this.progressBar1 = ((RoundProgressBar) view.findViewById(R.id.task_progress1));
        this.countText0 = ((TextView) view.findViewById(R.id.count_text0));
        this.countText1 = ((TextView) view.findViewById(R.id.count_text1));

        this.progressBar2 = ((RoundProgressBar) view.findViewById(R.id.task_progress2));
        this.countText2 = ((TextView) view.findViewById(R.id.count_text2));
        this.countText3 = ((TextView) view.findViewById(R.id.count_text3));

        // Data loading begins here, during view setup, before setListener has run.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_layout_0:
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.tab_layout_1:
                this.viewPager.setCurrentItem(1);
                break;
            case R.id.tab_layout_2:
                this.viewPager.setCurrentItem(2);
                break;
            case R.id.tab_layout_3:
                this.viewPager.setCurrentItem(3);
                break;
            case R.id.tab_layout_4:
                this.viewPager.setCurrentItem(4);
                break;
            case R.id.back:
                // The boolean result of onBackPressed is ignored here.
                onBackPressed();
                break;
            case R.id.finish_left:
                clickLeftFinishBtn();
                break;
            case R.id.finish_right:
                clickFinishBtn();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.layout_task_base, container, false);
        return view;
    }

    /**
     * EventBus calls these handlers on the main thread, so they can reload the visible page
     * directly.
     */
    public void onEventMainThread(TaskCommentChangeEvent event) {
        refreshCurrentPage();
    }

    public void onEventMainThread(TaskDetailChangeEvent event) {
        refreshCurrentPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the register call in onResume, so events arrive only while
        // the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Runs on every resume, which lets subclasses update the title and loading state for the
        // current login state.
        refreshLoginState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setListener, which reads the pager adapter that initView
        // installs.
        initView(view);
        setListener();
    }

    protected void setListener() {
        View[] views = {mBack, mFinishRight, mFinishLeft, tabLayout0, tabLayout1, tabLayout3, tabLayout2, tabLayout4};

        for (View _v : views) {
            _v.setOnClickListener(this);
        }

        // The pager adapter's pageViews are cast to pull-to-refresh lists, and each inner list
        // gets the shared touch listener.
        TaskPagerAdapter adapter = (TaskPagerAdapter) viewPager.getAdapter();
        for (PullToRefreshListView lv : (List<PullToRefreshListView>) adapter.pageViews) {
            lv.getRefreshableView().setOnTouchListener(touchListener);
        }
        setViewPagerListener();
    }

    private void setViewPagerListener() {
        viewPager.setOnPageChangeListener(new TaskBasePageChangeListener(this));
    }

    private void refreshCurrentPage() {
        // Reloads the visible page from offset 0, replacing what was shown before.
        int index = viewPager.getCurrentItem();
        loadPageAt(index);
    }

    protected void refreshLoginState() {
    }

    protected boolean onBackPressed() {
        // The fragment always removes itself and reports the back press as handled.
        popSelf();
        return true;
    }

    protected void initPager() {
        this.viewPager.setAdapter(new TaskPagerAdapter(this));
        selectTab(0);
        // All five badges start hidden because a count of 0 hides them.
        updateTabBadge0(0);
        updateTabBadge1(0);
        updateTabBadge3(0);
        updateTabBadge2(0);
        updateTabBadge4(0);
    }

    public void initIndicator() {
        // Each of the five tabs gets an equal share, so a 1080 px wide screen gives 216 px per
        // tab. The line's height is 2 dp converted to pixels.
        this.indicatorWidth = (DisplayUtil.getScreenWidth() / 5);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(indicatorWidth, DisplayUtil.dip2px(2.0F));

        indicatorLine.setLayoutParams(l);
    }

    protected void loadData() {
    }

    protected void updateProgressText() {
        this.countText0.setText(String.format("%d", new Object[]{Integer.valueOf(totalCount1)}));
        this.countText1.setText(String.format("%d", new Object[]{Integer.valueOf(doneCount1)}));
        this.countText2.setText(String.format("%d", new Object[]{Integer.valueOf(totalCount2)}));
        this.countText3.setText(String.format("%d", new Object[]{Integer.valueOf(doneCount2)}));
        // Percent formatting multiplies by 100 and, by default, shows no fractional digits.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);

        // The maximum is set before the progress so the progress is measured against the current
        // total.
        this.progressBar1.setMax(this.totalCount1);
        // A total of zero or less shows "0%" and skips the division, which would otherwise divide
        // by zero. The progress value itself is left unchanged.
        if (totalCount1 <= 0) {
            this.progressBar1.setText("0%");
        } else {
            // For example, 3 done out of 4 gives 0.75, which formats as "75%".
            float p = (float) this.doneCount1 / this.totalCount1;
            String percent = nf.format(p);
            this.progressBar1.setText(percent);
            this.progressBar1.setProgress(doneCount1);
        }

        this.progressBar2.setMax(this.totalCount2);
        if (totalCount2 <= 0) {
            this.progressBar2.setText("0%");
        } else {
            float p = (float) this.doneCount2 / this.totalCount2;
            String percent = nf.format(p);
            this.progressBar2.setText(percent);
            this.progressBar2.setProgress(doneCount2);
        }
    }

    protected void onDataChanged() {
    }
}
