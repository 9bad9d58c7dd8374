/*
 * Cancel handler for a confirm dialog on DiscussGrpInfoFragment: cancelling only closes the dialog
 * and changes no group state.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class DissolveDialogCancelListener implements OnCancelListener
{
    final ConfirmDialog dialog;

    final DiscussGrpInfoFragment fragment;

    DissolveDialogCancelListener(DiscussGrpInfoFragment fragment, ConfirmDialog dialog)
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
