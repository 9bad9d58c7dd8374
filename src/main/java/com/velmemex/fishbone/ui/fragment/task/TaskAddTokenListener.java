/*
 * Keeps the attention field's empty-state icon in step with its tokens. Adding and removing a
 * token both re-run setAttentionIsEmptyIcon, so the icon is refreshed after every change.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.tokenautocomplete.TokenCompleteTextView.TokenListener;

class TaskAddTokenListener implements TokenListener {
    final TaskAddFragment taskAddFragment;

    TaskAddTokenListener(TaskAddFragment fragment) {
        this.taskAddFragment = fragment;
    }

    @Override
    public void onTokenAdded(Object token) {
        // The token itself is not read; the fragment works out the icon from its own current
        // state.
        taskAddFragment.setAttentionIsEmptyIcon();
    }

    @Override
    public void onTokenRemoved(Object token) {
        taskAddFragment.setAttentionIsEmptyIcon();
    }
}
