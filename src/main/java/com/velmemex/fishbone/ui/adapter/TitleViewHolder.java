/*
 * Holds a header row's title view; the adapter reads it back from the view's tag.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class TitleViewHolder extends ViewTagHolder {
    TextView title;

  public TitleViewHolder(View view)
  {
    super(view);
  }
}
