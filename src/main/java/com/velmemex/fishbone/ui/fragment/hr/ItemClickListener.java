/*
 * Handles a pick in ApplyFragment's process dialog: the item key becomes the chosen process uuid
 * and drives the chart, the item text is shown as its name, and the dialog closes.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;

/**
 * Selects the tapped approval process and shows its chart and name.
 */
class ItemClickListener implements DialogItemClickListener {
    final ApplyFragment fragment;

    ItemClickListener(ApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        OperateItem item = fragment.operateListDialog.getOperateItem(position);
        fragment.mProcessUuid = item.getKey();
        fragment.setProcessFlowView(item.getKey());
        fragment.setProcessName(item.getText());
        fragment.operateListDialog.dismiss();
    }
}
