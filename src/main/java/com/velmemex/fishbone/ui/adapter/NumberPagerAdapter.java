/*
 * Pages a fixed set of seven grids, each seven columns wide, built once in the constructor and
 * reused. instantiateItem attaches a fresh NumberGridAdapter and click listener to that page's
 * grid and adds it to the container. destroyItem only removes the grid, so it is ready for the
 * next visit. The grid itself serves as the page key, which is why isViewFromObject compares
 * identity.
 */
package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.velmemex.fishbone.R;

public class NumberPagerAdapter extends PagerAdapter
{
  private int count;
  private GridView[] gridViews;
  Context context;
  /**
   * Read by GridItemClickListener, which skips the callback when this is null.
   */
  OnNumberSelectedListener listener;

  public NumberPagerAdapter(Context context, OnNumberSelectedListener listener)
  {
    this.context = context;
    this.listener = listener;
    this.count = 7;
    this.gridViews = new GridView[this.count];
    for (int i = 0; i < this.count; i++)
    {
      GridView gridView = new GridView(context);
      gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      gridView.setNumColumns(7);
      gridView.setBackgroundResource(R.color.msg_face_panel_bg);
      // A transparent selector removes the default highlight drawn on pressed cells.
      gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      this.gridViews[i] = gridView;
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView(this.gridViews[position]);
  }

  @Override
  public int getCount()
  {
    return this.count;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    GridView gridView = this.gridViews[position];
    NumberGridAdapter gridAdapter = new NumberGridAdapter(this,position);
    gridView.setAdapter(gridAdapter);
    gridView.setOnItemClickListener(new GridItemClickListener( this, gridAdapter));
    container.addView(gridView);
    return gridView;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
