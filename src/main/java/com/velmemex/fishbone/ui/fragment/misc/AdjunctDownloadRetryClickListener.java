/*
 * Reacts to the retry button by switching on the fragment's download state.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

import app.util.FileOpener;

class AdjunctDownloadRetryClickListener implements View.OnClickListener {
    final AdjunctDownloadFragment fragment;

    AdjunctDownloadRetryClickListener(AdjunctDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only state 2 acts, opening the file at the download path with the system file opener;
        // every other state is ignored.
        switch (fragment.downloadState) {
            case 2: {
                FileOpener.openFile(fragment.getDownloadPath());
            } break;

            default:
                break;
        }
    }
}
