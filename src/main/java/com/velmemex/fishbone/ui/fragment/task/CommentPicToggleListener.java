/*
 * Toggles the picture panel under the comment box. Hiding is immediate: the panel goes, the
 * attachment view is refreshed, the keyboard is shown and the icon is reset. Showing first hides
 * the keyboard and swaps the icon. It then leaves the panel itself to a ShowPicLayoutTask created
 * with a delay of 200.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;

//评论图片按钮-点击事件处理
class CommentPicToggleListener implements View.OnClickListener{

    final TaskCmmtListFragment fragment;

    CommentPicToggleListener(TaskCmmtListFragment fragment) {
        this.fragment = fragment;
    }

    private void togglePicLayout() {
            if (fragment.task_review_pic_layout.getVisibility()== View.VISIBLE) {
                fragment.task_review_pic_layout.setVisibility(View.GONE);
                fragment.mCommentAdjunctView.refresh();
                fragment.setShowKey();
                fragment.task_review_picture_add.setImageResource(R.drawable.btn_add_pic_n);
            } else {
                fragment.setHideKey();
                fragment.task_review_picture_add.setImageResource(R.drawable.btn_add_pic_s);
                //延时展开图片布局
                new ShowPicLayoutTask(this, 200);

            }
    }

    @Override
    public void onClick(View v) {
        togglePicLayout();
    }
}
