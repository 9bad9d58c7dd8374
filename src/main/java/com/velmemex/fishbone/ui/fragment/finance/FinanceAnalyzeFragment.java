/*
 * Requests finance analysis records in pages of 20 and lets the user narrow them by category,
 * period and user through one shared popup list. onViewCreated finds the views, wires the
 * listeners and fills userItems from the current contact and the organization. setData then asks
 * FinanceManager for the first page and delivers the reply to mCallBackHandler. Further pages go
 * through loadByType, which reuses the current startIndex and posts to dataLoadHandler, either by
 * queryType or by scope. showListView, showNoDataLayout and showNoNetLayout each leave exactly one
 * of the list, the empty text and the retry layout visible.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import finance.ApprovalGroupAdapter;
import app.common.CommonUtils;
import app.protocol.ApplyType;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class FinanceAnalyzeFragment extends BaseFragment implements View.OnClickListener {
    private TextView categoryText;
    private TextView periodText;
    private TextView userText;
    private LinearLayout categoryLayout;
    private LinearLayout periodLayout;
    private LinearLayout userLayout;
    private RelativeLayout contentLayout;
    private TextView totalText;
    private TextView mBack;
    private TextView emptyText;
    private LinearLayout mNoNetLayout;
    private TextView retryText;
    /**
     * Page size passed as the count argument of every fetch call below. Once startIndex has been
     * advanced by 20, the next page starts at index 20.
     */
    private static int FETCH_ANALYZE_COUNT = 20;
    ApprovalGroupAdapter adapter;
    OperateListPop mOperateListPop;

    PullToRefreshListView refreshListView;
    /**
     * Query range in epoch milliseconds. initData sets it from the start of the current day, as
     * DateUtil.getStartOfDay computes it, up to the moment of the call.
     */
    long mStartTime;
    long endTime;
    /**
     * Passed unchanged as the first argument of every FinanceManager request; it starts as null.
     */
    ApplyType targetUser = null;
    private String queryType;
    private String selectedUuid;
    /**
     * Offset of the next page requested through loadByType. setDataStartIndex adds to it, while
     * setData ignores it and always asks from 0.
     */
    int startIndex = 0;
    /**
     * Chooses which FinanceManager method fetchByScope calls. It starts as TYPE_MYSELF and changes
     * through setScope.
     */
    private AnalyzeScope scope;
    /**
     * Records which filter the user changed last: 0 for category, 1 for period, 2 for user, as
     * written by setCategory, setPeriod and setUser.
     */
    int lastFilterIndex;

    // 是否正在加载
    boolean mIsOnLoading = true;
    boolean mIsNoMoreDataCanBeLoaded = true;

    /**
     * Each Handler is built in the constructor around a callback object that holds this fragment.
     * mCallBackHandler receives the first-page reply and dataLoadHandler receives the paging
     * replies.
     */
    Handler mCloseLoadingHandler;
    private Handler dataLoadHandler;
    Handler mCallBackHandler;
    /**
     * Holds HashMap entries with "name" and "uuid" keys; buildUserList rebuilds it and showUserPop
     * reads it.
     */
    ArrayList userItems;

    /**
     * Handler(Callback) binds to the Looper of the calling thread and throws if that thread has
     * none. The fragment must therefore be constructed on a Looper thread such as the main thread,
     * and replies then run there.
     */
    public FinanceAnalyzeFragment() {
        userItems = new ArrayList();
        lastFilterIndex = 0;
        selectedUuid = "";
        mIsOnLoading = true;
        mIsNoMoreDataCanBeLoaded = true;
        scope = AnalyzeScope.TYPE_MYSELF;
        mCallBackHandler = new Handler(new ListCallback(this));
        mCloseLoadingHandler = new Handler(new CloseLoadingCallback(this));
        dataLoadHandler = new Handler(new DataLoadCallback(this));
    }

    /**
     * Sets the arguments read by setData and the paging fetches. selectedUuid is also the
     * department id that the TYPE_DEPARTMENT scope sends.
     */
    final void setQueryParams(String queryType, String uuid) {
        this.queryType = queryType;
        this.selectedUuid = uuid;
    }

    /**
     * Only the department call carries selectedUuid. TYPE_UNKNOWN only logs, so no request goes
     * out and the handler gets no reply for that call.
     */
    final void fetchAnalyzeData(int startIndex, AnalyzeScope analyzeScope, Handler handler) {
        mIsOnLoading = true;
        switch (analyzeScope) {
            case TYPE_MYSELF:
                FinanceManager.getInstance().fetchMyAnalysis(targetUser, mStartTime, endTime, startIndex, FETCH_ANALYZE_COUNT, handler);
                break;
            case TYPE_SUBORDINATES:
                FinanceManager.getInstance().fetchSubordinateAnalysis(targetUser, mStartTime, endTime, startIndex, FETCH_ANALYZE_COUNT, handler);
                break;
            case TYPE_DEPARTMENT:
                FinanceManager.getInstance().fetchDeptAnalysis(targetUser, mStartTime, endTime, startIndex, FETCH_ANALYZE_COUNT, selectedUuid, handler);
                break;
            case TYPE_ALL_COMPANY:
                FinanceManager.getInstance().fetchAllCompanyAnalysis(targetUser, mStartTime, endTime, startIndex, FETCH_ANALYZE_COUNT, handler);
                break;
            case TYPE_UNKNOWN:
                Logger.getInstance().error("ERROR ============ SCOPE UNKNOWN !!!");
                break;
            default:
                break;
        }
    }

    final void setScope(AnalyzeScope analyzeScope) {
        this.scope = analyzeScope;
    }

    /**
     * Modes 0 and 1 make the same fetchAnalysis request, while mode 2 goes through scope instead.
     * Any other mode only sets mIsOnLoading and requests nothing.
     */
    final void loadByType(int mode) {
        mIsOnLoading = true;
        if (mode == 0) {
            fetchNextPage();
        } else if (mode == 1) {
            fetchNextPageRetry();
        } else if (mode == 2) {
            fetchByScope();
        }
    }

    private void initFilterViews(View view) {
        categoryLayout = (LinearLayout) view.findViewById(R.id.query_category_layout);
        periodLayout = (LinearLayout) view.findViewById(R.id.query_period_layout);
        userLayout = (LinearLayout) view.findViewById(R.id.query_user_layout);
        categoryText = (TextView) view.findViewById(R.id.query_category_text);
        periodText = (TextView) view.findViewById(R.id.query_period_text);
        userText = (TextView) view.findViewById(R.id.query_user_text);
        // Each filter label is capped at one sixth of the screen width; on a 1080 px screen that
        // is 180 px.
        int w_1_3 = DisplayUtil.getScreenWidth() / 6;
        categoryText.setMaxWidth(w_1_3);
        periodText.setMaxWidth(w_1_3);
        userText.setMaxWidth(w_1_3);
    }

    private void initEmptyViews(View v) {
        emptyText = (TextView) v.findViewById(R.id.no_record_text);
        mNoNetLayout = (LinearLayout) v.findViewById(R.id.loading_fail_ll);
        retryText = (TextView) v.findViewById(R.id.check_network_retry);
        emptyText.setText(R.string.finance_no_analyze_text);
    }

    /**
     * Sets the default query: myself, today from its start until now, and the current user's uuid.
     * The current user must already be known, because getUuid is called on it directly.
     */
    private void initData() {
        queryType = "myself";
        mStartTime = DateUtil.getStartOfDay(new Date()).getTime();
        endTime = new Date().getTime();
        selectedUuid = ContactManager.getInstance().getCurrentUser().getUuid();
        scope = AnalyzeScope.TYPE_MYSELF;
        lastFilterIndex = 0;
    }

    private void initHeadView(View v) {
        mBack = (TextView) v.findViewById(R.id.title_back);
        TextView pageTitle = (TextView) v.findViewById(R.id.title_text);
        pageTitle.setVisibility(View.VISIBLE);
        pageTitle.setText(R.string.finance_text);
    }

    private void initListView(View v) {
        ColorDrawable dividerDrawable = new ColorDrawable(this.getResources().getColor(R.color.backgroud_color));
        // Rows are separated by 6 dp gaps in the background colour.
        int dividerHeight = DisplayUtil.dip2px(6.0F);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.finance_listview);
        // The refresh gesture is only offered at the bottom of the list.
        refreshListView.setMode(PullMode.PULL_FROM_END);
        refreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshListView.getRefreshableView().setDivider(dividerDrawable);
        refreshListView.getRefreshableView().setDividerHeight(dividerHeight);
        Drawable loadingDrawable = baseActivity.getResources().getDrawable(R.drawable.loading);
        refreshListView.getLoadingLayoutProxy().setLoadingDrawable(loadingDrawable);
        adapter = new ApprovalGroupAdapter(baseActivity);
        refreshListView.setAdapter(adapter);
    }

    /**
     * initListView must run before setListener, which attaches the refresh listener to
     * refreshListView. initData runs last and resets the query state set in the constructor.
     */
    private void initView(View view) {
        initHeadView(view);
        initFilterViews(view);
        initListView(view);
        initEmptyViews(view);
        totalText = (TextView) view.findViewById(R.id.finance_analyze_info_total_account);
        contentLayout = (RelativeLayout) view.findViewById(R.id.finance_analyze_content_layout);
        // One popup serves all three filters. Each show*Pop call replaces its width, items and
        // click listener before showing it.
        mOperateListPop = new OperateListPop(getActivity());
        mOperateListPop.init();

        // 设置pop的高度
        int height = (int) (DisplayUtil.getScreenWidth() / 4 * 1.2);
        // Integer division runs before the 1.2 factor: on a 1080 px screen, 1080 / 4 = 270, and
        // 270 × 1.2 gives 324 px.
        mOperateListPop.setListHeight(height);
        initData();
    }

    /**
     * Always asks from index 0 with the current filters and shows the top spinner. The reply goes
     * to mCallBackHandler, not dataLoadHandler. The retry button also lands here.
     */
    final void setData() {
        FinanceManager manager = FinanceManager.getInstance();
        showLoadingOnImageView(R.id.top_loading_image);
        mIsOnLoading = true;
        manager.fetchAnalysis(queryType, targetUser, mStartTime, endTime, 0, FETCH_ANALYZE_COUNT, selectedUuid, mCallBackHandler);
    }

    /**
     * Accumulates rather than sets. After two calls with 20, startIndex is 40 and the next
     * loadByType asks from there.
     */
    final void setDataStartIndex(int count) {
        startIndex += count;
    }

    /**
     * initView must already have found the five views, because a null entry would make the loop
     * throw. All of these clicks come back to onClick.
     */
    private void setListener() {
        View[] views = new View[5];
        views[0] = categoryLayout;
        views[1] = periodLayout;
        views[2] = userLayout;
        views[3] = mBack;
        views[4] = retryText;

        for (View v : views) {
            v.setOnClickListener(this);
        }
        refreshListView.setOnRefreshListener(new RefreshListener(this));
    }

    final void showListView() {
        refreshListView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        mNoNetLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    final void showNoDataLayout() {
        emptyText.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    final void showNoNetLayout() {
        mNoNetLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Requests the next page by query type from startIndex, with the reply going to
     * dataLoadHandler. fetchNextPageRetry sends the identical request.
     */
    private void fetchNextPage() {
        FinanceManager.getInstance().fetchAnalysis(queryType, targetUser, mStartTime, endTime, startIndex, FETCH_ANALYZE_COUNT, selectedUuid, dataLoadHandler);
    }

    private void fetchNextPageRetry() {
        FinanceManager.getInstance().fetchAnalysis(queryType, targetUser, mStartTime, endTime, startIndex, FETCH_ANALYZE_COUNT, selectedUuid, dataLoadHandler);
    }

    /**
     * Requests the next page by scope from startIndex; the query type is not used on this route.
     */
    private void fetchByScope() {
        fetchAnalyzeData(startIndex, scope, dataLoadHandler);
    }

    /**
     * User filter entries as name/uuid maps: "自己" always; "直接下属" only with subordinates; the own
     * department if it has a uuid and a name; for department managers every other department plus
     * "全公司" with an empty uuid. userItems is cleared first, then the entries are appended.
     */
    private void buildUserList() {
        userItems.clear();
        Contact user = ContactManager.getInstance().getCurrentUser();
        // The self entry and the subordinates entry both carry this uuid, so only their names tell
        // them apart. showUserPop also matches by name.
        String uuid = user.getUuid();
        HashMap map = new HashMap();
        map.put("name", "自己");
        map.put("uuid", uuid);
        userItems.add(map);

        // 判断当前用户是否有下属
        if (!user.getSubordinates().isEmpty()) {
            HashMap item = new HashMap();
            item.put("name", "直接下属");
            item.put("uuid", uuid);
            userItems.add(item);
        }
        String deptUuid = "";
        // The lookup is by the user's uuid. A null result adds no department entry and leaves
        // deptUuid empty.
        Department department = OrganizationManager.getInstance().getDepartmentOf(user.getUuid());
        if (department != null) {
            deptUuid = department.getUuid();
            String text = department.getName();
            if (TextUtils.isEmpty(text)) {
                text = department.getFullName();
            }
            if (!TextUtils.isEmpty(deptUuid) && !TextUtils.isEmpty(text)) {
                HashMap item = new HashMap();
                item.put("name", text);
                item.put("uuid", deptUuid);
                userItems.add(item);
            }
        }

        if (CommonUtils.isDeptManager(ContactManager.getInstance().getCurrentUser().getUuid())) {
            ArrayList departments = OrganizationManager.getInstance().getDepartments();
            for (int i = 0; i < departments.size(); i++) {
                Department dept = (Department) departments.get(i);
                // Skips the own department by case-insensitive uuid. With no own department,
                // deptUuid is empty, so only departments whose uuid is empty are skipped.
                if (!deptUuid.equalsIgnoreCase(dept.getUuid())) {
                    HashMap item = new HashMap();
                    item.put("name", dept.getName());
                    item.put("uuid", dept.getUuid());
                    userItems.add(item);
                }
            }

            HashMap item = new HashMap();
            item.put("name", "全公司");
            item.put("uuid", "");
            userItems.add(item);
        }
    }

    /**
     * Turns each userItems name into a white menu item and checks the one whose text equals the
     * current user label, ignoring case. UserItemClickListener receives the same item list. The
     * popup is half the screen wide and is shown under userLayout, shifted up by 4 dp.
     */
    private void showUserPop() {
        mOperateListPop.setWidth(DisplayUtil.getScreenWidth() / 2);
        ArrayList list = new ArrayList();
        PopMenuItem item = null;
        String userText = getUserText();
        if (userItems != null && !userItems.isEmpty()) {
            int size = userItems.size();
            for (int i = 0; i < size; ++i) {
                item = new PopMenuItem(mOperateListPop);
                item.setTextColor(Color.WHITE);
                item.setText((String) ((HashMap) userItems.get(i)).get("name"));
                if (!(TextUtils.isEmpty(userText)) && userText.equalsIgnoreCase(item.getText())) {
                    item.setChecked(true);
                }
                list.add(item);
            }
        }
        mOperateListPop.setItems(list);
        mOperateListPop.setOnItemClickListener(new UserItemClickListener(this, list));
        mOperateListPop.showBelow(userLayout, 0, -DisplayUtil.dip2px(4.0F));
    }

    /**
     * Follows the same pattern with the four fixed periods. The x offset of minus one twelfth of
     * the screen shifts the popup left, by 90 px on a 1080 px screen.
     */
    private void showPeriodPop() {
        mOperateListPop.setWidth(DisplayUtil.getScreenWidth() / 2);
        ArrayList list = new ArrayList();
        PopMenuItem item = null;
        String periodText = getPeriodText();
        ArrayList periodOptions = getPeriodOptions();
        int size = periodOptions.size();
        for (int i = 0; i < size; ++i) {
            item = new PopMenuItem(mOperateListPop);
            item.setTextColor(Color.WHITE);
            item.setText((String) periodOptions.get(i));
            if (!(TextUtils.isEmpty(periodText)) && item.getText().equalsIgnoreCase(periodText)) {
                item.setChecked(true);
            }
            list.add(item);
        }
        mOperateListPop.setItems(list);
        mOperateListPop.setOnItemClickListener(new PeriodItemClickListener(this, list));
        mOperateListPop.showBelow(periodLayout, -DisplayUtil.getScreenWidth() / 12, -DisplayUtil.dip2px(4.0F));
    }

    /**
     * Builds the list from the approval_modular array with "全部" inserted at index 0. Every
     * resource entry therefore sits one position later in the popup than in the array.
     */
    private void showCategoryPop() {
        mOperateListPop.setWidth(DisplayUtil.getScreenWidth() / 2);
        ArrayList list = new ArrayList();
        PopMenuItem item = null;
        String categoryText = getCategoryText();
        ArrayList array = new ArrayList();
        array.addAll(Arrays.asList(this.getResources().getStringArray(
                R.array.approval_modular)));
        array.add(0, "全部");
        int size = array.size();
        for (int i = 0; i < size; ++i) {
            item = new PopMenuItem(mOperateListPop);
            item.setTextColor(Color.WHITE);
            item.setText((String) array.get(i));
            if (!(TextUtils.isEmpty(categoryText)) && item.getText().equalsIgnoreCase(categoryText)) {
                item.setChecked(true);
            }
            list.add(item);
        }
        mOperateListPop.setItems(list);
        mOperateListPop.setOnItemClickListener(new CategoryItemClickListener(this, list));
        mOperateListPop.showBelow(categoryLayout, 0, -DisplayUtil.dip2px(4.0F));
    }

    private String getPeriodText() {
        return periodText.getText().toString();
    }

    private String getUserText() {
        return this.userText.getText().toString();
    }

    /**
     * Returns the four fixed labels in this order, in a new list on each call.
     */
    private ArrayList getPeriodOptions() {
        ArrayList array = new ArrayList();
        array.add("本月");
        array.add("上月");
        array.add("今年");
        array.add("全部");
        return array;
    }

    /**
     * Each filter setter updates its label and records its filter in lastFilterIndex. The popups
     * read these labels back to decide which item to check.
     */
    public void setCategory(String text) {
        categoryText.setText(text);
        lastFilterIndex = 0;
    }

    public void setPeriod(String period) {
        periodText.setText(period);
        lastFilterIndex = 1;
    }

    public void setUser(String user) {
        userText.setText(user);
        lastFilterIndex = 2;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.query_category_layout:
                showCategoryPop();
                break;
            case R.id.query_period_layout:
                showPeriodPop();
                break;
            case R.id.query_user_layout:
                showUserPop();
                break;
            case R.id.title_back:
                popSelf();
                break;
            case R.id.check_network_retry:
                setData();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.approval_finance_analyze_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOperateListPop = null;
    }

    /**
     * Order matters here. Views and listeners come first, and userItems is filled before any user
     * popup can open. setData runs last, once the spinner view and the list exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        buildUserList();
        setData();
    }

    public String getCategoryText() {
        return categoryText.getText().toString();
    }

    /**
     * Shows the adapter's summed total through CommonUtils.formatMoney, so call it after the
     * adapter's data changes.
     */
    public void updateTotal() {
        double total = adapter.getTotal();
        totalText.setText(CommonUtils.formatMoney(total));
    }
}
