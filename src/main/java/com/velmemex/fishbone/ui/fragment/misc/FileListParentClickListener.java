/*
 * Moves the file list up one directory on a tap. If the current path is one of the root paths, it
 * shows the top-level toast and stays put; otherwise it loads the parent of the current path.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

import java.io.File;

class FileListParentClickListener implements View.OnClickListener
{
    final FileListFragment fragment;

    FileListParentClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.rootPaths.contains(fragment.currentPath)) {
            ToastUtil.showShortToast(R.string.already_top_level);
        } else {
            File currentFile = new File(fragment.currentPath);
            String parent = currentFile.getParent();
            fragment.setData(parent);
        }
    }
}
