/*
 * Dialog callback that moves one adjunct from the fragment's store into its list, then redraws the
 * list and notifies listeners of the change.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class AdjunctListAddCallback implements OnNeutralListener {
    final AdjunctListFragment fragment;
    final int index;

    AdjunctListAddCallback(AdjunctListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onNeutral() {

        // The index is fixed when the callback is built; the entry is read by that index, then
        // removed by its own id.
        Adjunct adjunct = fragment.adjunctStore.getAdjunct(index);
        fragment.adjunctList.add(adjunct);
        fragment.adjunctStore.removeFromStore(adjunct.getId());
        fragment.refreshList();
        fragment.listNotifier.notifyChange();
    }
}
