/*
 * Handles the confirm button of the delete dialog: closes the dialog, removes the record from the
 * fragment's adapter and resizes the list view to the new count.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class FillSignDeleteConfirmListener implements OnNeutralListener {

    FillSignDeleteConfirmListener(FillSignItemLongClickListener outer, ConfirmDialog dialog, int i) {
        this.outer = outer;
        this.dialog = dialog;
        position = i;
    }

    @Override
    public void onNeutral() {
        dialog.closeDialog();
        // position was captured when the dialog opened, so it refers to the row that was
        // long-pressed.
        outer.fillSignApplyFragment.mAdapter.removeRecord(position);
        outer.fillSignApplyFragment.resetSizeOfListView(outer.fillSignApplyFragment.mAdapter.getCount());
    }

    final ConfirmDialog dialog;
    final int position;
    final FillSignItemLongClickListener outer;
}
