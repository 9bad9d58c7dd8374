/*
 * Confirms the picture selection. Camera photos have their selected paths handed to a newly
 * started image compression task, and the fragment is not popped here. Photos from elsewhere are
 * returned at once and the fragment is popped.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

import com.velmemex.fishbone.im.ImageCompressTask;

import java.util.ArrayList;

class PicLookConfirmClickListener implements View.OnClickListener
{
    final PicLookFragment fragment;

    PicLookConfirmClickListener(PicLookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)  {
        if (fragment.isFromCamera) {
            ArrayList<String> selectedPhotos = fragment.collectSelectedPaths();
            new ImageCompressTask(fragment, selectedPhotos).execute();
        } else {
            fragment.returnSelectedPhotos();
            fragment.popSelf();
        }
    }
}
