/*
 * Single-selects the tapped bill type: clears every item's flag, sets the tapped one, records its
 * position in the adapter and redraws the list.
 */
package com.velmemex.fishbone.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements android.widget.AdapterView.OnItemClickListener {

    ItemSelectListener(BillTypeInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int i, long l) {
        int j = dialog.adapter.getCount();
        for (int k = 0; k < j; k++)
            if (dialog.adapter.getItemAt(k) != null)
                dialog.adapter.getItemAt(k).selected = false;

        BillTypeItem item = dialog.adapter.getItemAt(i);
        boolean flag;
        // All flags were just cleared, so this is always true: tapping the selected item keeps it
        // selected.
        if (!item.selected)
            flag = true;
        else
            flag = false;
        item.selected = flag;
        if (item.selected)
            dialog.adapter.selectedPosition = i;
        dialog.adapter.notifyDataSetChanged();
    }

    final BillTypeInputDialog dialog;
}
