/*
 * Click handler for the open button of the attachment dialog in PostCreateFragment. It closes the
 * dialog if one was given, then looks up the attachment at the adapter position captured when the
 * dialog was built. An attachment of type TYPE_ADJUNCT_FILE goes to FileOpener. Any other type
 * opens PicLookFragment with the fragment's tag and the paths of all picture attachments, not just
 * the clicked one.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.os.Bundle;
import android.view.View;

import app.util.FileOpener;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;

class PostCreateAttachOpenListener implements View.OnClickListener {
    final PostCreateFragment fragment;
    final ConfirmDialog2 dialog;
    final int position;

    PostCreateAttachOpenListener(PostCreateFragment postCreateFrgm, ConfirmDialog2 dialog, int position) {
        this.fragment = postCreateFrgm;
        this.dialog = dialog;
        this.position = position;
    }

    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.closeDialog();
        }
        Adjunct attach = this.fragment.mAdjunctAdapter.getAdjunct(this.position);
        if (attach.getType() == AdjunctType.TYPE_ADJUNCT_FILE) {
            FileOpener.openFile(attach.getPath());
        } else {
            Bundle data = new Bundle();
            data.putString("fragment_name", this.fragment.getTag());
            // For attachments [picture a, file b, picture c] the viewer gets [a, c], in adapter
            // order.
            data.putStringArrayList("LIST", this.fragment.getPicPathListFromAttaches());
            this.fragment.baseActivity.showFragment(PicLookFragment.class, "PIC_LOOK_FRAGMENT", true, data);
        }
    }
}
