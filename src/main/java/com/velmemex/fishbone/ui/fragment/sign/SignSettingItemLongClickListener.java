/*
 * A long press on a saved location opens a two-button confirm dialog asking whether to delete it.
 * The dialog's neutral listener removes the location at that position, and its cancel listener
 * only closes the dialog; each listener is given the dialog so it can close it.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.sign.SignLocationListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

class SignSettingItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SignSettingFragment fragment;

    SignSettingItemLongClickListener(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SignLocationListAdapter adapter = (SignLocationListAdapter) parent.getAdapter();

        if (adapter != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(fragment.baseActivity,
                    "确认删除？", DialogButton.BUTTON_TWO);
            confirmDialog.setMessage(
                    "确认删除该打卡地点？");
            confirmDialog.setLeft(R.string.cancel);
            confirmDialog.setRight(R.string.confirm);
            confirmDialog.setNeutralListener(new SignSettingDeleteConfirmListener(this, adapter,
                    position, confirmDialog));
            confirmDialog.setCancelListener(new SignSettingDeleteCancelListener(this,
                    confirmDialog));
            confirmDialog.show();
            // Returning true consumes the long press so it is not also handled as a normal click;
            // with no adapter it returns false and the press is not consumed.
            return true;
        } else {
            return false;
        }
    }
}
