/*
 * Opens AdjunctDownloadFragment for a task attachment that is not yet usable on disk, passing its
 * URL, name, expected size and target path in a Bundle. TaskJsBridge.openTaskFile builds it and
 * posts it to the UI thread, and the fragment is started through the bridge's baseActivity.
 */
package com.velmemex.fishbone.task;

import android.os.Bundle;

import com.velmemex.fishbone.ui.fragment.misc.AdjunctDownloadFragment;

class TaskDownloadTask implements Runnable{
    final  TaskJsBridge owner;
    final String url;
    final String name;
    final long size;

    final String localPath;

    TaskDownloadTask(TaskJsBridge bridge, String url, String name, long size, String localPath){
        this.owner = bridge;
        this.url = url;
        this.name  = name;
        this.size = size;
        this.localPath = localPath;
    }
    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", owner.fragmentName);
        bundle.putString("url", url);
        bundle.putString("name", name);
        bundle.putLong("size", size);
        bundle.putString("attach_fullpath",localPath);
        // Type 0 matches the record type that openTaskFile queries and cancels with;
        // LeaveDownloadTask passes 4 to the same fragment.
        bundle.putInt(AdjunctDownloadFragment.ADJUNCT_TYPE_KEY, 0);

        owner.baseActivity.startFragment(AdjunctDownloadFragment.class, "ADJUNCT_LOOK_FRAGMENT", true, bundle);

    }
}
