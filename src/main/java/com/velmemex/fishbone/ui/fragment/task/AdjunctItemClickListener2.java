/*
 * Handles a tap on one attachment in the comment attachment list. It closes an optional confirm
 * dialog, looks up the attachment at a fixed position in the adapter, and then opens either a
 * plain file or a picture viewer fragment. The position is captured when the listener is built, so
 * it must still match the adapter when the tap arrives.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import app.util.FileOpener;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;

class AdjunctItemClickListener2 implements View.OnClickListener{
    final AttachItemClickListener holder;
    final ConfirmDialog2 dialog;
    final int position;

    AdjunctItemClickListener2(AttachItemClickListener holder, ConfirmDialog2 dialog, int position){
        this.holder = holder;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {


        // The dialog is optional: a null dialog is skipped.
        if (dialog != null){
            dialog.close();
        }

        // The attachment is read from the adapter when the tap happens, not when the listener is
        // built, so the current list contents are used.
        Adjunct adjunct = holder.fragment.mCommentAdjunctView.getAdapter().getAdjunct(position);

        if (adjunct.getType() == AdjunctType.TYPE_ADJUNCT_FILE){
            FileOpener.openFile(adjunct.getPath());
        }else{
            // Any attachment that is not a file goes to the picture viewer. The viewer gets the
            // list from getPicPathListFromAttaches, is told to refresh, and is told to hide its
            // send button.
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name",holder.fragment.getTag());
            bundle.putStringArrayList("LIST", holder.fragment.getPicPathListFromAttaches());
            bundle.putBoolean("IS_REFRESH", true);
            bundle.putBoolean("Is_SHOW_SEND_BTN", false);
            holder.fragment.baseActivity.startFragment(PicLookFragment.class, "AJUNCT_SELECT_FRAGMENT", true, bundle);
        }
    }
}
