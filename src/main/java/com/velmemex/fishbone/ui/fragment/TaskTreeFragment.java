/*
 * Shows a task's tree as two ViewPager pages, one for all tasks and one for single tasks, with
 * matching tab labels. A shared title button takes its icon and clickability from the current tab
 * and the task's state. onViewCreated runs initViews, bindListeners, setupPager and
 * registerEventBus in order, and setupPager computes isSelectable and isEditable before the first
 * tab is styled, then attaches TaskPagerAdapter2. allTaskList and singleTaskList hold the page
 * data that updateHintVisibility checks for the empty hint. EventBus events reach the adapter only
 * while loaded is true, and the title buttons open TaskAddFragment or TaskSelectFragment for the
 * same uuid.
 */
package com.velmemex.fishbone.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.config.protocol.TaskType;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskChangedEvent;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskReadEvent;
import com.velmemex.fishbone.task.TaskStatus;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.LoadingDialog;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 树形的任务列表Fragment。
 */
public class TaskTreeFragment extends BaseFragment {

    /**
     * Tab identifiers that are also ViewPager page positions: updateHintVisibility treats current
     * item 0 as the all-tasks page. As constant variables they can serve as switch case labels.
     */
    private final int tabAll = 0;
    private final int tabSingle = 1;

    private TextView addButton;
    private TextView titleView;
    private TextView selectButton;

    private TextView tabAllView;
    private TextView tabSingleView;
    ViewPager pager;
    private LinearLayout hintLayout;
    private TextView hintText;

    /* 选择和编辑状态标记 */
    private boolean isSelectable;
    /**
     * Set only in refreshTaskState. isEditable governs the title button on the all tab, and
     * isSelectable governs it on the single tab.
     */
    private boolean isEditable;

    private LoadingDialog loadingDialog;

    /* 传入的参数 */
    String taskUuid;
    // 所有任务列表
    ArrayList singleTaskList;
    /**
     * Both lists start empty in setupPager, and a null or empty list makes updateHintVisibility
     * show that page's hint.
     */
    ArrayList allTaskList;
    boolean loaded;

    /**
     * 支持Selectable当需要时。
     */
    private void applySelectDrawable(Drawable drawable) {
        // Both apply methods write to the same selectButton, so whichever one selectTab calls
        // decides the button's icon and whether it reacts to clicks.
        if (isSelectable) {
            selectButton.setCompoundDrawables(null, drawable, null, null);
            selectButton.setClickable(true);
        } else {
            selectButton.setCompoundDrawables(null, null, null, null);
            selectButton.setClickable(false);
        }
    }

    /** 为Drawable设置边界 */
    private void setDrawableBounds(Drawable... drawables) {
        // Bounds are set from the intrinsic size because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws a drawable with whatever bounds it already has.
        if (drawables != null) {
            for (int i = 0, len = drawables.length; i < len; i++) {
                drawables[i].setBounds(0, 0, drawables[i].getIntrinsicWidth(),
                        drawables[i].getIntrinsicHeight());
            }
        }
    }

