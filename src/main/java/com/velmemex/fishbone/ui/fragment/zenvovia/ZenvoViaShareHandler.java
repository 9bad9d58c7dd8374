/*
 * Fills in the shared documents at the root when the shared-root request returns. A what of 0
 * carries a list that replaces all rows after the two fixed entries; any other value carries an
 * error text that is shown. The loading indicator is closed in both cases.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.common.CommonUtils;
import app.util.Logger;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

class ZenvoViaShareHandler implements Handler.Callback {

    final ZenvoViaFragment fragment;

    ZenvoViaShareHandler(ZenvoViaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.loading_container);
        if (msg.what == 0) {
            ArrayList shares = (ArrayList) msg.obj;
            Logger.getInstance().debug("shares =" + shares.size());
            // Keep the two fixed root entries, replace everything after them
            fragment.adapter.removeFrom(2);
            // The fresh shares are added after the fixed entries, so the cached shares loaded at
            // startup do not stay alongside them.
            fragment.adapter.appendItems(shares);
            fragment.refreshEmptyHint();
        } else {
            String error = (String) msg.obj;
            String finalMsg = "";
            // getString needs the fragment attached to an Activity, so a detached fragment skips
            // the prefix. With error "timeout", an attached fragment builds the hint text followed
            // by "timeout", and a detached one builds just "timeout".
            if (fragment.isAdded()) {
                finalMsg = fragment.getString(R.string.hint_load_sharelist_failed);
            }
            if (!TextUtils.isEmpty(error)) {
                finalMsg += error;
            }
            CommonUtils.showError(finalMsg, R.string.hint_load_sharelist_failed);
        }

        // Returning true marks the message handled, so the Handler's own handleMessage is skipped.
        return true;
    }
}
