/*
 * Refreshes the charge-person empty-state icon in the fragment whenever a token is added to or
 * removed from the charge field, so the icon follows the current token count.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.tokenautocomplete.TokenCompleteTextView;

/**
 * 负责人状态监听器
 */
class ChargerTokenListener implements TokenCompleteTextView.TokenListener {
    final TaskAddFragment taskAddFragment;

    ChargerTokenListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    /**
     * 添加了一个用户
     *
     * @param error
     */
    @Override
    public void onTokenAdded(Object error) {
        this.taskAddFragment.setChargerIsEmptyStateIcon();
    }

    /**
     * 删除了一个用户
     *
     * @param error
     */
    @Override
    public void onTokenRemoved(Object error) {
        this.taskAddFragment.setChargerIsEmptyStateIcon();
    }
}
