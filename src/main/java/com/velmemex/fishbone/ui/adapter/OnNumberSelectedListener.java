/*
 * Callback receiving a tapped grid cell's number, -1 for delete.
 */
package com.velmemex.fishbone.ui.adapter;

public abstract interface OnNumberSelectedListener
{
  public abstract void onNumberSelected(int number);
}
