/*
 * A first-run guide screen that pages through three full-screen images in a ViewPager. The last
 * page holds the start button that leaves the guide. The adapter and page listener are given this
 * activity. The back key opens the home screen instead of closing the guide when no fragment is
 * stacked.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

public class GuideViewActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Inflated page views in display order, filled by initViews before the adapter is set.
     */
    ArrayList pages;
    private Button startButton;

    /**
     * Each page uses the same layout and differs only in its background image.
     */
    private void addPage(LayoutInflater inflater, int drawableId) {
        View page = inflater.inflate(R.layout.guide_page, null);
        RelativeLayout container = (RelativeLayout) page.findViewById(R.id.guide_page_container);
        container.setBackgroundResource(drawableId);
        pages.add(page);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        LayoutInflater inflater = getLayoutInflater();

        pages = new ArrayList();

        addPage(inflater, R.drawable.viewpager_guide1);
        addPage(inflater, R.drawable.viewpager_guide2);
        addPage(inflater, R.drawable.viewpager_guide3);

        // With three pages this is index 2; only that page's start button is made visible.
        View lastPage = (View) pages.get(pages.size() - 1);
        startButton = (Button) lastPage.findViewById(R.id.guide_page_start_button);
        startButton.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    private void setListener() {
        startButton.setOnClickListener(new GuideEnterClickListener(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guideview);
        
        initViews();
        setListener();
    }
    
    /**
     * The top fragment may consume back first. With an empty back stack, the home screen is
     * launched and the event consumed, so the guide moves to the background instead of finishing.
     * Otherwise the default handling pops the back stack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            BaseFragment fragment = getTopFragment();
            if (null != fragment) {
                if (fragment.onBackPressed()) {
                    return true;
                }
            }

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
