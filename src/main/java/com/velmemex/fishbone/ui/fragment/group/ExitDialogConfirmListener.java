package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ExitDialogConfirmListener implements OnNeutralListener
{
    final DiscussGrpInfoFragment fragment;

    final ConfirmDialog dialog;

    ExitDialogConfirmListener(DiscussGrpInfoFragment fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Confirming here closes the dialog, and this listener starts no exit request itself.
     */
    @Override
    public void onNeutral()
    {
        dialog.close();
    }

}
