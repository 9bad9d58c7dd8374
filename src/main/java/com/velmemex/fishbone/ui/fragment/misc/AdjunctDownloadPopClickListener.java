/*
 * Closes the download fragment on a tap by asking it to pop itself, whatever the download state.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

class AdjunctDownloadPopClickListener implements View.OnClickListener
{
    final AdjunctDownloadFragment fragment;

    AdjunctDownloadPopClickListener(AdjunctDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.popSelf();
    }

}
