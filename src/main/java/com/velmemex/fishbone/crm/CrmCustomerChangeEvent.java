package com.velmemex.fishbone.crm;

/**
 * Posted on EventBus when a customer was created or changed; flags a change of its manager.
 */
public class CrmCustomerChangeEvent {
    private boolean managerChanged;

    public boolean isManagerChanged() {
        return managerChanged;
    }

    public void setManagerChanged(boolean managerChanged) {
        this.managerChanged = managerChanged;
    }
}
