package com.velmemex.fishbone.crm;

/**
 * Posted on EventBus when a CRM contact changed; needRefresh tells the screens to reload it.
 */
public class CrmContactChangeEvent {
    private boolean changed;

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean needRefresh() {
        return changed;
    }
}
