/*
 * Filter choice for finished projects. It labels the title bar 已完成 (done), sets status 1, closes
 * the popup and reloads the list with the new status.
 */
package com.velmemex.fishbone.ui.fragment.project;

import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class DoneFilterListener implements FilterSelectListener {
    final ProjectRecordFragment owner;

    DoneFilterListener(final ProjectRecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(int i) {
        owner.statusFilterLabel.setText("已完成");
        owner.projectStatus = 1;
        owner.dismissFilterPop();
        owner.loadRecordList();
    }
}
