package com.velmemex.fishbone.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows can be selected. The selection keeps the selected row objects in the
 * order they were selected; subclasses supply the rows through getCount and getItem.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private final List selectedObjects = new ArrayList();

    /** Rows shown as chosen and not to be changed (none unless a screen fixes some). */
    private final List checkedObjects = new ArrayList();

    /** Groups chosen beside the rows. */
    private final List selectedGroups = new ArrayList();

    /** The rows, in list order. */
    public List getItems() {
        List items = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    public boolean isObjectSelected(Object object) {
        return selectedObjects.contains(object);
    }

    public void selectObject(Object object) {
        if (!selectedObjects.contains(object)) {
            selectedObjects.add(object);
        }
    }

    public void selectObjects(List objects) {
        for (Object object : objects) {
            selectObject(object);
        }
    }

    public void deselectObject(Object object) {
        selectedObjects.remove(object);
    }

    public void removeSelectedAt(int index) {
        selectedObjects.remove(index);
    }

    public List getSelectedItems() {
        return selectedObjects;
    }

    public void clearSelection() {
        selectedObjects.clear();
    }

    public void clearSelectedObjects() {
        clearSelection();
    }

    public boolean isObjectChecked(Object object) {
        return checkedObjects.contains(object);
    }

    public void selectGroups(List groups) {
        selectedGroups.addAll(groups);
    }

    public void clearSelectedGroups() {
        selectedGroups.clear();
    }
}
