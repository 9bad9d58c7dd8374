/*
 * Opens PictureSelectFragment when clicked so that a picture can be added to a comment, passing
 * this fragment's tag in the bundle under fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;

/**
 * 类PictureSelectListener.java的实现描述：弹出图片选择界面（评论中增加图片附件）
 */
class PictureSelectListener implements View.OnClickListener {
    final TaskInfoFragment fragment;

    PictureSelectListener(TaskInfoFragment taskInfoFragment) {
        this.fragment = taskInfoFragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The tag is read at click time; Fragment.getTag returns null if the fragment was added
        // without one.
        bundle.putString("fragment_name", fragment.getTag());
        fragment.baseActivity.startFragment(PictureSelectFragment.class, "PICTURE_SELECT_SUB_FRAGMENT", true, bundle);
    }
}
