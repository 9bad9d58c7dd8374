/*
 * Confirm action of the rename dialog: it reads the typed name from the fragment's input and sends
 * it to GroupManager, and GroupNameUpdateCallback handles the reply.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.util.ToastUtil;

import android.os.Handler;
import android.text.TextUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ModifyNameConfirmCallback implements OnNeutralListener {
    final DiscussGrpInfoFragment fragment;
    final ConfirmDialog dialog;

    ModifyNameConfirmCallback(DiscussGrpInfoFragment frg,
            ConfirmDialog cf) {
        fragment = frg;
        dialog = cf;
    }

    @Override
    public void onNeutral() {
        String name = fragment.et.getText().toString();
        // An empty name only shows a toast and keeps the dialog open for another try. A name made
        // only of spaces is not empty, so it passes.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast(R.string.toast_name_null);
        } else {
            dialog.dismiss();
            fragment.showLoadingOperate(R.string.do_earger);
            // The dialog is dismissed and loading shown before the request goes out. Arguments are
            // passed as chat type, name, then group id.
            GroupManager.getInstance().updateGroupDetail(
                    fragment.mSessionType, name, fragment.mContactId,
                    new Handler(new GroupNameUpdateCallback(this, name)));
        }
    }
}
