/*
 * Shows a member's sign-in records in a pull-to-refresh list with a filter popup. onViewCreated
 * finds the views and builds the list, attaches listeners, then creates the adapter and starts the
 * first load. requestData works out a time window from mFilterType and asks AttendanceManager for
 * self, department or subordinate records. The reply goes to one of two Handlers, depending on
 * whether the call was the first load or a refresh. Several fields and methods are
 * package-private, and each helper listener and handler is built with this fragment.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.sign.SignRecordAdapter;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import attendance.AttendanceManager;
import app.util.DisplayUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

// 成员的签到记录列表
public class SignRecordFragment extends BaseFragment implements View.OnClickListener
{
    // 视图控件
    PullToRefreshListView mListView;

    private TextView mBack;
    private TextView mTitle;
    private TextView mFilterView; // 过滤菜单按钮

    private OperateListPop mFilterPop;  // 过滤菜单
    /**
     * Only 0, 1 and 2 make requestData send a request: 0 uses a seven-day window and self records,
     * 1 a two-day window and the current department, 2 a two-day window and subordinates.
     */
    int mFilterType = 0; // 过滤类型 0: 自己 1: 本部门 2: 所有下属
    SignRecordAdapter mAdapter;
    TextView mFooterView = null;

    private LinearLayout mNoNetLayout = null;  // 无网络状态
    private TextView mNoDataView = null;  // 列表无数据提示
    TextView mNetErrorText = null;  // 网络错误提示

    // 时间和页数信息
    private Calendar mCalendar = null;
    /**
     * Both window bounds are epoch milliseconds taken from mCalendar; requestData rewrites them on
     * every call.
     */
    private long mEndTime = 0;
    private long startTime = 0;

    // 网络请求
    int mLoadDirection = 0; // 加载方向

    /**
     * The first load reports to mLoadHandler and every refresh to mRefreshHandler, so each handler
     * can tell which kind of reply it got.
     */
    Handler mLoadHandler = new Handler(new SignRecordDataHandler(this));
    Handler mRefreshHandler = new Handler(new SignRecordPageHandler(this));


    // 初始化列表以及列表footerview
    private void initListView(PullToRefreshListView listView)
    {
        ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.border_color));
        int dividerHeight = DisplayUtil.dip2px(6);

        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setDivider(dividerDrawable);
        listView.getRefreshableView().setDividerHeight(dividerHeight);

        // The footer is created here, and requestData hides it before each request, so
        // initListView must run before any requestData call.
        mFooterView = new TextView(baseActivity);
        mFooterView.setText(R.string.get_more);
        mFooterView.setTextSize(15);
        mFooterView.setTextColor(getResources().getColor(R.color.body_text_3));
        mFooterView.setHeight(DisplayUtil.dip2px(40));
        mFooterView.setWidth(DisplayUtil.getScreenWidth());
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setOnClickListener(new SignRecordClickListener(this));
        listView.getRefreshableView().addFooterView(mFooterView);

        listView.setMode(PullMode.PULL_FROM_END);
        Drawable loadingDrawable = baseActivity.getResources().getDrawable(R.drawable.icon_default_pull_refresh);
        listView.getLoadingLayoutProxy().setLoadingDrawable(loadingDrawable);
    }


    /**
     * Moves mCalendar to the new window's end, records mEndTime, then shifts it back to the start
     * and records startTime, so afterwards mCalendar holds the start of the last window requested.
     */
    final void requestData(boolean isRefresh)
    {
        // The window length in days is negative so that adding it moves the calendar into the
        // past.
        int delta = 0;
        if(mFilterType == 0)
        {
            delta = -7;
        }
        else if(1 == mFilterType || 2 == mFilterType)
        {
            delta = -2;
        }

        if(!isRefresh) //初始加载(今天)
        {
            // The first load anchors on the last second of today, so today's records are included.
            mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 23);
            mCalendar.set(Calendar.MINUTE, 59);
            mCalendar.set(Calendar.SECOND, 59);
        }
        else
        {
            // A refresh relies on mCalendar still holding the previous start. Example with delta
            // -7 and a start of day-6 00:00:00: a nonzero direction adds 7 days and takes off one
            // second, giving today 23:59:59 again. A zero direction only takes off the second,
            // giving day-7 23:59:59 as the new end.
            if(mLoadDirection != 0)
            {
                mCalendar.add(Calendar.DAY_OF_MONTH, -delta);
            }
            mCalendar.add(Calendar.SECOND, -1);
        }

        // The end has to be read before the calendar is shifted back, because the same Calendar
        // instance then becomes the start.
        mEndTime = mCalendar.getTime().getTime();
        Logger.getInstance().debug("endTime: " + mCalendar.getTime().toString());
        // For the first load with delta -7, today 23:59:59 goes back to day-7 23:59:59, and the
        // extra second makes it day-6 00:00:00. That covers seven whole days; delta -2 covers two.
        mCalendar.add(Calendar.DAY_OF_MONTH, delta);
        mCalendar.add(Calendar.SECOND, 1);
        startTime = mCalendar.getTime().getTime();
        Logger.getInstance().debug("startTime: " + mCalendar.getTime().toString());
        // The footer stays hidden while a request is in flight; this method never shows it again.
        mFooterView.setVisibility(View.INVISIBLE);
        showLoadingOnImageView(R.id.sign_record_header_icon);
        // The branches match except for the handler, which lets replies to the first load and to
        // refreshes be handled apart.
        if(!isRefresh) {
            if(mFilterType == 0)
            {
                AttendanceManager.getInstance().requestSelfSignRecords(startTime, mEndTime, mLoadHandler);
            }
            else if(1 == mFilterType)
            {
                // The department is read at request time, so it follows whichever department is
                // current when the request is made.
                String dId = OrganizationManager.getInstance().getCurrentDepartment().getId();
                AttendanceManager.getInstance().requestDepartmentSignRecords(dId, startTime, mEndTime, mLoadHandler);
            }
            else if(2 == mFilterType)
            {
                AttendanceManager.getInstance().requestSubordinateSignRecords(startTime, mEndTime, mLoadHandler);
            }
        }
        else
        {
            if(mFilterType == 0)
            {
                AttendanceManager.getInstance().requestSelfSignRecords(startTime, mEndTime, mRefreshHandler);
            }
            else if(1 == mFilterType)
            {
                String dId = OrganizationManager.getInstance().getCurrentDepartment().getId();
                AttendanceManager.getInstance().requestDepartmentSignRecords(dId, startTime, mEndTime, mRefreshHandler);
            }
            else if(2 == mFilterType)
            {
                AttendanceManager.getInstance().requestSubordinateSignRecords(startTime, mEndTime, mRefreshHandler);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_sign_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView must find the views before setListener attaches to them, and
        // setData calls requestData, which needs the footer that initView creates.
        initView(view);
        setListener();
        setData();
    }


    private void initView(View view)
    {
        mListView = (PullToRefreshListView) view.findViewById(R.id.pulllist);

        mBack = (TextView) view.findViewById(R.id.back);
        mTitle = (TextView) view.findViewById(R.id.header_title);
        mFilterView = (TextView)view.findViewById(R.id.filter);

        mNoNetLayout = (LinearLayout) view.findViewById(R.id.no_net_layout);
        mNoDataView = (TextView) view.findViewById(R.id.nodata_textview);
        mNetErrorText = (TextView)view.findViewById(R.id.net_error_textview);
        mNoDataView.setText(R.string.sign_empty_tip);

        setTitle();
        setupFilterButton();

        initListView(mListView);
    }


    private void setData()
    {
        mAdapter = new SignRecordAdapter(baseActivity);
        mListView.setAdapter(mAdapter);
        // The first load is never a refresh, so it always sets up mCalendar fresh from today.
        requestData(false);
    }

    private void setListener()
    {
        mBack.setOnClickListener(this);
        mFilterView.setOnClickListener(this);

        mListView.setOnRefreshListener(new SignRecordRefreshListener(this));

        mListView.getRefreshableView().setOnItemClickListener(new SignRecordItemClickListener(this));
    }


    private void setTitle()
    {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.menu_sign_record);
    }

    /**
     * Each of the three show methods makes exactly one of the list, the no-data text and the
     * no-network layout visible and hides the other two.
     */
    final void showListView()
    {
        mListView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        mNoNetLayout.setVisibility(View.GONE);
    }

    final void showNoDataLayout()
    {
        mNoDataView.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }


    final void showNoNetLayout()
    {
        mNoNetLayout.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }


    // 设置菜单按钮样式
    private void setupFilterButton()
    {
        mFilterView.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_filter);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mFilterView.setCompoundDrawables(drawable, null, null, null);
        mFilterView.setPadding(DisplayUtil.dip2px(18), mFilterView.getPaddingTop(), DisplayUtil.dip2px(18), mFilterView.getPaddingBottom());

    }

    // 展示过滤菜单
    private void showFilterMenu()
    {
        // A new popup is built on every open, 40% of the screen wide; for example, 1080 px of
        // screen width gives 432 px.
        mFilterPop = new OperateListPop(getActivity(), DisplayUtil.getScreenWidth()*4/10);
        mFilterPop.setCheckable(true);
        PopMenuItem onlyMineItem = new PopMenuItem(Objects.requireNonNull(mFilterPop));
        PopMenuItem onlyDepartmentItem = new PopMenuItem(Objects.requireNonNull(mFilterPop));
        PopMenuItem MineDeptSubsItem = new PopMenuItem(Objects.requireNonNull(mFilterPop));

        // These literals are used only when the fragment is not attached and the string resources
        // can't be read.
        String onlyMineTitle = "\u81ea\u5df1";
        String onlyDepartmentTitle = "\u672c\u90e8\u95e8";
        String MineDeptSubsTitle = "\u6240\u6709\u4e0b\u5c5e";

        // getString needs the fragment attached to its activity, so the resource titles are used
        // only when isAdded is true.
        if(isAdded())
        {
            onlyMineTitle = getString(R.string.permission_only_mine);
            onlyDepartmentTitle = getString(R.string.permission_only_department);
            MineDeptSubsTitle = getString(R.string.permission_department_subordinate);
        }
        onlyMineItem.setTitle(onlyMineTitle);
        onlyDepartmentItem.setTitle(onlyDepartmentTitle);
        MineDeptSubsItem.setTitle(MineDeptSubsTitle);

        onlyMineItem.setTextColor(Color.WHITE);
        onlyDepartmentItem.setTextColor(Color.WHITE);
        MineDeptSubsItem.setTextColor(Color.WHITE);

        // The item for the current mFilterType is shown checked; any other value leaves all three
        // unchecked.
        switch (mFilterType)
        {
            case 0:
                onlyMineItem.setChecked(true);
                break;
            case 1:
                onlyDepartmentItem.setChecked(true);
                break;
            case 2:
                MineDeptSubsItem.setChecked(true);
                break;
            default:
                break;
        }

        // Each item gets its own listener object, built with this fragment.
        onlyMineItem.setOnClickListener(new SignRecordFilterAllListener(this));
        onlyDepartmentItem.setOnClickListener(new SignRecordFilterMineListener(this));
        MineDeptSubsItem.setOnClickListener(new SignRecordFilterOtherListener(this));

        List<PopMenuItem> items = new ArrayList<>();
        items.add(onlyMineItem);
        items.add(onlyDepartmentItem);
        items.add(MineDeptSubsItem);

        mFilterPop.setBackgroundResource(R.drawable.popmenu_background_shap_down);
        mFilterPop.setListHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = DisplayUtil.dip2px(10);
        layoutParams.leftMargin = DisplayUtil.dip2px(4);
        layoutParams.rightMargin = DisplayUtil.dip2px(4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(5);

        mFilterPop.getListView().setLayoutParams(layoutParams);

        // The popup is anchored to the filter button it was opened from.
        mFilterPop.show(mFilterView, items, 0, -14);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back and filter views register this fragment as their click listener, so other
        // ids fall through to default.
        switch (v.getId())
        {
            case R.id.back:
                popSelf();
                break;
            case R.id.filter:
                showFilterMenu();
                break;
            default:
                break;
        }
    }

    // 隐藏过滤菜单
    final void dismissFilterMenu()
    {
        // mFilterPop stays null until the menu is first opened. Because every open replaces it,
        // only the most recent popup is dismissed.
        if (mFilterPop != null)
        {
            mFilterPop.dismiss();
        }
    }
}
