package com.velmemex.fishbone.ui.fragment.bill;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.DialogButton;

class AdjunctItemClickListener implements AdapterView.OnItemClickListener {

    final BillEditFragment editFragment;

    AdjunctItemClickListener(BillEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Dialog for one attachment: the remove action removes it, tapping the attachment opens
        // the picture viewer, and the neutral one only closes.
        final ConfirmDialog2 dialog = new ConfirmDialog2(editFragment.baseActivity, R.string.choice_or,
                DialogButton.BUTTON_ONE);
        // A different button style is used when editing is off.
        if (!editFragment.mIsEditEnabled) {
            dialog.setButtonStyle(2);
        }
        dialog.setOnNeutralListener(new AdjunctDialogDismissListener(AdjunctItemClickListener.this, dialog));
        dialog.setRight(R.string.cancel);
        //delete the attach and notify data set changed
        dialog.setAdjunct(editFragment.mAdjunctAdapter.getAdjunct(position));
        // position is captured so the remove listener acts on the tapped row.
        dialog.setOnLeftClickListener(new AdjunctRemoveClickListener(AdjunctItemClickListener.this,
                position, dialog));
        //look the currently adjunct
        dialog.setOnContentClickListener(new AdjunctLookClickListener(AdjunctItemClickListener.this, dialog));
        dialog.show();
    }
}
