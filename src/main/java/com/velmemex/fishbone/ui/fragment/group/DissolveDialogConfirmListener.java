/*
 * Confirm handler for the dissolve/exit dialog: it closes the dialog, then picks the group action
 * by whether the current user is the creator.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class DissolveDialogConfirmListener implements OnNeutralListener
{
    final DiscussGrpInfoFragment fragment;

    final ConfirmDialog dialog;

    DissolveDialogConfirmListener(DiscussGrpInfoFragment fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral()
    {
        // The dialog is closed before the chosen operation starts.
        dialog.close();

        if (fragment.mMeIsCreator)
            // 只有群主才能避免可以解散群
            fragment.operateDisSolveGroup();
        else
            // 非群主只能退出群
            fragment.operateExitGroup();
    }

}
