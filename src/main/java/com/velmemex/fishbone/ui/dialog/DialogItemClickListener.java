/*
 * Declares the row callback that OperateListDialog calls with the tapped row's index.
 */
package com.velmemex.fishbone.ui.dialog;

public interface DialogItemClickListener {
    void onOperateSelected(int position);
}
