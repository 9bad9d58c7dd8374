/*
 * Shows a read-only list of people in an untitled dialog. setNodeItems copies the given items into
 * the dialog's own list and notifies the adapter, whose getView writes each name and shows the
 * check image only for checked items. Rows are disabled, and the layout's confirm view is forced
 * visible and dismisses the dialog.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批步骤的处理人列表: 每人一行, 已处理的带勾; 只供查看, 点确定关闭.
 */
public class ApplyProcessNodeDialog extends Dialog {
    /**
     * The dialog owns this list and copies callers' lists into it, so later edits to a caller's
     * list don't show until setNodeItems runs again.
     */
    private final List<ApplyNodeItem> items = new ArrayList<ApplyNodeItem>();
    private final NodeAdapter adapter = new NodeAdapter();

    public ApplyProcessNodeDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.operate_list_dialog);
        ((ListView) findViewById(R.id.operate_list_view)).setAdapter(adapter);
        View close = findViewById(R.id.operate_list_confirm);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setNodeItems(List<ApplyNodeItem> list) {
        // Clearing first means a null list empties the dialog.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private class NodeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so taps on rows do nothing.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.operate_list_item, parent, false);
            ApplyNodeItem item = items.get(position);
            ((TextView) view.findViewById(R.id.operate_item_text)).setText(item.getName());
            view.findViewById(R.id.operate_item_icon_left).setVisibility(View.GONE);
            ImageView check = (ImageView) view.findViewById(R.id.operate_item_icon_right);
            check.setImageResource(R.drawable.pop_item_check);
            // INVISIBLE instead of GONE keeps the slot's width, so names line up whether or not a
            // row is checked.
            check.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
