/*
 * Turns a grid tap into a number: the cell position indexes the grid adapter's numbers array, so
 * slot 20 yields -1, and the pager's listener gets it unless it is null.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
  final NumberPagerAdapter pager;
  final NumberGridAdapter adapter;
  
  GridItemClickListener(NumberPagerAdapter pager, NumberGridAdapter adapter) {
    this.pager = pager;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id)
  {
    int number = adapter.getNumbers()[position];
    if (pager.listener != null)
          pager.listener.onNumberSelected(number);
  }
}
