/*
 * Drives the customer list screen: a paged customer list, two pie charts of customer counts by
 * level and by status with short legends, a scope menu and a level/status filter popup. setData
 * attaches a new CompanyListAdapter and then sends three CrmService requests: the analysis
 * (answered on listDataHandler), the labels (sectorDataHandler) and the first page of customers
 * (recordHandler). The tree that buildFilterTree builds from CrmItem labels is read back by
 * buildLevelIds and buildStatusIds on every page fetch, so later pages keep the chosen filter. The
 * fragment registers on the EventBus in onCreate and unregisters in onDestroy, and a
 * CrmCustomerChangeEvent clears the list and fetches again.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;
import com.velmemex.fishbone.crm.CrmItem;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;
import com.velmemex.fishbone.ui.adapter.task.FilterParentItemListAdapter;
import com.velmemex.fishbone.ui.libary.AntiScrollListView;
import com.velmemex.fishbone.ui.libary.SectorGraphView;
import com.velmemex.fishbone.ui.pop.FilterPop;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import adapters.CompanyListAdapter;
import adapters.SectorLegendAdapter;
import adapters.SectorLegendItem;
import de.greenrobot.event.EventBus;
import app.filter.model.ChoiceMode;
import app.filter.model.TreeFilter;
import app.util.DisplayUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CrmCustomerFragment extends ShowItemListBaseFragment {
    /**
     * Palette of twenty sector colors, filled by initViews. Both bind methods index it by list
     * position, so they expect lists of at most twenty entries.
     */
    private List colorList = new ArrayList();
    /**
     * The update listeners for the expand and collapse animations that toggleSectorGraph starts.
     * They are held as fields, so every animation reuses the same two instances.
     */
    final ValueAnimator.AnimatorUpdateListener expandListener = new HeadIconClickListener(this);
    final ValueAnimator.AnimatorUpdateListener collapseListener = new NicknameClickListener(this);
    /**
     * Receives the replies to the analyzeCustomers requests sent by unbindListHandler.
     */
    private Handler listDataHandler = new Handler(new ListDataCallback(this));
    /**
     * The latest analysis result. clickSectorGraphLayout passes it to the detail screen as a
     * Serializable under "analyze". It is null until something assigns it.
     */
    JSONObject analyzeData;
    private SectorLegendAdapter levelAdapter;
    private SectorLegendAdapter statusAdapter;
    private SectorGraphView levelSectorGraph;
    private SectorGraphView statusSectorGraph;
    private AntiScrollListView levelListView;
    private AntiScrollListView statusListView;
    private TextView levelTotalText;
    private TextView statusTotalText;
    RelativeLayout levelLayout;
    RelativeLayout statusLayout;
    private TextView levelMonthText;
    private TextView levelYearText;
    private TextView statusMonthText;
    private TextView statusYearText;
    /**
     * Created in setData. fetchCrmSignRecord uses its item count as the paging offset, so this
     * adapter must exist before any fetch.
     */
    CompanyListAdapter recordAdapter;
    /**
     * Receives the replies to the loadLabels requests sent by unbindSectorHandler.
     */
    private Handler sectorDataHandler = new Handler(new SectorDataCallback(this));

    /**
     * Scope sent with each customer list request; it starts as "all".
     */
    String mScope = "all";
    FilterPop filterPop;
    /**
     * Root of the filter tree. It stays null until buildFilterTree runs, and while it is null
     * clickSecondScope shows a loading toast instead of the popup.
     */
    private TreeFilter filterTree;
    /**
     * Receives the customer pages returned by listCustomers.
     */
    private Handler recordHandler = new Handler(new SignatureClickListener(this));
    OperateListPop operatePop;

    /**
     * Shows or hides the chart panel with a 300 ms animation, from 0 to 180 to show and from 180
     * back to 0 to hide. The visibility checks make a second call in the same direction do
     * nothing. Showing sets VISIBLE before the animation starts. Hiding only starts the collapse
     * animation, and nothing here sets the panel back to GONE.
     */
    final void toggleSectorGraph(boolean show) {
        if(show) {
            if(this.mSectorGraphLayout.getVisibility() == View.GONE) {
                this.mSectorGraphLayout.setVisibility(View.VISIBLE);
                ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 180.0F});
                animator.setTarget(this.mSectorGraphLayout);
                animator.addUpdateListener(this.expandListener);
                animator.setDuration(300L).start();
            }
        } else if(this.mSectorGraphLayout.getVisibility() == View.VISIBLE) {
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{180.0F, 0.0F});
            animator.setTarget(this.mSectorGraphLayout);
            animator.addUpdateListener(this.collapseListener);
            animator.setDuration(300L).start();
        }
    }

    // Sorts a copy of the items by "count", highest first.
    private JSONArray sortByCount(JSONArray items) {
        // Works on a new array so that the caller's list keeps the order its chart colors were
        // assigned in. The JSONObject entries themselves are shared with the caller.
        JSONArray realLegendItems = new JSONArray();
        realLegendItems.addAll(items);

        // Bubble sort: each outer pass swaps adjacent pairs from the end and carries the largest
        // remaining count down to position i. For counts [2, 5, 3], pass one gives [5, 2, 3] and
        // pass two gives [5, 3, 2]. The strict > comparison keeps entries with equal counts in
        // their original order.
        for(int i = 0; i < realLegendItems.size() - 1; ++i) {
            for(int j = realLegendItems.size() - 1; j > i; --j) {
                int count = realLegendItems.getJSONObject(j).getIntValue("count");
                int previousCount = realLegendItems.getJSONObject(j - 1).getIntValue("count");
                if(count > previousCount) {
                    JSONObject item = realLegendItems.getJSONObject(j);
                    realLegendItems.set(j, realLegendItems.get(j - 1));
                    realLegendItems.set(j - 1, item);
                }
            }
        }

        return realLegendItems;
    }

    /**
     * Fills the level panel from an analysis object that holds month_count, year_count, count and
     * a list of entries. The texts are set first, then the chart slices, then the legend.
     */
    final void bindLevelStatistics(JSONObject data) {
        this.levelMonthText.setText(String.format("%d", new Object[]{Integer.valueOf(data.getIntValue("month_count"))}));
        this.levelYearText.setText(String.format("%d", new Object[]{Integer.valueOf(data.getIntValue("year_count"))}));
        // Shows the total in brackets, so a count of 42 gives "[ 42 ]".
        this.levelTotalText.setText(String.format("%s%d%s", new Object[]{"[ ", Integer.valueOf(data.getIntValue("count")), " ]"}));
        JSONArray list = data.getJSONArray("list");
        // A missing or empty list leaves the chart and legend as they were and shows an error
        // toast. The texts above have already been updated by then.
        if(list != null && list.size() > 0) {
            List realLegendItems = new ArrayList();
            ArrayList colors = new ArrayList();

            for(int i = 0; i < list.size(); ++i) {
                // Each slice ratio is the entry's count divided by the total, so 10 of 40 gives
                // 0.25. When the total is zero every slice gets an equal share instead, 1/3 for
                // three entries, rather than dividing by zero.
                if(data.getIntValue("count") > 0) {
                    realLegendItems.add(Float.valueOf((float)list.getJSONObject(i).getIntValue("count") / (float)data.getIntValue("count")));
                } else {
                    realLegendItems.add(Float.valueOf(1.0F / list.size()));
                }

                // Writes the slice color into the entry itself, so the color stays with its entry
                // after sortByCount reorders the copy. This changes the data object that was
                // passed in.
                list.getJSONObject(i).put("color", this.colorList.get(i));
                colors.add(this.colorList.get(i));

            }
            this.levelSectorGraph.setColor(colors);
            this.levelSectorGraph.setRatios(realLegendItems);
            // Sorting only happens after the colors are assigned. The chart therefore keeps the
            // server order, while the legend uses the order sorted by count.
            JSONArray resource = this.sortByCount(list);

            List legendItems = new ArrayList();

            // The legend shows at most the three largest entries.
            for(int i = 0; i < 3 && i < resource.size(); ++i) {
                // Each legend row takes its swatch from the stored color and its label from
                // status_name, and draws the text in the alm_textBlack color.
                legendItems.add(new SectorLegendItem(this.levelAdapter, resource.getJSONObject(i).getIntValue("color"), this.baseActivity.getResources().getColor(R.color.alm_textBlack), resource.getJSONObject(i).getString("status_name")));
            }

            this.levelAdapter.setItems(legendItems);
        } else {
            ToastUtil.showShortToast("数据异常，请重新登录");
        }

    }

    /**
     * Fills the status panel with the same steps as bindLevelStatistics. Here the month and year
     * values get a leading space, so 7 is shown as " 7".
     */
    final void bindStatusStatistics(JSONObject data) {
        this.statusMonthText.setText(String.format("%s%d", new Object[]{" ", Integer.valueOf(data.getIntValue("month_count"))}));
        this.statusYearText.setText(String.format("%s%d", new Object[]{" ", Integer.valueOf(data.getIntValue("year_count"))}));
        this.statusTotalText.setText(String.format("%s%d%s", new Object[]{"[ ", Integer.valueOf(data.getIntValue("count")), " ]"}));
        JSONArray list = data.getJSONArray("list");
        if(list != null && list.size() > 0) {
            List realLegendItems = new ArrayList();
            ArrayList colors = new ArrayList();

            for(int id = 0; id < list.size(); ++id) {
                if(data.getIntValue("count") > 0) {
                    realLegendItems.add(Float.valueOf((float)list.getJSONObject(id).getIntValue("count") / (float)data.getIntValue("count")));
                } else {
                    realLegendItems.add(Float.valueOf(1.0F / list.size()));
                }

                // The color assigned by position must be stored before sorting, for the same
                // reason as in the level panel.
                list.getJSONObject(id).put("color", this.colorList.get(id));
                colors.add(this.colorList.get(id));

            }

            this.statusSectorGraph.setColor(colors);
            this.statusSectorGraph.setRatios(realLegendItems);
            JSONArray sortedList = this.sortByCount(list);
            List legendItems = new ArrayList();

            // The legend shows at most the three largest entries.
            for(int i = 0; i < 3 && i < sortedList.size(); ++i) {
                legendItems.add(new SectorLegendItem(this.statusAdapter, sortedList.getJSONObject(i).getIntValue("color"), this.baseActivity.getResources().getColor(R.color.alm_textBlack), sortedList.getJSONObject(i).getString("status_name")));
            }

            this.statusAdapter.setItems(legendItems);
        } else {
            ToastUtil.showShortToast("数据异常，请重新登录");
        }

    }

    /**
     * Binds the chart views, shows the panel, puts icons on the two header buttons, attaches empty
     * legend adapters and loads the palette. It must run before either bind method, because they
     * use these views, adapters and colors.
     */
    private void initViews(View view) {
        this.mSectorGraphLayout.setVisibility(View.VISIBLE);
        this.mSectorGraphLayout.setBackgroundResource(R.drawable.crm_customer_sector_graph);
        this.levelSectorGraph = view.findViewById(R.id.level_sector);
        this.statusSectorGraph = view.findViewById(R.id.status_sector);
        this.levelLayout = view.findViewById(R.id.level_in_detail);
        this.statusLayout = view.findViewById(R.id.status_in_detail);
        this.levelListView = view.findViewById(R.id.level_list);
        this.statusListView = view.findViewById(R.id.status_list);
        this.levelTotalText = view.findViewById(R.id.level_total_number_text);
        this.statusTotalText = view.findViewById(R.id.status_total_number_text);
        this.levelMonthText = view.findViewById(R.id.level_month_number_text);
        this.statusMonthText = view.findViewById(R.id.status_month_number_text);
        this.levelYearText = view.findViewById(R.id.level_year_number_text);
        this.statusYearText = view.findViewById(R.id.status_year_number_text);
        this.mFinishLeft.setVisibility(View.VISIBLE);
        Drawable searchIcon = this.getResources().getDrawable(R.drawable.crm_customer_search_icon);
        if(searchIcon != null) {
            // setCompoundDrawables draws nothing without bounds, so each icon is sized to its
            // minimum width and height.
            searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
            this.mFinishLeft.setCompoundDrawables(searchIcon, (Drawable) null, (Drawable) null, (Drawable) null);
        }

        this.mFinishRight.setVisibility(View.VISIBLE);
        Drawable addIcon = this.getResources().getDrawable(R.drawable.task_add_icon);
        if(addIcon != null) {
            addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
            this.mFinishRight.setCompoundDrawables(addIcon, (Drawable) null, (Drawable) null, (Drawable) null);
        }

        this.levelAdapter = new SectorLegendAdapter(this.baseActivity);
        this.statusAdapter = new SectorLegendAdapter(this.baseActivity);
        this.levelListView.setAdapter(this.levelAdapter);
        this.statusListView.setAdapter(this.statusAdapter);
        // The order here decides the slice colors: entry i of a list gets color_sector_i.
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_0)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_1)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_2)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_3)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_4)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_5)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_6)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_7)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_8)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_9)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_10)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_11)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_12)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_13)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_14)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_15)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_16)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_17)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_18)));
        this.colorList.add(Integer.valueOf(this.getResources().getColor(R.color.color_sector_19)));
    }

    final void setFirstScopeName(String name) {
        this.mFirstScopeName.setText(name);
    }

    /**
     * Requests the next page of 20 customers for the current scope and filters. The adapter's item
     * count is the offset, so it is 0 after clearAll and 20 after one full page. The level and
     * status arrays are null when nothing is listed for that group.
     */
    final void fetchCrmSignRecord() {
        this.showLoadingOnImageView(R.id.ll_load_more);
        CrmService.getInstance().listCustomers(this.mScope, this.buildStatusIds(), this.buildLevelIds(), "", recordAdapter.getCount(), 20, recordHandler);
    }

    private void registerEventHandle() {
        EventBus.getDefault().register(this);
    }

    /**
     * Asks CrmService for the customer analysis; the reply goes to listDataHandler.
     */
    private void unbindListHandler() {
        CrmService.getInstance().analyzeCustomers(this.listDataHandler);
    }

    /**
     * Asks CrmService for the labels; the reply goes to sectorDataHandler.
     */
    private void unbindSectorHandler() {
        CrmService.getInstance().loadLabels(this.sectorDataHandler);
    }

    /**
     * Collects the uuids of the items returned by the status group's adapter, which is the tree's
     * second child. It returns null, not an empty array, when the tree is missing, has fewer than
     * two groups or the adapter has no items.
     */
    private JSONArray buildStatusIds() {
        JSONArray statusIds = null;
        if (filterTree != null) {
            ArrayList childFilters = filterTree.getChildren();
            if (childFilters != null && !childFilters.isEmpty() && childFilters.size() >= 2) {
                TreeFilter statusChild = (TreeFilter) childFilters.get(1);
                if (statusChild != null) {
                    ArrayList selectedStatus = statusChild.getAdapter().getItems();
                    if (selectedStatus != null && !selectedStatus.isEmpty()) {
                        statusIds = new JSONArray();
                        for (Object o : selectedStatus) {
                            TreeFilter filter = (TreeFilter) o;
                            statusIds.add(filter.getUuid());
                        }
                    }
                }
            }
        }
        return statusIds;
    }

    /**
     * Collects the uuids from the level group, which is the tree's first child. It returns null in
     * the same cases as buildStatusIds, except that one group is enough.
     */
    private JSONArray buildLevelIds() {
        JSONArray levelIds = null;
        if (filterTree != null) {
            ArrayList childFilters =  filterTree.getChildren();
            if (childFilters != null && !childFilters.isEmpty()) {
                TreeFilter levelChild = (TreeFilter) childFilters.get(0);
                if (levelChild != null) {
                    ArrayList  selectedLevels = levelChild.getAdapter().getItems();
                    if (selectedLevels != null && !selectedLevels.isEmpty()) {
                        levelIds = new JSONArray();
                        for (Object o : selectedLevels) {
                            TreeFilter filter = (TreeFilter) o;
                            levelIds.add(filter.getUuid());
                        }
                    }
                }
            }
        }
        return levelIds;
    }

    /**
     * Builds a three-level tree. The root has a single-choice adapter. Under it are two
     * multi-choice groups, level at index 0 and status at index 1, the order that buildLevelIds
     * and buildStatusIds rely on. Each CrmItem becomes one leaf under the group that matches its
     * type. The method then wires the tree into the two list views of filterPop.
     */
    final void buildFilterTree(ArrayList arrayList) {
        // The root object is reused across calls, but its adapter and children are replaced every
        // time.
        if(this.filterTree == null) {
            this.filterTree = new TreeFilter();
        }

        this.filterTree.setLevel(0);
        FilterParentItemListAdapter parentAdapter = new FilterParentItemListAdapter(this.baseActivity);
        parentAdapter.setChoiceMode(ChoiceMode.MODE_SINGLE_CHOICE);
        this.filterTree.setAdapter(parentAdapter);
        ArrayList groups = new ArrayList();

        TreeFilter filter;
        FilterItemListAdapter childAdapter;
        for(int i = 0; i < 2; ++i) {
            filter = new TreeFilter();
            filter.setParent(this.filterTree);
            childAdapter = new FilterItemListAdapter(this.baseActivity);
            childAdapter.setChoiceMode(ChoiceMode.MODE_MULTI_CHOICE);
            filter.setAdapter(childAdapter);
            filter.setLevel(1);
            String name;
            if(i == 0) {
                name = "客户分级";
            } else {
                name = "客户状态";
            }

            filter.setName(name);
            groups.add(filter);
        }

        this.filterTree.setChildren(groups);
        ArrayList statusFilters = new ArrayList();
        ArrayList levelFilters = new ArrayList();
        TreeFilter filterByLevel = (TreeFilter)this.filterTree.getChildren().get(0);
        TreeFilter filterByStatus = (TreeFilter)this.filterTree.getChildren().get(1);
        // CUSTOMER_LEVEL items go under the level group and CUSTOMER_STATUS items under the status
        // group. Items of any other type are created but never attached.
        for (int i = 0; i < arrayList.size(); i++) {
            CrmItem crmItem = (CrmItem) arrayList.get(i);
            String type = crmItem.getType();
            filter = new TreeFilter();
            filter.setUuid(crmItem.getUuid());
            filter.setName(crmItem.getName());
            filter.setLevel(2);
            if ("CUSTOMER_LEVEL".equals(type)) {
                levelFilters.add(filter);
                filter.setParent(filterByLevel);
            } else if ("CUSTOMER_STATUS".equals(type)) {
                filter.setParent(filterByStatus);
                statusFilters.add(filter);
            }
        }

        filterByStatus.setChildren(statusFilters);
        filterByLevel.setChildren(levelFilters);
        // List 1 shows the groups and list 2 shows the leaves. Either list may be null, and then
        // its wiring is skipped. The parent click listener also receives the child list view.
        ListView parentListView = this.filterPop.getListView(1);
        ListView childListView = this.filterPop.getListView(2);
        if(parentListView != null) {
            parentListView.setAdapter(parentAdapter);
            parentListView.setBackgroundResource(R.color.crm_filter_parent_bg);
            parentListView.setOnItemClickListener(new FilterParentClickListener(this, childListView, parentAdapter));
        }

        if(childListView != null) {
            // The child list starts on the level group's adapter, which matches the parent
            // selection set below.
            childListView.setAdapter(filterByLevel.getAdapter());
            childListView.setOnItemClickListener(new FilterChildClickListener(this, parentAdapter));
        }

        parentAdapter.setSelected(filterByLevel);
        parentAdapter.notifyDataSetChanged();
        this.filterPop.setData(this.filterTree);
    }

    @Override
    protected void clickFinishBtn() {
        super.clickFinishBtn();
        // The add menu is created only once, with a width of a third of the screen.
        if(this.operatePop == null) {
            this.operatePop = new OperateListPop(this.baseActivity);
            this.operatePop.prepare();
            // The width comes from the screen width (360 on a 1080 px wide screen); the height is
            // that of its items.
            this.operatePop.setWidth(DisplayUtil.getScreenWidth() / 3);
        }

        // mOperateItems is shared with the scope menu, so it is cleared and refilled on every
        // click. Each item's position is its index, 0 or 1.
        this.mOperateItems.clear();
        String[] titles = new String[]{"手动创建", "扫名片"};

        for(int i = 0; i < titles.length; ++i) {
            PopMenuItem item = new PopMenuItem(this.operatePop);
            item.setTitle(titles[i]);
            item.setTextColor(Color.WHITE);
            item.setPosition(i);
            this.mOperateItems.add(item);
        }

        this.operatePop.setItems(this.mOperateItems);
        this.operatePop.setOnItemClickListener(new OperateMenuClickListener(this));
        // The menu is shown below the right header button with a vertical offset of minus 6 dp.
        this.operatePop.showBelow(this.mFinishRight, 0, -DisplayUtil.dip2px(6.0F));
    }

    @Override
    protected void clickFirstScope() {
        super.clickFirstScope();
        // The popup object is created once, but prepare runs and the items are rebuilt on every
        // open.
        if(this.mOperateListPop == null) {
            this.mOperateListPop = new OperateListPop(this.baseActivity, -1);
        }

        this.mOperateListPop.prepare();
        this.mOperateItems.clear();
        ArrayList scopes = new ArrayList();
        scopes.add("全部客户");
        scopes.add("我负责的");
        scopes.add("我下属的");
        scopes.add("我协助的");
        scopes.add("我关注的");
        // The active entry is matched by its display text, so on the first open the "全部客户" label
        // set in initTab is the one marked as checked.
        String currentScope = this.mFirstScopeName.getText().toString();
        int size = scopes.size();

        for(int i = 0; i < size; ++i) {
            PopMenuItem item = new PopMenuItem(this.mOperateListPop);
            item.setTitle((String)scopes.get(i));
            if(currentScope.equals(item.getTitle())) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            this.mOperateItems.add(item);
        }

        ScopeMenuClickListener clickListener = new ScopeMenuClickListener(this);
        this.mOperateListPop.setOnItemClickListener(clickListener);
        this.mOperateListPop.setItems(this.mOperateItems);
        this.mOperateListPop.showBelow(this.mTabLayoutFirst, 0, -DisplayUtil.dip2px(8.0F));
    }

    @Override
    protected void clickLeftFinishBtn() {
        super.clickLeftFinishBtn();
        // Opens the customer search screen.
        this.baseActivity.showFragment(CrmCustomerSearchFragment.class, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_SEARCH", true, (Bundle)null);
    }

    @Override
    protected void clickSearchBtn() {
        super.clickSearchBtn();
        // filterPop is created in initView, and this method relies on that having happened.
        this.filterPop.dismiss();
    }

    @Override
    protected void clickSecondScope() {
        super.clickSecondScope();
        // Until buildFilterTree has run there is nothing to filter, so a loading toast replaces
        // the popup.
        if(this.filterTree == null) {
            ToastUtil.showShortToast("正在加载数据");
        } else if(this.filterPop != null) {
            this.filterPop.showAt(this.mScopeTabLayout);
        }
    }

    @Override
    protected void clickSectorGraphLayout() {
        super.clickSectorGraphLayout();
        // Closes the filter popup, then opens the analysis detail screen with analyzeData under
        // "analyze".
        this.filterPop.dismiss();
        Bundle bundle = new Bundle();
        bundle.putSerializable("analyze", this.analyzeData);
        this.baseActivity.showFragment(CrmCustomerAnalyzeDetailFragment.class, "FRAGMENT_CRM_CUSTOMER_2_CRM_CUSTOMER_ANALYZE_DETAIL", true, bundle);
    }

    @Override
    protected void initHeadTitle(View view) {
        super.initHeadTitle(view);
        this.mTitle.setText("客户");
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        ColorDrawable divider = new ColorDrawable(this.getResources().getColor(R.color.alm_divider_color));
        int dividerHeight = DisplayUtil.dip2px(1.0F);
        // Adds 6 dp of top padding and a 1 dp divider in alm_divider_color.
        this.mListView.getRefreshableView().setPadding(0, DisplayUtil.dip2px(6.0F), 0, 0);
        this.mListView.getRefreshableView().setDivider(divider);
        this.mListView.getRefreshableView().setDividerHeight(dividerHeight);
    }

    @Override
    protected void initTab(View view) {
        super.initTab(view);
        // Hides both tab text views and uses the two scope name labels instead, which start as the
        // all-customers scope and the filter-conditions prompt.
        this.mScopeTabLayout.setVisibility(View.VISIBLE);
        this.mTabTvFirst.setText("");
        this.mTabTvFirst.setVisibility(View.GONE);
        this.mFirstScopeName.setText("全部客户");
        this.mSecondScopeName.setText("筛选条件");
        this.mTabTvSecond.setText("");
        this.mTabTvSecond.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The filter popup is created here, before initViews. Any later use of filterPop depends
        // on initView having run.
        this.filterPop = new FilterPop(this.baseActivity, (ViewGroup)view);
        this.initViews(view);
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Sets both flags before fetching. The offset comes from the current item count, so the
        // new request continues after the loaded rows.
        this.mIsAppendData = true;
        this.mIsOnLoading = true;
        this.fetchCrmSignRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // After a successful result, it builds a DelayedRefresh with a 500 ms delay. The
            // object is not kept.
            new DelayedRefresh(this, 500L);
        }

    }

    @Override
    protected void onCallbackPullUpToRefresh() {
        super.onCallbackPullUpToRefresh();
        // Pulling up hides the chart panel.
        this.toggleSectorGraph(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy. onEventMainThread only
        // receives events while the fragment is registered.
        this.registerEventHandle();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for each customer change event. It empties the list so the next
     * fetch starts at offset 0, then requests a fresh analysis and the first page. The labels are
     * not reloaded here.
     */
    public void onEventMainThread(CrmCustomerChangeEvent event) {
        recordAdapter.clearAll();
        this.unbindListHandler();
        this.fetchCrmSignRecord();
    }

    @Override
    protected void reloadData() {
        // Sends the analysis, label and customer requests again. recordAdapter is not cleared
        // here, so the page offset is whatever count it currently holds.
        super.reloadData();
        this.unbindListHandler();
        this.unbindSectorHandler();
        this.fetchCrmSignRecord();
    }

    @Override
    protected void setData() {
        super.setData();
        // A new adapter on every call, so recordAdapter exists before the first fetch, which
        // starts from the new adapter's count.
        this.recordAdapter = new CompanyListAdapter(this.baseActivity);
        this.mListView.setAdapter(this.recordAdapter);
        this.unbindListHandler();
        this.unbindSectorHandler();
        this.fetchCrmSignRecord();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Attaches the popup's select listener, the list item click listener and a touch listener
        // on the inner list view. filterPop must already exist here.
        BackClickListener2 backClickListener = new BackClickListener2(this);
        this.filterPop.setOnSelectListener(backClickListener);
        this.mListView.setOnItemClickListener(new HelpWebViewClient(this));
        JsBridge touchListener = new JsBridge(this);
        this.mListView.getRefreshableView().setOnTouchListener(touchListener);
    }

    @Override
    public void showListView() {
        super.showListView();
        // Keeps the scope tabs visible whenever the list is shown.
        this.mScopeTabLayout.setVisibility(View.VISIBLE);
    }
}
