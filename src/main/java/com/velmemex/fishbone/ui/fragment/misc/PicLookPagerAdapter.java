/*
 * Supplies the picture viewer's pages from views prepared by the fragment, one per photo path at
 * the same index. instantiateItem loads the photo from a file URL into that view through the image
 * loader and adds it to the container. destroyItem removes the same view again.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmemex.fishbone.ui.photo.PhotoView;

class PicLookPagerAdapter extends PagerAdapter
{
    final PicLookFragment fragment;

    PicLookPagerAdapter(PicLookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView)fragment.pageViews.get(position));
    }

    @Override
    public int getCount() {
        return fragment.pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView iv = (PhotoView)fragment.pageViews.get(position);
        fragment.imageLoader.displayImage("file:///" + fragment.photoPaths.get(position), iv,
                fragment.options);
        container.addView(iv);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches only its own
        // view.
        return view == object;
    }

}
