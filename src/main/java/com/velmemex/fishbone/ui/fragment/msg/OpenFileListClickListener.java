/*
 * Click listener that opens FileListSubFragment under the tag FILE_LIST_SUBFRAGMENT. It passes
 * this chat fragment's own tag under the key fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.FileListSubFragment;

class OpenFileListClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    OpenFileListClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragment.getTag());
        fragment.baseActivity.startFragment(FileListSubFragment.class, "FILE_LIST_SUBFRAGMENT",
                true, bundle);
    }
}
