package com.velmemex.fishbone.ui.adapter;

import android.content.Context;

import app.filter.model.ChoiceMode;
import app.filter.model.TreeFilter;

/**
 * The items of one level of a filter tree, each a TreeFilter; getItems gives the selected ones,
 * which is what the filter sends.
 */
public class FilterItemListAdapter extends ListItemSelectAdapter {

    public FilterItemListAdapter(Context context) {
        super(context, ChoiceMode.MODE_SINGLE_CHOICE);
    }

    @Override
    public TreeFilter getFilterItem(int position) {
        return (TreeFilter) super.getFilterItem(position);
    }

    @Override
    public TreeFilter getSelectedItem() {
        return (TreeFilter) super.getSelectedItem();
    }

    public java.util.ArrayList getItems() {
        return getSelectedItems();
    }
}
