/*
 * Confirm action for the delete-location dialog. It finds the fragment tagged SIGN_SETTING through
 * the long-click listener's activity and, if that is a SignSettingFragment and the adapter has a
 * location at the stored position, asks it to remove that location by UUID. The dialog is closed
 * whether or not a removal was requested.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.support.v4.app.Fragment;

import app.location.LocationData;
import com.velmemex.fishbone.ui.adapter.sign.SignLocationListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class SignSettingDeleteConfirmListener implements OnNeutralListener {

    final SignSettingItemLongClickListener longClickListener;
    final SignLocationListAdapter adapter;
    /**
     * Row index from the long press; the location itself is looked up only when the user confirms.
     */
    final int position;
    final ConfirmDialog dialog;

    SignSettingDeleteConfirmListener(
            SignSettingItemLongClickListener longClickListener,
            SignLocationListAdapter adapter,
            int position,
            ConfirmDialog dialog
    ) {
        this.longClickListener = longClickListener;
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        Fragment settingFragment =
                longClickListener.fragment.baseActivity.findFragmentByTag(
                        "SIGN_SETTING");
        if (settingFragment != null && settingFragment instanceof SignSettingFragment) {
            LocationData location = adapter.getLocation(position);
            if (location != null) {
                ((SignSettingFragment) settingFragment).removeLocation(location.getUuid());
            }
        }
        dialog.close();
    }
}
