/*
 * Builds an untitled menu whose rows are labels taken from the task_operate_labels array by the
 * operation ids passed in, in the order given. Tapping a row dismisses the menu and then passes
 * that row's id, not its position, to the listener if one is set.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * 任务的操作菜单: 顶部是任务名和编号, 下面是操作; 操作编号对应的文字在 task_operate_labels 中.
 * 选中一项后关闭菜单并回调该项的编号.
 */
public class ListSelectDialog extends Dialog {
    private final int[] operateIds;
    private final TextView nameView;
    private final TextView showIdView;
    private MenuItemSelectListener listener;

    public ListSelectDialog(Context context, int[] operateIds) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_select_dialog);
        // The array is kept as passed, not copied; the click handler maps positions back through
        // it.
        this.operateIds = operateIds;
        nameView = (TextView) findViewById(R.id.list_select_name);
        showIdView = (TextView) findViewById(R.id.list_select_show_id);
        String[] labels = context.getResources().getStringArray(R.array.task_operate_labels);
        String[] items = new String[operateIds.length];
        for (int i = 0; i < operateIds.length; i++) {
            // Each id indexes the labels directly; for example, ids {2, 0} list label 2 and then
            // label 0, and an id outside the array throws here.
            items[i] = labels[operateIds[i]];
        }
        ListView listView = (ListView) findViewById(R.id.list_select_list);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_action_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is dismissed before the callback, so a tap still closes it when no
                // listener is set.
                dismiss();
                if (listener != null) {
                    listener.onMenuItemSelected(ListSelectDialog.this.operateIds[position]);
                }
            }
        });
    }

    public void setTaskName(String name) {
        nameView.setText(name);
    }

    public void setTaskShowId(String showId) {
        // Prefixes #, so 42 shows as #42 and null shows as #null.
        showIdView.setText("#" + showId);
    }

    public void setOnMenuItemSelectListener(MenuItemSelectListener listener) {
        this.listener = listener;
    }
}
