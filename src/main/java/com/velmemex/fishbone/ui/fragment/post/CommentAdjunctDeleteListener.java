/*
 * Removes a tapped attachment from the comment draft. The entry at the tapped position in the
 * fragment's attachment list is wrapped in a one-item list and handed to the fragment's refresh
 * method, which takes a list of attachments to drop.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Tapping an attachment of the comment being written removes it.
 */
class CommentAdjunctDeleteListener implements AdapterView.OnItemClickListener {
    final PostBarDetailFragment fragment;

    CommentAdjunctDeleteListener(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList removed = new ArrayList();
        removed.add(fragment.getAttachFiles().get(position));
        fragment.refreshPostDetailPicAttaches(removed);
    }
}
