/*
 * Pager adapter over the guide activity's pages list, whose elements are prebuilt views. Each page
 * is added to the container when instantiated and removed when destroyed, and the view itself
 * serves as the key object.
 */
package com.velmemex.fishbone.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页的页面
 */
class GuidePagerAdapter extends PagerAdapter {
    final GuideViewActivity activity;

    GuidePagerAdapter(GuideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) activity.pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