    /** 设置tab字体颜色 */
    private void setTabTextColor(TextView... textViews) {
        int grayColor = getResources().getColor(R.color.gray_4);
        if (textViews != null) {
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setTextColor(grayColor);
            }
        }

    }

    /**
     * 支持编辑按钮点击当需要时。
     */
    private void applyEditDrawable(Drawable drawable) {
        if (isEditable) {
            selectButton.setCompoundDrawables(null, drawable, null, null);
            selectButton.setClickable(true);
        } else {
            selectButton.setCompoundDrawables(null, null, null, null);
            selectButton.setClickable(false);
        }
    }

    /**
     * 根据tab显示hint信息。
     * @param position tab标识
     */
    private void showHintText(int position) {
        hintLayout.setVisibility(View.VISIBLE);
        // The hint is made visible before its text is chosen, so an unknown position shows the
        // previous text.
        switch (position) {
            case tabAll:
                hintText.setText(R.string.task_empty_hint);
                break;
            case tabSingle:
                hintText.setText(R.string.task_empty_hint_single);
                break;
            default :
                break;
        }
    }

    /** 选中规定位置tab标签，设置tab样式，和对应button */
    final void selectTab(int position) {
        int title_select_text_color = getResources().getColor(R.color.title_select_text_color);
        Drawable editImage = getResources().getDrawable(R.drawable.title_edit_ic);
        Drawable selectImage = getResources().getDrawable(R.drawable.title_select_ic);
        setDrawableBounds(editImage, selectImage);
        // Both tabs are first reset to gray_4, and then only the chosen one gets the highlight
        // colour and the selected background.
        setTabTextColor(tabAllView, tabSingleView);
        switch (position) {
            case tabAll:
                // The all tab shows the edit icon if isEditable, and the single tab shows the
                // select icon if isSelectable. Otherwise the button has no icon and is not
                // clickable.
                applyEditDrawable(editImage);
                tabAllView.setTextColor(title_select_text_color);
                tabAllView.setBackgroundResource(R.drawable.tab_select_shape);
                tabSingleView.setBackgroundResource(R.drawable.tab_default_shape);
                break;
            case tabSingle:
                applySelectDrawable(selectImage);
                tabSingleView.setTextColor(title_select_text_color);
                tabAllView.setBackgroundResource(R.drawable.tab_default_shape);
                tabSingleView.setBackgroundResource(R.drawable.tab_select_shape);
                break;
            default :
                break;
        }
        // Sets 10dp top and 15dp side padding with a bottom of 0, converted to pixels. It runs on
        // every call, even for an unknown position.
        int textPaddingButton = DensityUtil.dipToPx(10);
        int textPaddingLeft = DensityUtil.dipToPx(15);
        selectButton.setPadding(textPaddingLeft, textPaddingButton, textPaddingLeft, 0);
    }

    /** 初始化Views */
    private void initViews(View view) {
        tabAllView = (TextView)view.findViewById(R.id.tv_task_tab_all);
        tabSingleView = (TextView)view.findViewById(R.id.tv_task_tab_single);
        pager = (ViewPager)view.findViewById(R.id.vp_task_tree_pager);
        hintLayout = (LinearLayout)view.findViewById(R.id.ll_task_list_hint);
        hintText = (TextView)view.findViewById(R.id.tv_task_list_hint);
        addButton = (TextView)view.findViewById(R.id.btn_title_add);
        titleView = (TextView)view.findViewById(R.id.tv_title_title);
        selectButton = (TextView)view.findViewById(R.id.btn_title_select);
        setDefaultTitle();
    }

    /** 添加事件监听器 */
    private void bindListeners() {
        addButton.setOnClickListener(new AddTreeClickListener(TaskTreeFragment.this));
        selectButton.setOnClickListener(new SelectTreeClickListener(TaskTreeFragment.this));
        tabAllView.setOnClickListener(new TabAllClickListener(TaskTreeFragment.this));
        tabSingleView.setOnClickListener(new TabSingleClickListener(TaskTreeFragment.this));
        pager.setOnPageChangeListener(new PageChangeListener(TaskTreeFragment.this));
    }

    private void registerEventBus() {
        // 注册到事件线上
        EventBus.getDefault().register(this);
    }

    /**
     * 设置title为默认显示状态。
     */
    private void setDefaultTitle() {
        titleView.setText(R.string.task_title);
        selectButton.setText("");
        Drawable editImage = getResources().getDrawable(R.drawable.title_edit_ic);
        setDrawableBounds(editImage);
        // Here the edit icon sits to the left of empty text; selectTab later places an icon in the
        // top position instead.
        selectButton.setCompoundDrawables(editImage, null, null, null);
    }

    /**
     * 打开添加任务的Fragment。
     */
    final void openAddTask() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", taskUuid);
        bundle.putBoolean("IS_NEW_TASK", false);
        fragmentHandler.openFragment(TaskAddFragment.class,
                "TASK_ADD_FRAGMENT", true, bundle);
    }

    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragmentHandler, getView(), 2, 87);
        }
        loadingDialog.show();
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置pager构造数据。
     */
    private void setupPager() {
        singleTaskList = new ArrayList<Task>();
        allTaskList = new ArrayList<Task>();
        // refreshTaskState must run before selectTab so the flags decide the first icon. The
        // adapter is attached last, after both lists exist.
        refreshTaskState();
        selectTab(tabAll);
        pager.setAdapter(new TaskPagerAdapter2(TaskTreeFragment.this));
    }

    /**
     * 根据任务类型和状态刷新选择和编辑标记。
     */
    private void refreshTaskState() {
        // For example, a running task of type CYCLE_CHILD is editable but not selectable. A
        // missing task leaves both flags false, so neither tab gets a clickable button.
        Task task = TaskManager.getInstance().findTask(taskUuid);
        if (task == null) {
            isSelectable = false;
            isEditable = false;
        } else {
            // 根据任务类型设置选择敲定
            if (task.getType() == TaskType.CYCLE_CHILD
                    || task.getType() == TaskType.MULTI_MGR_CHILD
                    || task.getType() == TaskType.MULIT_MGR_CHILD_CYCLE
                    || task.getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD) {
                isSelectable = false;
            } else {
                isSelectable = true;
            }
            // 根据任务状态设置编辑结果
            if (task.getStatus() == TaskStatus.TASK_STATUS_WAITTING
                    || task.getStatus() == TaskStatus.TASK_STATUS_RUNNING) {
                isEditable = true;
            } else {
                isEditable = false;
            }
        }
    }

    /** 隐藏空白提示信息 */
    private void hideHint() {
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * 根据当前页和任务列表显示或隐藏空白提示。
     */
    final void updateHintVisibility() {
        if (!loaded) {
            hideHint();
        } else {
            // Page 0 is the all-tasks page, and any other page index falls through to the
            // single-task list.
            if (pager.getCurrentItem() == 0) {
                if (allTaskList == null || allTaskList.size() <= 0) {
                    showHintText(tabAll);
                } else {
                    hideHint();
                }
                return;
            }
            if (singleTaskList == null || singleTaskList.size() <= 0) {
                showHintText(tabSingle);
            } else {
                hideHint();
            }
        }
    }

    /** 打开选择现有任务的Fragment */
    final void openSelectTask() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", taskUuid);
        bundle.putBoolean("IS_NEW_TASK", false);
        // This fragment's own tag becomes fragment_name. TaskSelectFragment.findAddFragment passes
        // it to findFragmentByName and keeps the result only if it is a TaskAddFragment.
        bundle.putString("fragment_name", getTag());
        fragmentHandler.openFragment(TaskSelectFragment.class,
                "TASK_SELECT_FRAGMENT", true, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            taskUuid = arguments.getString("uuid");
        }
        // Reset on every creation, so the event handlers and the empty hint stay inactive until
        // something sets it.
        loaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.task_tree_container, container,
                false);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerEventBus in onViewCreated; without it the bus would keep delivering
        // events to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 任务改变后，刷新树形任务列表。
     */
    public void onEventMainThread(TaskChangedEvent event) {
        // The onEventMainThread name makes EventBus deliver on the UI thread, so the adapter can
        // be touched directly. The cast relies on setupPager having installed a TaskPagerAdapter2.
        if (loaded) {
            TaskPagerAdapter2 adapter = (TaskPagerAdapter2) pager
                    .getAdapter();
            adapter.refresh();
        }
    }

    /**
     * 单个任务已读时通知列表适配器。
     */
    public void onEventMainThread(TaskReadEvent event) {
        Logger.getInstance().i("tree readed=" + event.getReadType());
        if (loaded) {
            TaskPagerAdapter2 adapter = (TaskPagerAdapter2) pager
                    .getAdapter();
            // Only READ_SINGLE events are forwarded, with the read task's uuid; other read types
            // are just logged.
            switch (event.getReadType()) {
                case READ_SINGLE:
                    adapter.onTaskRead(event.getTaskUuid());
                    break;
                default :
                    break;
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        setupPager();
        // Registration comes last, after the pager and its adapter exist, because the event
        // handlers read pager.getAdapter().
        registerEventBus();
    }
}
