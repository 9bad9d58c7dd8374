/*
 * Cancel button of the rename dialog: it dismisses the dialog, then hides the soft keyboard
 * through the fragment using the rename input's window token.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class ModifyNameCancelCallback implements OnCancelListener {
    final DiscussGrpInfoFragment fragment;
    final ConfirmDialog dialog;

    ModifyNameCancelCallback(DiscussGrpInfoFragment frg,
            ConfirmDialog cf) {
        fragment = frg;
        dialog = cf;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        fragment.setHiddenKey();
    }
}
