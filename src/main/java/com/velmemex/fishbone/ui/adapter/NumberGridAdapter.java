/*
 * Fills one 7-by-3 page of an image grid whose 21 slots hold the numbers 21 * page onward, with
 * the last slot serving as a delete button. Images come from FaceImageRegistry, looked up by the
 * slot's number formatted to three digits. Slots past the page's count are hidden.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.FaceImageRegistry;

import java.text.DecimalFormat;

class NumberGridAdapter extends BaseAdapter
{
  final NumberPagerAdapter pager;
  private final int backIndex;
  private int count;
  private int[] numbers;
  private DecimalFormat formatter;
  private LayoutInflater inflater;

  public NumberGridAdapter(NumberPagerAdapter pager, int position)
  {
    this.pager = pager;
    this.backIndex = 20;
    // For page 6: first = 126, left = 15, count = 16.
    int first = 21 * position;
    int left = 141 - first;
    // On page 0, left is 141, so count is capped at 21.
    if (left > 20)
      this.count = 21;
    else
      this.count = (left + 1);
    this.numbers = new int[21];
    for (int k = 0; k < 21; k++)
      this.numbers[k] = (first + k);
    // the last cell is the delete button
    this.numbers[20] = -1;
    this.formatter = new DecimalFormat("000");
    this.inflater = LayoutInflater.from(pager.context);
  }

  /**
   * Returns the position itself, not the stored number; click handling reads getNumbers instead.
   */
  public Integer getNumber(int position)
  {
    return position;
  }

  @Override
  public int getCount()
  {
    return 21;
  }

  @Override
  public Object getItem(int position)
  {
    return getNumber(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = this.inflater.inflate(R.layout.icon_number_item, parent, false);
    ImageView imageView = (ImageView)convertView.findViewById(R.id.iconImage);
    imageView.setVisibility(View.VISIBLE);
    if (position == backIndex)
      imageView.setImageResource(R.drawable.face_delete_icon);
    else if (position < -1 + this.count)
    {
      // DecimalFormat "000" pads numbers, so 7 becomes "007"; a resource id of 0 or less leaves
      // the image as it was.
      String key = formatter.format(this.numbers[position]);
      int resId = FaceImageRegistry.getInstance().getResourceId(key);
      if (resId > 0)
        imageView.setImageResource(resId);
    }
    else
    {
      imageView.setImageBitmap(null);
      imageView.setVisibility(View.GONE);
    }
    return convertView;
  }

  public int[] getNumbers()
  {
    return this.numbers;
  }
}
