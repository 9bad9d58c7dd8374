/*
 * Handles the picture fragment's handler messages. A what of 1 hides the loading view and shows
 * the indicator. A what of 2 attaches the pager adapter, builds the pages, shows the content,
 * closes the indicator and makes the loading view visible again.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velmemex.fishbone.R;

class PictureHandlerCallback implements Handler.Callback
{
    final PictureFragment fragment;

    PictureHandlerCallback(PictureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what) {

            // setup pages
            case 2 : {

                fragment.viewPager.setAdapter(fragment.pageAdapter);


                fragment.setupPages();

                fragment.contentView.setVisibility(View.VISIBLE);
                fragment.closeLoadingOnImageView(R.id.loading_indicator);

                fragment.loadingView.setVisibility(View.VISIBLE);

            } break;

            // loading started
            case 1 : {

                fragment.loadingView.setVisibility(View.GONE);
                fragment.showLoadingOnImageView(R.id.loading_indicator);
            }

            break;

            default:
                break;
        }

        // True is returned for every code, unknown ones included, so the handler treats each
        // message as consumed.
        return true;
    }
}
