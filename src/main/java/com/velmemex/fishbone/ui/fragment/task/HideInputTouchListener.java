/*
 * On any touch of its view, it hides the keyboard through the fragment, hides the picture layout,
 * resets the add-picture icon, and collapses the attachment view if no attachments remain.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;
import com.velmemex.fishbone.R;

class HideInputTouchListener implements View.OnTouchListener {
	final TaskCmmtListFragment fragment;
	public HideInputTouchListener(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.setHideKey();
        fragment.task_review_pic_layout.setVisibility(View.GONE);
        fragment.task_review_picture_add.setImageResource(R.drawable.tk_pic_add);
        if (fragment.mCommentAdjunctView.getAdapter().getCount() == 0)
        	fragment.mCommentAdjunctView.collapse();
        
		// Returning false leaves the touch unconsumed, so the view still gets its normal touch
		// handling.
		return false;
	}
}
