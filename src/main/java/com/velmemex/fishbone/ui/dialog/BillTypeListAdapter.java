/*
 * Backs the dialog's horizontal bill-type list. Selection is held twice: a selected flag on each
 * BillTypeItem, which bindView turns into a check mark, and selectedPosition, which
 * getSelectedItem reads. Callers that move the selection call notifyDataSetChanged afterward so
 * rows redraw. Rows are reused through a holder kept in each row's tag.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

public class BillTypeListAdapter extends BaseAdapter {

    public BillTypeListAdapter(BillTypeSelectDialog billTypeDialog, Context context) {
        super();
        // Starting at 0 means the first item is marked when setItems first loads a list.
        selectedPosition = 0;
        items = new ArrayList();
        this.billTypeDialog = billTypeDialog;
        mInflater = LayoutInflater.from(context);
    }

    private void findViews(View view, BillTypeViewHolder holder) {
        holder.iconView = (ImageView) view.findViewById(com.velmemex.fishbone.R.id.id_type_icon);
        holder.checkView = (ImageView) view.findViewById(com.velmemex.fishbone.R.id.id_type_select_flag);
        holder.nameView = (TextView) view.findViewById(com.velmemex.fishbone.R.id.id_type_name);
    }

    private void bindView(BillTypeViewHolder holder, int i) {
        BillTypeItem item = getItemAt(i);
        holder.iconView.setImageResource(item.getIconResId());
        if (item.selected) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.checkbox_select);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space in the row.
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        holder.nameView.setText(item.getTypeName());
    }

    /**
     * Matching ignores case and clears every other item; with duplicate names the last match sets
     * selectedPosition, and with no match all flags clear while selectedPosition keeps its old
     * value.
     */
    final void selectTypeByName(String s) {
        int i = getCount();
        if (i > 0) {
            for (int j = 0; j < i; j++)
                if (getItemAt(j).type.getName().equalsIgnoreCase(s)) {
                    getItemAt(j).selected = true;
                    selectedPosition = j;
                } else {
                    getItemAt(j).selected = false;
                }

            notifyDataSetChanged();
        }
    }

    /**
     * Only sets a flag, never clears others, and skips a position beyond a shorter new list, e.g.
     * position 5 with 3 items.
     */
    private void ensureSelection() {
        if (getCount() > 0 && selectedPosition < getCount())
            getItemAt(selectedPosition).selected = true;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    final BillTypeItem getSelectedItem() {
        return getItemAt(selectedPosition);
    }

    public BillTypeItem getItemAt(int i) {
        return (BillTypeItem) items.get(i);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return getItemAt(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup parent) {
        View row;
        BillTypeViewHolder holder;
        if (view == null) {
            row = mInflater.inflate(R.layout.bill_type_item, parent, false);
            holder = new BillTypeViewHolder(billTypeDialog, row);
            findViews(row, holder);
        } else {
            row = view;
            BillTypeViewHolder recycledHolder;
            if (row.getTag() instanceof BillTypeViewHolder)
                recycledHolder = (BillTypeViewHolder) row.getTag();
            else
                recycledHolder = null;
            holder = recycledHolder;
            if (holder == null) {
                row = mInflater.inflate(R.layout.bill_type_item, parent, false);
                holder = new BillTypeViewHolder(billTypeDialog, row);
                findViews(row, holder);
            }
        }
        // Stored on every call so a recycled row yields its holder next time.
        row.setTag(holder);
        bindView(holder, i);
        return row;
    }

    /**
     * Null is ignored, keeping the current items; otherwise the elements are copied into the
     * adapter's own list.
     */
    public void setItems(List list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            ensureSelection();
            notifyDataSetChanged();
        }
    }

    /**
     * Package-visible so ItemSelectListener can set it directly.
     */
    int selectedPosition;
    private List items;
    private LayoutInflater mInflater;
    final BillTypeSelectDialog billTypeDialog;
}
