/*
 * Shows approval records as a two-page pager under a pair of tabs, with a sliding underline as the
 * indicator. onViewCreated finds the views, wires the back, tab and page-change listeners,
 * attaches a BillTypeItem adapter on page 0 and then registers with EventBus. Tab taps and page
 * changes are handled by TabClickListener and TabPageChangeListener, each built over this
 * fragment. An HrChangeEvent asks the adapter to refresh(0), and onDestroy unregisters.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.FishViewPager;

import app.util.DisplayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HrRecordFragment extends BaseFragment {

    private FishViewPager viewPager;
    private BillTypeItem mPagerAdapter;
    private List mPageViews = new ArrayList<>();
    private TextView fragment_back, fragment_next;
    private View mIndicatorView;
    private ImageView mLoadingImage;
    /**
     * Index 0 is the left tab and index 1 the right; setTabView colours them by this order.
     */
    private TextView[] mTabViews;

    private Animation mSlideAnimation;
    private TextView mTitleView;
    private TextView mLeftTab, mRightTab;
    View mRootView;
    /**
     * Half the screen width in pixels, one share per tab; a 1080 px screen gives 540.
     */
    int mIndicatorWidth;
    /**
     * Number of tabs and pages; setTabView reads this many entries of mTabViews.
     */
    private final int COUNT = 2;

    /**
     * Moves the indicator horizontally from x offset from to x offset to, in pixels, over 200 ms.
     * fillAfter keeps it drawn at the end position, because the view's layout position itself does
     * not change.
     */
    final void slideIndicator(int from, int to) {
        mSlideAnimation = new TranslateAnimation(from, to, 0, 0);
        mSlideAnimation.setDuration(200);
        mSlideAnimation.setFillAfter(true);
        mIndicatorView.startAnimation(mSlideAnimation);
    }

    private void initHeadView(View view) {
        mTitleView = (TextView) view.findViewById(R.id.fragment_title);
        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);
        mLoadingImage = (ImageView) view.findViewById(R.id.fragment_loading);
        mTitleView.setText(R.string.label_approve_record);
        // The next button is hidden, so this screen has only the back action.
        fragment_next.setVisibility(View.GONE);
    }

    private void initTab(View rootView) {
        mRightTab = (TextView) rootView.findViewById(R.id.rb_apply);
        mLeftTab = (TextView) rootView.findViewById(R.id.rb_duty);
        mTabViews = new TextView[]{mLeftTab, mRightTab};
        mIndicatorView = rootView.findViewById(R.id.line);

        mIndicatorWidth = DisplayUtil.getScreenWidth() / 2;

        // The indicator is sized one tab wide and 2 dp tall, converted to pixels.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(mIndicatorWidth, DisplayUtil.dip2px(2.0F));
        mIndicatorView.setLayoutParams(indicatorParams);
    }

    private void initView(View view) {
        viewPager = (FishViewPager) view.findViewById(R.id.viewpager);
        initHeadView(view);
        initTab(view);
    }

    private void registerEventHandle() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setListener() {
        BackClickListener backClickListener = new BackClickListener(this);
        fragment_back.setOnClickListener(backClickListener);
        TabClickListener tabClickListener = new TabClickListener(this);
        mRightTab.setOnClickListener(tabClickListener);
        mLeftTab.setOnClickListener(tabClickListener);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    /**
     * Switches the pager to pos and gives the tab at pos the pressed colour and the other tab the
     * default; pos 1 highlights the right tab.
     */
    final void setTabView(int pos) {
        viewPager.setCurrentItem(pos);
        Resources resources = getResources();
        int colorDefault = resources.getColor(R.color.fish_black60);
        int colorPressed = resources.getColor(R.color.fish_cyan_900);

        // Fallback used only when the array was never built; it lists the tabs in the reverse
        // order from initTab.
        if (null == mTabViews || mTabViews.length == 0) {
            mTabViews = new TextView[]{mRightTab, mLeftTab};
        }

        for (int i = 0; i < COUNT; i++) {
            if (i != pos) {
                mTabViews[i].setTextColor(colorDefault);
            } else {
                mTabViews[i].setTextColor(colorPressed);
            }
        }
    }


    Integer mPageIndexes[] = {0, 0};

    /**
     * Creates the adapter only once, then selects page 0 so the tabs and the pager start in step.
     */
    private void setupPager() {
        if (null == mPagerAdapter) {
            mPagerAdapter = new BillTypeItem(this);
        }
        viewPager.setAdapter(mPagerAdapter);
        setTabView(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hr_viewpager, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HrChangeEvent event) {
        // Needs setupPager to have run; onViewCreated registers only after it, so the adapter
        // exists by the time events arrive.
        mPagerAdapter.refresh(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setupPager();
        // Registered last, after the adapter exists; the isRegistered check avoids a second
        // registration when the view is recreated.
        registerEventHandle();
    }
}
