/*
 * Back button of the help screen; a click calls popSelf on the help fragment.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class HelpBackClickListener implements View.OnClickListener {

    final SettingHelpFragment helpFragment;

    HelpBackClickListener(SettingHelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View v) {
        helpFragment.popSelf();
    }
}
