/*
 * Opens the picture viewer for a bill's attachments from the attachment dialog, then closes that
 * dialog.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;

class AdjunctLookClickListener implements View.OnClickListener {

    private final AdjunctItemClickListener itemClickListener;
    private final ConfirmDialog2 dialog;

    AdjunctLookClickListener(AdjunctItemClickListener itemClickListener, ConfirmDialog2 dialog) {
        this.itemClickListener = itemClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The viewer receives the edit fragment's tag under "fragment_name", the picture paths of
        // all attachments rather than only the tapped one, the edit-enabled flag, and IS_REFRESH
        // set to true.
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name",
                itemClickListener.editFragment.getTag());
        bundle.putStringArrayList("LIST",
                itemClickListener.editFragment.getPicPathListFromAttaches());
        bundle.putBoolean("IS_EDIT_ENABLED", itemClickListener.editFragment.mIsEditEnabled);
        bundle.putBoolean("IS_REFRESH", true);
        itemClickListener.editFragment.baseActivity.startFragment(PicLookFragment.class, "PIC_LOOK_FRAGMENT", true, bundle);
        // The dialog closes only after the viewer fragment has been started.
        dialog.closeDialog();
    }
}
