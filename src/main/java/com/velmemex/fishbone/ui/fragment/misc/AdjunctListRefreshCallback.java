/*
 * Dialog cancel callback that only tells the adjunct list's notifier that the list changed,
 * without redrawing the list itself.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class AdjunctListRefreshCallback implements OnCancelListener
{
    final AdjunctListFragment fragment;

    AdjunctListRefreshCallback(AdjunctListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCancel()
    {
        fragment.listNotifier.notifyChange();
    }
}
