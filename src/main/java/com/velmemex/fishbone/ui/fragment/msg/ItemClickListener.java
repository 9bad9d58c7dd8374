package com.velmemex.fishbone.ui.fragment.msg;

import android.support.v4.app.FragmentManager;

/**
 * When the back stack changes and this chat is again the top screen, its conversation is marked
 * read.
 */
class ItemClickListener implements FragmentManager.OnBackStackChangedListener {
    final MsgFragment fragment;

    ItemClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        if (fragment.isVisible() && fragment.mCurWinActivate) {
            fragment.resetRecentMsgUnreadNum();
        }
    }
}
