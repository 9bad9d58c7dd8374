/*
 * Backs a list of FilterItem rows with a check mark on the selected ones. Selection is kept
 * separately, as item objects in the order they were chosen, and is matched by equals. ChoiceMode
 * decides whether a new selection replaces the old one or adds to it. getView makes or reuses a
 * ListItemSelectHolder, then runs bindItemView and then refreshItemView, so subclasses can change
 * how a row is filled.
 */
package com.velmemex.fishbone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

import app.filter.model.ChoiceMode;
import app.filter.model.FilterItem;

/**
 * A list of filter items with a check mark on the selected ones. In single choice, selecting an
 * item replaces the selection; in multi choice, a tap toggles it.
 */
public class ListItemSelectAdapter extends BaseAdapter {
    protected final Context mContext;
    private ChoiceMode choiceMode;
    /**
     * Replaced whole by setFilterItems, never edited in place here.
     */
    private List filterItems = new ArrayList();
    /**
     * Selected objects in the order they were selected; in single choice it holds at most one once
     * a selection has been made.
     */
    private final ArrayList selectedItems = new ArrayList();

    public ListItemSelectAdapter(Context context, ChoiceMode mode) {
        this.mContext = context;
        this.choiceMode = mode;
    }

    /**
     * Switching mode leaves the current selection as it is; a multi-choice selection of several
     * items shrinks to one only at the next selectItem call.
     */
    public void setMultiSelect(boolean multi) {
        choiceMode = multi ? ChoiceMode.MODE_MULTI_CHOICE : ChoiceMode.MODE_SINGLE_CHOICE;
    }

    public ChoiceMode getChoiceMode() {
        return choiceMode;
    }

    public void setChoiceMode(ChoiceMode mode) {
        this.choiceMode = mode;
    }

    /**
     * Selection is kept across a new item list, so a previously selected item that is still
     * present, by equals, keeps its check mark.
     */
    public void setFilterItems(List items) {
        this.filterItems = items != null ? items : new ArrayList();
        notifyDataSetChanged();
    }

    public FilterItem getFilterItem(int position) {
        return (FilterItem) filterItems.get(position);
    }

    public boolean isSelected(Object item) {
        return selectedItems.contains(item);
    }

    public boolean isItemSelected(int position) {
        return isSelected(filterItems.get(position));
    }

    /** Selects the item; in single choice it replaces the selection. */
    public void selectItem(Object item) {
        // Any mode other than multi choice counts as single choice and starts from an empty
        // selection.
        if (choiceMode != ChoiceMode.MODE_MULTI_CHOICE) {
            selectedItems.clear();
        }
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
    }

    /**
     * Unlike selectItem(Object), this one also redraws the rows.
     */
    public void selectItem(int position) {
        selectItem(filterItems.get(position));
        notifyDataSetChanged();
    }

    public void setSelectedItem(Object item) {
        selectItem(item);
    }

    public void setSelected(Object item) {
        selectItem(item);
    }

    public FilterItem getSelectedItem() {
        // Returns the earliest selected item, or null when nothing is selected; in single choice
        // this is the only one.
        return selectedItems.isEmpty() ? null : (FilterItem) selectedItems.get(0);
    }

    /**
     * Returns the live list; changing it changes the selection.
     */
    public ArrayList getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Does not redraw; call notifyDataSetChanged to clear the marks on screen.
     */
    public void clearSelection() {
        selectedItems.clear();
    }

    /** A tap on a row: toggles it in multi choice, selects it alone otherwise. */
    public void onItemClick(int position) {
        Object item = filterItems.get(position);
        // Multi choice with A and B selected: a tap on A leaves only B. Single choice with A
        // selected: a tap on B gives B alone. A tap on A in single choice keeps A.
        if (choiceMode == ChoiceMode.MODE_MULTI_CHOICE && isSelected(item)) {
            selectedItems.remove(item);
        } else {
            selectItem(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemSelectHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select, parent, false);
            holder = new ListItemSelectHolder(this, convertView);
            holder.rowView = convertView;
            holder.titleText = convertView.findViewById(R.id.select_item_title);
            holder.subtitleText = convertView.findViewById(R.id.select_item_subtitle);
            holder.checkIcon = convertView.findViewById(R.id.select_item_check);
            // The holder is stored as the tag here, and recycled rows read it back in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ListItemSelectHolder) convertView.getTag();
        }
        bindItemView(position, convertView, parent, holder);
        // Runs after bindItemView, so a subclass override sees the row already filled.
        refreshItemView(convertView, position);
        return convertView;
    }

    protected void bindItemView(int position, View v, ViewGroup parent, ListItemSelectHolder holder) {
        holder.titleText.setText(getFilterItem(position).getName());
        // The subtitle is hidden by default; a subclass that shows it must override this method.
        holder.subtitleText.setVisibility(View.GONE);
        holder.checkIcon.setImageResource(R.drawable.icon_check);
        // INVISIBLE keeps the check mark's space, so titles stay aligned whether or not the row is
        // selected.
        holder.checkIcon.setVisibility(isItemSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Empty hook for subclasses, called last for every row.
     */
    protected void refreshItemView(View v, int position) {
    }
}
