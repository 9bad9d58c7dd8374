/*
 * Opens PictureSelectFragment under the tag PICTURE_SELECT_SUB_FRAGMENT. This comment fragment's
 * tag goes in as "fragment_name", so the picker receives which fragment opened it.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;

class PictureSelectClickListener implements View.OnClickListener{
    final TaskCmmtListFragment fragment;

    PictureSelectClickListener(TaskCmmtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //跳转到照片选择界面
        Bundle args = new Bundle();
        args.putString("fragment_name", fragment.getTag());
        fragment.baseActivity.openFragment(PictureSelectFragment.class, "PICTURE_SELECT_SUB_FRAGMENT", true, args);

    }
}
