/*
 * Routes clicks on the sign screen's controls to SignFragment by view id. Back pops the fragment,
 * and the title text opens the settings screen. The other ids trigger refresh, location lookup,
 * sign-out, sign-in or the record list, and ids not listed are ignored.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;

import com.velmemex.fishbone.R;

class SignFragmentClickListener implements View.OnClickListener {
    final SignFragment fragment;

    SignFragmentClickListener(SignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.sign_title_back: // title back button
                fragment.popSelf();
                break;
            case R.id.sign_record_title_right_text_only:
                // Settings are added on top under the tag "SIGN_SETTING". The record list below
                // goes through startFragment with its own tag instead.
                fragment.baseActivity.addFragment(SignSettingFragment.class, "SIGN_SETTING", true, null);
                break;
            case R.id.sign_record_refresh_tv:
                fragment.refresh();
                break;
            case R.id.sign_record_location_tv:
                fragment.initLocationManager();
                break;
            case R.id.sign_record_down_layout:
                fragment.signOut();
                break;
            case R.id.sign_record_now_layout:
                fragment.signIn();
                break;
            case R.id.sign_record_list_tv:
                fragment.baseActivity.startFragment(SignRecordFragment.class, "SIGN_RECORD_FRAGMENT", true, null);
                break;
        }
    }
}
