/*
 * Opens the picture selection screen from the task form. The fragment's tag and a refresh flag go
 * along as arguments.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;

class PictureSelectClickListener2 implements View.OnClickListener{
    final TaskAddFragment taskAddFragment;

    PictureSelectClickListener2(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The tag of the opening fragment travels under "fragment_name" so the picture screen
        // receives which fragment opened it.
        bundle.putString("fragment_name", taskAddFragment.getTag());
        bundle.putBoolean("IS_REFRESH", true);
        taskAddFragment.baseActivity.openFragment(
                PictureSelectFragment.class,
                "PICTURE_SELECT_SUB_FRAGMENT", true, bundle);
    }
}
