/*
 * Pauses or resumes the download from one button, choosing the action from the fragment's download
 * state.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

class AdjunctDownloadStateClickListener implements View.OnClickListener
{
    final AdjunctDownloadFragment fragment;

    AdjunctDownloadStateClickListener(AdjunctDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        switch (fragment.downloadState) {
            // State 1 pauses and then refreshes the buttons, state 3 resumes without refreshing
            // them here, and any other state does nothing.
            case 1: {
                fragment.pause();
                fragment.refreshButtons();
            } break;

            case 3: {
                fragment.resume();
            } break;

            default:
                break;
        }
    }
}
