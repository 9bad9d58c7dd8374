/*
 * Handles a tap on a file list row. A directory becomes the new location to show, while any other
 * file is handed to the fragment as the chosen file.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileListItemClickListener implements AdapterView.OnItemClickListener
{
    final FileListFragment fragment;

    FileListItemClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        File file = fragment.fileAdapter.getFile(index);
        if (file.isDirectory()) {
            fragment.setData(file.getPath());
        } else {
            fragment.onFileChosen(file);
        }
    }
}
