/*
 * Cancel handler for a confirm dialog on DiscussGrpInfoFragment; cancelling just closes the dialog
 * and starts no exit or other group operation.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class ExitDialogCancelListener implements OnCancelListener
{
    final DiscussGrpInfoFragment fragment;

    final ConfirmDialog dialog;

    ExitDialogCancelListener(DiscussGrpInfoFragment fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel()
    {
        dialog.close();
    }

}
