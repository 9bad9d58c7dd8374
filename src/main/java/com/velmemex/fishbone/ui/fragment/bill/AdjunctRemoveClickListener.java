/*
 * Removes the attachment at a fixed list position from both the edit fragment's file id list and
 * its attachment adapter, then closes the dialog.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.view.View;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;

class AdjunctRemoveClickListener implements View.OnClickListener {

    private final AdjunctItemClickListener itemClickListener;
    private final int position;
    private final ConfirmDialog2 dialog;

    AdjunctRemoveClickListener(AdjunctItemClickListener itemClickListener, int position, ConfirmDialog2 dialog) {
        this.itemClickListener = itemClickListener;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The file id must be read from the adapter before removeAdjunct runs, because after
        // removal the position points at a different attachment or none.
        itemClickListener.editFragment.fileIds.remove(itemClickListener.editFragment.mAdjunctAdapter.getAdjunct(position).getFileId());
        itemClickListener.editFragment.mAdjunctAdapter.removeAdjunct(position);
        dialog.closeDialog();
    }
}
