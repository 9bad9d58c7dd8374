/*
 * Shows per-person leave statistics from a server request built from two filters, scope and
 * period. onViewCreated wires the views, shows the first option of each filter and loads at once.
 * Tapping a filter opens a pop-up list whose click listeners receive this fragment. loadStatistics
 * turns the period into start and end times in milliseconds and sends them with the scope and an
 * id. LeaveStatisticResultHandler gets the reply, and the three show methods switch between the
 * list, no-data and no-network layouts.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import java.util.ArrayList;
import java.util.Calendar;

import app.expense.CategoryAdapter;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.DisplayUtil;

/**
 * 请假统计：按范围（本人、部门、下属）和时间段（本月、上月、本年）列出每人各类请假的天数。
 */
public class LeaveStaticFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The scope texts and values are matched by index: the text shown at i is sent as the value at
     * i.
     */
    private static final String[] SCOPE_TEXTS = {"本人", "本部门", "我的下属"};
    private static final String[] SCOPE_VALUES = {"person", "department", "subordinate"};
    /**
     * A period is stored as its index here: 0 this month, 1 last month, 2 this year.
     */
    private static final String[] PERIOD_TEXTS = {"本月", "上月", "本年"};

    CategoryAdapter mStatisticAdapter;
    View mReloadView;
    private ListView mListView;
    private View mNoDataView;
    private View mNoNetView;
    private TextView mFirstFilter;
    private TextView mSecondFilter;
    /**
     * Both filters start at index 0, which matches the labels set in onViewCreated.
     */
    private String mScope = SCOPE_VALUES[0];
    private int mPeriod = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.leave_statistics_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(this);
        mFirstFilter = (TextView) view.findViewById(R.id.leave_static_scope);
        mSecondFilter = (TextView) view.findViewById(R.id.leave_static_period);
        mFirstFilter.setOnClickListener(this);
        mSecondFilter.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.leave_static_list);
        mNoDataView = view.findViewById(R.id.no_data);
        mNoNetView = view.findViewById(R.id.ll_no_network);
        mReloadView = view.findViewById(R.id.bt_reload);
        mStatisticAdapter = new CategoryAdapter(baseActivity);
        mListView.setAdapter(mStatisticAdapter);
        mFirstFilter.setText(SCOPE_TEXTS[0]);
        mSecondFilter.setText(PERIOD_TEXTS[0]);
        loadStatistics();
    }

    final void setFirstFilterValue(String text) {
        // Text that is not among the options leaves the scope and its label as they were.
        for (int i = 0; i < SCOPE_TEXTS.length; i++) {
            if (SCOPE_TEXTS[i].equals(text)) {
                mScope = SCOPE_VALUES[i];
                mFirstFilter.setText(text);
            }
        }
    }

    final void setSecondFilterValue(String text) {
        for (int i = 0; i < PERIOD_TEXTS.length; i++) {
            if (PERIOD_TEXTS[i].equals(text)) {
                mPeriod = i;
                mSecondFilter.setText(text);
            }
        }
    }

    final void loadStatistics() {
        showLoadingOnImageView(R.id.title_refresh);
        // Start is the first day of the current month at midnight, in the device's default time
        // zone.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Last month moves back one month; Calendar.add carries into the year, so in January it
        // gives the first of December of the year before.
        if (mPeriod == 1) {
            start.add(Calendar.MONTH, -1);
        } else if (mPeriod == 2) {
            // This year only needs the month set to January, since the day is already 1.
            start.set(Calendar.MONTH, Calendar.JANUARY);
        }
        Calendar end = (Calendar) start.clone();
        // End is start plus one month, or plus one year for this year; for last month in month M,
        // start is day 1 of M-1 and end is day 1 of M.
        end.add(mPeriod == 2 ? Calendar.YEAR : Calendar.MONTH, 1);

        JSONObject args = new JSONObject();
        // The department scope searches by the department's id, the others by the user's.
        args.put("search_id", "department".equals(mScope)
                ? OrganizationManager.getInstance().getCurrentDepartment().getId()
                : ContactManager.getInstance().getCurrentUser().getUuid());
        args.put("search_scope", mScope);
        JSONArray dateScope = new JSONArray();
        // The range is sent as two epoch milliseconds, start first and then end.
        dateScope.add(start.getTimeInMillis());
        dateScope.add(end.getTimeInMillis());
        args.put("date_scope", dateScope);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_LEAVE_STATISTIC_BY_USER_REQ, args,
                new Handler(new LeaveStatisticResultHandler(this)));
    }

    /**
     * After each show method, exactly one of the three layouts is visible.
     */
    final void showListView() {
        mListView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
    }

    final void showNoDataLayout() {
        mNoDataView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
    }

    final void showNoNetLayout() {
        mNoNetView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
    }

    private void showFilter(View anchor, String[] texts, boolean first) {
        // The pop-up is half the screen wide and lists one item per text, in the array's order.
        OperateListPop pop = new OperateListPop(baseActivity, DisplayUtil.getScreenWidth() / 2);
        ArrayList<PopMenuItem> items = new ArrayList<PopMenuItem>();
        for (String text : texts) {
            PopMenuItem item = new PopMenuItem(pop);
            item.setText(text);
            items.add(item);
        }
        pop.setItems(items);
        // The flag chooses which filter the click goes to: scope for the first, period for the
        // second.
        pop.setOnItemClickListener(first ? new LeaveStatisticFirstItemClickListener(this, items, pop)
                : new LeaveStatisticSecondItemClickListener(this, items, pop));
        pop.showBelow(anchor, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            popSelf();
        } else if (v.getId() == R.id.leave_static_scope) {
            showFilter(v, SCOPE_TEXTS, true);
        } else if (v.getId() == R.id.leave_static_period) {
            showFilter(v, PERIOD_TEXTS, false);
        }
    }
}
