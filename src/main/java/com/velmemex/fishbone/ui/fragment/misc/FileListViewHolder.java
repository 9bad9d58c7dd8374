/*
 * Caches one file list row's icon, indicator and name views, so recycled rows need no lookups.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.widget.ImageView;
import android.widget.TextView;

class FileListViewHolder
{
    final FileListAdapter owner;
    ImageView icon;
    ImageView dirIndicator;
    TextView nameView;

    FileListViewHolder(FileListAdapter owner)
    {
        this.owner = owner;
    }
}
