package com.velmemex.fishbone.ui.fragment.post;

import android.view.View;

/**
 * The attachment button shows the list of the comment's attachments.
 */
class CommentAdjunctSelectListener implements View.OnClickListener {
    final PostBarDetailFragment fragment;

    CommentAdjunctSelectListener(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showAddPicLayout(false);
        fragment.mCommentAdjunctView.showAdjunctList();
    }
}
