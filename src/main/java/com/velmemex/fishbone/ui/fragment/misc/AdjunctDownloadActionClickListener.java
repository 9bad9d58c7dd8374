/*
 * Handles a tap on the download action button. Once the fragment's download state is 2 (finished),
 * it opens the file at the download path inside the app when that path is viewable there, and
 * otherwise through the system file opener.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

import app.common.CommonUtils;
import app.util.FileOpener;

class AdjunctDownloadActionClickListener implements View.OnClickListener
{
    final AdjunctDownloadFragment fragment;

    AdjunctDownloadActionClickListener(AdjunctDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // state 2: download finished
        if (fragment.downloadState == 2) {
            String downloadPath = fragment.getDownloadPath();
            if (CommonUtils.isInAppViewable(downloadPath)) {
                fragment.showInApp(downloadPath);
            } else {
                FileOpener.openFile(downloadPath);
            }
        }
    }
}
