/*
 * Returns the users picked on the add-user screen to the fragment that opened it, tagging the
 * result with an isManager flag taken from the arguments. The flag defaults to true when it is
 * absent.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;

import java.util.List;

import callback.SelectUserCallback;
import app.common.CommonUtils;
import app.util.Logger;

public class TaskAddUserFragment extends AddUserFragment {

    private boolean isManager = true;

    @Override
    protected void handleDoneButton(List staffList) {
        // The caller is found by the tag it passed in; if it does not implement
        // SelectUserCallback, the selection is dropped.
        Fragment fragment = this.baseActivity.findFragmentByTag(mFromFragmentTagName);

        if ((fragment instanceof SelectUserCallback)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isManager", this.isManager);
                // The callback is called by reflection with the list, whether the selection
                // changed, and a bundle carrying isManager. Any exception is only logged, and the
                // screen still closes.
                CommonUtils.invokeMethod(fragment, "HandleSelectedUser", new Object[] { staffList, Boolean.valueOf(hasSelectionChanged()), bundle });
            } catch (Exception ex) {
                Logger.getInstance().error(ex.getMessage());
            }
        }

        popSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (bundle != null) {
            this.isManager = bundle.getBoolean("isManager", true);
        }
    }
}
