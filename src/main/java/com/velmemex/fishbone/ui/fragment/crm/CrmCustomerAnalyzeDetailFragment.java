/*
 * Shows customer analysis panels built from a JSON object passed under the bundle key "analyze".
 * The "my_analyze" panel is always filled; the "my_sub_analyze" panel appears only when that key
 * exists. Each panel shows month, year and total counts, a sector graph whose slices are each
 * entry's count divided by the total, and a legend sorted by count in descending order with
 * percentage labels. onViewCreated calls initView before setData because initView finds the views,
 * creates both adapters and fills the 20-color palette that the bind methods index.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.AntiScrollListView;
import com.velmemex.fishbone.ui.libary.SectorGraphView;

import adapters.SectorLegendAdapter;
import adapters.SectorLegendItem;
import app.util.DisplayUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CrmCustomerAnalyzeDetailFragment extends BaseFragment {

    /**
     * Palette filled in initView. List entry i takes color i, wrapping past the last color.
     */
    private List sectorColors = new ArrayList<> ();
    private ImageView mBack;
    private RelativeLayout myAnalyzeLayout;
    private RelativeLayout subAnalyzeLayout;
    private SectorGraphView myAnalyzeGraph;
    private SectorGraphView subAnalyzeGraph;
    private AntiScrollListView myAnalyzeList;
    private AntiScrollListView subAnalyzeList;
    private TextView myTotalCount;
    private TextView subTotalCount;
    private TextView myMonthCount;
    private TextView subMonthCount;
    private TextView myYearCount;
    private TextView subYearCount;
    private SectorLegendAdapter myAnalyzeAdapter;
    private SectorLegendAdapter subAnalyzeAdapter;
    private JSONObject analyzeData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is missing, analyzeData stays null and setData changes nothing, leaving both
        // panels at their layout-defined visibility.
        if (bundle != null && bundle.containsKey("analyze")) {
            analyzeData = (JSONObject) bundle.getSerializable("analyze");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crm_main_page_customer_analyze_detail_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

    private void setData() {
        // Without "my_sub_analyze" only the own panel is shown and the other is hidden. With the
        // key present, both panels are shown and filled.
        if (analyzeData != null && !analyzeData.containsKey("my_sub_analyze")) {
            myAnalyzeLayout.setVisibility(View.VISIBLE);
            subAnalyzeLayout.setVisibility(View.GONE);
            bindMyAnalyze(analyzeData.getJSONObject("my_analyze"));
        } else if (analyzeData != null && analyzeData.containsKey("my_sub_analyze")) {
            myAnalyzeLayout.setVisibility(View.VISIBLE);
            subAnalyzeLayout.setVisibility(View.VISIBLE);
            bindMyAnalyze(analyzeData.getJSONObject("my_analyze"));
            bindSubAnalyze(analyzeData.getJSONObject("my_sub_analyze"));
        }
    }

    private void bindMyAnalyze(JSONObject myAnalyze) {
        // The int is concatenated into a String because TextView.setText(int) would treat the
        // number as a resource id.
        myMonthCount.setText("" + myAnalyze.getIntValue("month_count"));
        myYearCount.setText("" + myAnalyze.getIntValue("year_count"));
        // A count of 12 displays as "[ 12 ]".
        myTotalCount.setText("[ " + myAnalyze.getIntValue("count") + " ]");

        JSONArray jsonArray = myAnalyze.getJSONArray("list");
        List ratios = new ArrayList<> ();
        List colors = new ArrayList<> ();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each ratio is the entry's count over the panel total. With a total of 10 and
                // entries of 6 and 4, the ratios are 0.6 and 0.4. When the total is 0 or less,
                // every entry gets an equal share, so four entries get 0.25 each. The ratios sum
                // to 1 only if the entry counts add up to the total.
                if (myAnalyze.getIntValue("count") > 0) {
                    ratios.add(((float)jsonArray.getJSONObject(i).getIntValue("count") / myAnalyze.getIntValue("count")));
                } else {
                    ratios.add(1f / jsonArray.size());
                }
                // The color and ratio are written back into the entry objects of the passed JSON.
                // That way the sorted legend copy, which shares those objects, keeps each entry's
                // own color. Colors repeat every 20 entries, so entry 21 reuses color 1.
                jsonArray.getJSONObject(i).put("color", sectorColors.get(i % sectorColors.size()));
                jsonArray.getJSONObject(i).put("ratio", ratios.get(i));
                colors.add(sectorColors.get(i % sectorColors.size()));
            }
            // The graph gets colors and ratios in the original list order; only the legend uses
            // the sorted order.
            myAnalyzeGraph.setColor(colors);
            myAnalyzeGraph.setRatios(ratios);
            JSONArray sorted = sortByCountDesc(jsonArray);
            List items = new ArrayList<> ();
            for (int i = 0; i < sorted.size(); i++) {
                int color = sorted.getJSONObject(i).getIntValue("color");
                int color_text = baseActivity.getResources().getColor(R.color.crm_sector_sub_des_text);
                String option = sorted.getJSONObject(i).getString("status_name");
                // A percent format with no fraction digits, using the default locale, turns a
                // ratio of 0.6 into a label like "60%".
                NumberFormat n = NumberFormat.getPercentInstance();
                n.setMinimumFractionDigits(0);
                String option_des = n.format(sorted.getJSONObject(i).getFloatValue("ratio"));
                int option_value = sorted.getJSONObject(i).getIntValue("count");
                SectorLegendItem sectorItem = new SectorLegendItem(myAnalyzeAdapter, color, color_text, option, option_des, option_value);
                items.add(sectorItem);
            }
            {
                int myListLen = items.size();
                // Each legend row is allotted 20dp, with a floor of 240dp, and the comparison is
                // made in dp before conversion. Fifteen items give 300dp; ten items give 200,
                // which is raised to 240dp.
                int maxHeight = myListLen * 20;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myAnalyzeList.getLayoutParams();
                params.height = maxHeight > 240 ? DisplayUtil.dip2px(maxHeight) : DisplayUtil.dip2px(240);
                myAnalyzeList.setLayoutParams(params);
            }

            myAnalyzeAdapter.setItems(items);
        }
    }

    /**
     * Mirrors bindMyAnalyze line for line, using the subordinate panel's views and adapter, so any
     * change to one should be made to the other as well.
     */
    private void bindSubAnalyze(JSONObject subAnalyze) {
        subMonthCount.setText("" + subAnalyze.getIntValue("month_count"));
        subYearCount.setText("" + subAnalyze.getIntValue("year_count"));
        subTotalCount.setText("[ " + subAnalyze.getIntValue("count") + " ]");
        JSONArray jsonArray = subAnalyze.getJSONArray("list");
        List ratios = new ArrayList<> ();
        List colors = new ArrayList<> ();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                if (subAnalyze.getIntValue("count") > 0) {
                    ratios.add(((float)jsonArray.getJSONObject(i).getIntValue("count") / subAnalyze.getIntValue("count")));
                } else {
                    ratios.add(1f / jsonArray.size());
                }
                jsonArray.getJSONObject(i).put("color", sectorColors.get(i % sectorColors.size()));
                jsonArray.getJSONObject(i).put("ratio", ratios.get(i));
                colors.add(sectorColors.get(i % sectorColors.size()));
            }
            subAnalyzeGraph.setColor(colors);
            subAnalyzeGraph.setRatios(ratios);
            JSONArray sorted = sortByCountDesc(jsonArray);
            List items = new ArrayList<> ();
            for (int i = 0; i < sorted.size(); i++) {
                int color = sorted.getJSONObject(i).getIntValue("color");
                int color_text = baseActivity.getResources().getColor(R.color.crm_sector_sub_des_text);
                String option = sorted.getJSONObject(i).getString("status_name");
                NumberFormat n = NumberFormat.getPercentInstance();
                n.setMinimumFractionDigits(0);
                String option_des = n.format(sorted.getJSONObject(i).getFloatValue("ratio"));
                int option_value = sorted.getJSONObject(i).getIntValue("count");
                SectorLegendItem sectorItem = new SectorLegendItem(subAnalyzeAdapter, color, color_text, option, option_des, option_value);
                items.add(sectorItem);
            }
            {
                int myListLen = items.size();
                int maxHeight = myListLen * 20;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subAnalyzeList.getLayoutParams();
                params.height = maxHeight > 240 ? DisplayUtil.dip2px(maxHeight) : DisplayUtil.dip2px(240);
                subAnalyzeList.setLayoutParams(params);
            }

            subAnalyzeAdapter.setItems(items);
        }
    }

    private void setListener() {
        mBack.setOnClickListener(new CrmCustomerAnalyzeBackClickListener(CrmCustomerAnalyzeDetailFragment.this));
    }

    private void initView(View view) {
        mBack = (ImageView)view.findViewById(R.id.iv_detail_back);
        myAnalyzeLayout = (RelativeLayout) view.findViewById(R.id.rl_my_analyze);
        subAnalyzeLayout = (RelativeLayout) view.findViewById(R.id.rl_sub_analyze);
        myAnalyzeGraph = (SectorGraphView)view.findViewById(R.id.sgv_my_analyze_sector);
        subAnalyzeGraph = (SectorGraphView)view.findViewById(R.id.sgv_sub_analyze_sector);
        myAnalyzeList = (AntiScrollListView) view.findViewById(R.id.my_analyze_detail_list);
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myAnalyzeList.getLayoutParams();
            // Each legend list takes half the screen width in integer arithmetic, so a 1081px
            // screen gives 540px.
            params.width = DisplayUtil.getScreenWidth() * 1 / 2;
            myAnalyzeList.setLayoutParams(params);
        }
        subAnalyzeList = (AntiScrollListView) view.findViewById(R.id.sub_analyze_detail_list);
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subAnalyzeList.getLayoutParams();
            params.width = DisplayUtil.getScreenWidth() * 1 / 2;
            subAnalyzeList.setLayoutParams(params);
        }
        myTotalCount = (TextView) view.findViewById(R.id.my_analyze_detail_total_count);
        subTotalCount = (TextView) view.findViewById(R.id.sub_analyze_detail_total_count);
        myMonthCount = (TextView) view.findViewById(R.id.my_analyze_detail_month_count);
        subMonthCount = (TextView) view.findViewById(R.id.sub_analyze_detail_month_count);
        myYearCount = (TextView) view.findViewById(R.id.my_analyze_detail_year_count);
        subYearCount = (TextView) view.findViewById(R.id.sub_analyze_detail_year_count);
        myAnalyzeAdapter = new SectorLegendAdapter(baseActivity);
        subAnalyzeAdapter = new SectorLegendAdapter(baseActivity);
        myAnalyzeList.setAdapter(myAnalyzeAdapter);
        subAnalyzeList.setAdapter(subAnalyzeAdapter);

        // The palette order decides which color each entry index gets. Colors are stored as boxed
        // Integers and read back later through getIntValue("color").
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_0)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_1)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_2)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_3)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_4)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_5)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_6)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_7)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_8)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_9)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_10)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_11)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_12)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_13)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_14)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_15)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_16)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_17)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_18)));
        sectorColors.add(Integer.valueOf(getResources().getColor(R.color.color_sector_19)));
    }

    /**
     * Copies the element references into a new array, so the caller's list order is untouched
     * while the entry objects stay shared. It is a bubble sort that moves larger counts toward the
     * front, scanning from the end. The strict comparison keeps entries with equal counts in their
     * original order. Counts [2,5,3] become [5,3,2]. Arrays with zero or one element skip the
     * loop.
     */
    private JSONArray sortByCountDesc(JSONArray targetList) {
        JSONArray sorted = new JSONArray();
        sorted.addAll(targetList);
        JSONObject temp;
        int i, j;
        for (i = 0; i < sorted.size() - 1; i++) {
            for (j = sorted.size() - 1; j > i; j--) {
                if (sorted.getJSONObject(j).getIntValue("count") > sorted.getJSONObject(j - 1).getIntValue("count")) {
                    temp = sorted.getJSONObject(j);
                    sorted.set(j, sorted.get(j - 1));
                    sorted.set(j - 1, temp);
                }
            }
        }
        return sorted;
    }

}
