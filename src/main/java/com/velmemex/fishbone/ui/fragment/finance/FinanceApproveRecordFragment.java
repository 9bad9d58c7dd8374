/*
 * Shows approval records as two swipeable tabs with a colored tab title and an underline indicator
 * half the screen wide. onViewCreated binds the header, tabs and pager, sets listeners, attaches a
 * RecordPagerAdapter, selects tab 0 and then registers on EventBus. Tab taps go through
 * setTabView, which moves the pager and recolors the titles. Page swipes are handed to
 * RecordPageChangeListener. Each FinanceApproveChangeEvent asks the adapter to refresh page 0.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceApproveChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.FishViewPager;

import de.greenrobot.event.EventBus;

public class FinanceApproveRecordFragment extends BaseFragment implements View.OnClickListener{

    private TextView mBack;
    private TextView mTitle;

    private FishViewPager viewPager;
    private TextView firstTab;
    private TextView secondTab;
    private Animation indicatorAnimation;
    private View indicatorView;
    int indicatorWidth;
    int[] tabOffsets = {0,0};
    private TextView[] tabViews;
    private RecordPagerAdapter pagerAdapter;
    /**
     * Number of tabs. setTabView loops this many times over tabViews, so it must not exceed that
     * array's length.
     */
    private final int COUNT=2;
    private final int pageSize=20;

    View rootView;

    /**
     * Slides the indicator horizontally by pixel offsets relative to its laid-out position over
     * 200 ms. setFillAfter keeps it at toX after the animation ends, because the view's real
     * layout position never moves. A new animation object is created on every call.
     */
    final void animateIndicator(int fromX, int toX){
        indicatorAnimation = new TranslateAnimation(fromX, toX, 0 , 0);
        indicatorAnimation.setDuration(200);
        indicatorAnimation.setFillAfter(true);
        indicatorView.startAnimation(indicatorAnimation);
    }

    private void initHeadView(View view){
        mBack = (TextView) view.findViewById(R.id.apply_record_back);
        mTitle = (TextView) view.findViewById(R.id.apply_record_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.approve_apply_records);
    }

    /**
     * The indicator is sized to one tab: for example, a 1080 px wide screen gives 540 px. Its
     * height is 2 dp converted to pixels. These layout params replace any set in the XML.
     */
    private void initTab(View view){
        firstTab = (TextView) view.findViewById(R.id.finance_approve_record_tab_init);
        secondTab = (TextView) view.findViewById(R.id.finance_approve_record_tab_processed);
        tabViews = new TextView[]{firstTab, secondTab};
        indicatorView = view.findViewById(R.id.finance_approve_record_indicator);

        indicatorWidth = DisplayUtil.getScreenWidth()/2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, DisplayUtil.dip2px(2));
        indicatorView.setLayoutParams(layoutParams);
    }

    private void initView(View view){
        initHeadView(view);
        initTab(view);

        firstTab = (TextView) view.findViewById(R.id.finance_approve_record_tab_init);
        secondTab = (TextView) view.findViewById(R.id.finance_approve_record_tab_processed);
        viewPager = (FishViewPager) view.findViewById(R.id.finance_approve_record_viewpager);
    }

    /**
     * The isRegistered check keeps a recreated view (a second onViewCreated on the same instance)
     * from registering twice, which EventBus rejects.
     */
    private void registerEventHandle() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new RecordPageChangeListener(this));
    }

    /**
     * Moves the pager first, then colors the tab at position as selected and every other tab as
     * unselected. A position outside 0..COUNT-1 leaves both titles in the unselected color.
     * tabViews is rebuilt if it was never set.
     */
    final void setTabView(int position){
        viewPager.setCurrentItem(position);
        int unSelectColor = getResources().getColor(R.color.tab_unselect_text_color);
        int selectColor = getResources().getColor(R.color.tab_selected_text_color);
        int tabsCount = COUNT;
        if(tabViews == null || tabViews.length==0) {
            tabViews = new TextView[]{firstTab,secondTab};
        }
        for (int i=0;i<tabsCount;i++) {
            if(i==position) {
                TextView textView = tabViews[i];
                textView.setTextColor(selectColor);
            }else {
                TextView textView = tabViews[i];
                textView.setTextColor(unSelectColor);
            }
        }
    }

    /**
     * Needs viewPager bound by initView, and starts on the first tab.
     */
    private void initViewPager(){
        pagerAdapter = new RecordPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        setTabView(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_record_back:
                this.popSelf();
                break;
            case R.id.finance_approve_record_tab_init:
                setTabView(0);
                break;
            case R.id.finance_approve_record_tab_processed:
                setTabView(1);
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.finance_approve_record_fragment, container, false);
        return rootView;
    }

    /**
     * Unregisters before the base teardown so no event reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setListener();
        initViewPager();
        registerEventHandle();
    }

    /**
     * Only the first page is refreshed on an approval change. The second page keeps its data until
     * it is reloaded some other way.
     */
    public void onEventMainThread(FinanceApproveChangeEvent event) {
        pagerAdapter.refreshPage(0);
    }
}
