/*
 * Forwards a tap on the cancel button straight to the fragment's download manager, without
 * checking the current download state first.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

class AdjunctDownloadCancelClickListener implements View.OnClickListener
{
    final AdjunctDownloadFragment fragment;

    AdjunctDownloadCancelClickListener(AdjunctDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.downloadManager.cancel();
    }
}
