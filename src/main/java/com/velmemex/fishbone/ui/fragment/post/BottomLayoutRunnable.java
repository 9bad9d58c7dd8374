package com.velmemex.fishbone.ui.fragment.post;

import android.view.View;

/**
 * Hides the comment bar while the post could not be loaded.
 */
class BottomLayoutRunnable implements Runnable {
    final PostBarDetailFragment fragment;

    BottomLayoutRunnable(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mFragmentEditLayout.setVisibility(fragment.mIsNetError ? View.GONE : View.VISIBLE);
    }
}
