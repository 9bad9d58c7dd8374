/*
 * Filter choice for running projects. It labels the title bar 进行中 (in progress), sets status 0,
 * closes the popup and reloads the list with the new status.
 */
package com.velmemex.fishbone.ui.fragment.project;

import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class InProgressFilterListener implements FilterSelectListener {
    final ProjectRecordFragment owner;

    InProgressFilterListener(final ProjectRecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(int i) {
        owner.statusFilterLabel.setText("进行中");
        owner.projectStatus = 0;
        owner.dismissFilterPop();
        owner.loadRecordList();
    }
}
