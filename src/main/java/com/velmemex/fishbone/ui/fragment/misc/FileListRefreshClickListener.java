/*
 * Reloads the current directory on a tap by passing the current path back through the fragment's
 * directory-chosen handler.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

class FileListRefreshClickListener implements View.OnClickListener
{
    final FileListFragment fragment;

    FileListRefreshClickListener(FileListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onDirectoryChosen(fragment.currentPath);
    }
}
