/*
 * Asks for confirmation before deleting a long-pressed fill-sign record. It shows a two-button
 * ConfirmDialog whose cancel only closes it and whose confirm deletes the row at the pressed
 * position.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

class FillSignItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    FillSignItemLongClickListener(FillSignApplyFragment fragment) {
        fillSignApplyFragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(fillSignApplyFragment.baseActivity, R.string.fill_sign_item_delete, DialogButton.BUTTON_TWO);
        confirmDialog.setOnCancelListener(new FillSignDeleteCancelListener(this, confirmDialog));
        // The dialog is handed to both listeners so that each can close it, and the position is
        // fixed at this moment.
        confirmDialog.setOnNeutralListener(new FillSignDeleteConfirmListener(this, confirmDialog, position));
        confirmDialog.setContent(R.string.fill_sign_type_item_delete_confirm);
        confirmDialog.setLeft(R.string.cancel);
        confirmDialog.setRight(R.string.fill_sign_item_delete);
        confirmDialog.show();
        // Returning true consumes the long press, so the item's normal click does not also fire.
        return true;
    }

    final FillSignApplyFragment fillSignApplyFragment;
}
