/*
 * Opens the local file list as FileListSubFragment under the tag FILE_LIST_SUBFRAGMENT. The
 * comment fragment's own tag goes into the arguments as "fragment_name", so the opened screen
 * receives which fragment launched it.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.FileListSubFragment;

class FileListClickListener implements View.OnClickListener {
        final TaskCmmtListFragment fragment;

        FileListClickListener(TaskCmmtListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            //查看本地文件
            Bundle args = new Bundle();
            args.putString("fragment_name", fragment.getTag());
            fragment.baseActivity.openFragment(FileListSubFragment.class, "FILE_LIST_SUBFRAGMENT", true, args);
        }
}
