/*
 * Opens FileListSubFragment from the comment screen when clicked, passing this fragment's tag in
 * the bundle under fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.FileListSubFragment;

/**
 * 类FileListListener.java的实现描述：从评论界面弹出文件列表界面
 */
class FileListListener implements View.OnClickListener {
    final TaskInfoFragment fragment;

    FileListListener(TaskInfoFragment taskInfoFragment) {
        this.fragment = taskInfoFragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The tag is read at click time; Fragment.getTag returns null if the fragment was added
        // without one.
        bundle.putString("fragment_name", fragment.getTag());
        fragment.baseActivity.startFragment(FileListSubFragment.class, "FILE_LIST_SUBFRAGMENT", true, bundle);
    }
}
