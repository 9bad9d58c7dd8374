/*
 * Serves a list of prebuilt views to a ViewPager. instantiateItem adds the view at a position to
 * the container and returns that same view as the page key, which is why isViewFromObject can
 * compare by identity; destroyItem removes it again. setViews swaps the list and notifies the
 * pager, and null becomes an empty list.
 */
package adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, each a ready view.
 */
public class PageAdapter extends PagerAdapter {
    private List views = new ArrayList();

    public void setViews(List views) {
        this.views = views != null ? views : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
