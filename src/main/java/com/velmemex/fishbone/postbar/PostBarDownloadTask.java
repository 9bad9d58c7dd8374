/*
 * Opens the download screen for one post bar file. PostBarJsBridge.openFile posts it to the UI
 * thread when a file has no finished, size-matching record. run packs the page's values and the
 * bridge's caller name into a Bundle and starts AdjunctDownloadFragment.
 */
package com.velmemex.fishbone.postbar;

import android.os.Bundle;

import com.velmemex.fishbone.ui.fragment.misc.AdjunctDownloadFragment;

/**
 * Opens the download screen for a post bar file (download type 3).
 */
class PostBarDownloadTask implements Runnable {
    final PostBarJsBridge owner;
    final String url;
    final String name;
    final long size;
    final String localPath;

    PostBarDownloadTask(PostBarJsBridge bridge, String url, String name, long size, String localPath) {
        this.owner = bridge;
        this.url = url;
        this.name = name;
        this.size = size;
        this.localPath = localPath;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        // The bridge's fragmentName tells the download screen which screen asked for the file.
        bundle.putString("fragment_name", owner.fragmentName);
        bundle.putString("url", url);
        bundle.putString("name", name);
        bundle.putLong("size", size);
        // This is the path openFile chose: the recorded save path when a record exists, otherwise
        // the cache folder plus the page's name.
        bundle.putString("attach_fullpath", localPath);
        // It uses the same type 3 that openFile passes when it queries and cancels download
        // records.
        bundle.putInt(AdjunctDownloadFragment.ADJUNCT_TYPE_KEY, 3);
        owner.activity.startFragment(AdjunctDownloadFragment.class, "ADJUNCT_LOOK_FRAGMENT", true, bundle);
    }
}
