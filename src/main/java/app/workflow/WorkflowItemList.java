/*
 * Pairs a uuid with an untyped list of items. The list is stored and returned by reference.
 */
package app.workflow;

import java.util.ArrayList;

public class WorkflowItemList {

    private String uuid;

    private ArrayList items;

    public ArrayList getItems() {
        return items;
    }

    public String getUuid() {
        return uuid;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
