/*
 * Shows an untitled list of OperateItem rows copied into the dialog's own list; each row shows the
 * item text and, in the slot that position selects, its icon. A row tap calls that item's listener
 * with the row index and then refreshes every row; the tap handler itself never dismisses. The
 * confirm view shows only in multi-choice mode and runs whatever setOnConfirmListener installed,
 * and the list height can be fixed to a number of 48dp rows.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtil;

/**
 * 列表选择对话框: 点一项时调用该项的回调. 多选时点选不关闭, 由确认按钮结束.
 */
public class OperateListDialog extends Dialog {
    private final TextView titleView;
    private final ListView listView;
    private final TextView confirmButton;
    private final ItemAdapter adapter = new ItemAdapter();
    private final List<OperateItem> items = new ArrayList<OperateItem>();
    /**
     * RIGHT by default, so icons start in the right slot.
     */
    private DialogPosition position = DialogPosition.RIGHT;
    private boolean multiChoice;

    public OperateListDialog(Context context) {
        this(context, 0);
    }

    /** itemCount: 列表一次显示的行数, 0 为按项数 */
    public OperateListDialog(Context context, int itemCount) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.operate_list_dialog);
        titleView = (TextView) findViewById(R.id.operate_list_title);
        listView = (ListView) findViewById(R.id.operate_list_view);
        confirmButton = (TextView) findViewById(R.id.operate_list_confirm);
        listView.setAdapter(adapter);
        // A count of zero or less keeps the list's inflated height.
        if (itemCount > 0) {
            setItemCount(itemCount);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // index is the adapter position, which matches the item's place in items because
                // no header rows are added.
                OperateItem item = getItem(index);
                if (item.listener != null) {
                    item.listener.onOperateSelected(index);
                }
                // Refreshing after the listener makes any change it made to an item, such as a new
                // icon, show at once.
                refresh();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the layout's own title view, since the window title bar is removed, and then
        // makes it visible.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setItems(List<OperateItem> list) {
        // Copies the given list into the dialog's own list; null empties the dialog.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        refresh();
    }

    public void setOperateItems(List<OperateItem> list) {
        setItems(list);
    }

    public OperateItem getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return items.get(index);
    }

    public OperateItem getOperateItem(int index) {
        return getItem(index);
    }

    /** 列表一次显示 count 行 */
    public void setItemCount(int count) {
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // The height is count times the pixels DisplayUtil gives for 48dp; for example, if that is
        // 96, 5 rows give 480 px, and any rows beyond that scroll.
        lp.height = count * DisplayUtil.dip2px(48);
        listView.setLayoutParams(lp);
    }

    public void setPosition(DialogPosition position) {
        this.position = position;
        // Refreshing rebinds the rows so the icons move to the new slot.
        refresh();
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
        // Only the confirm view's visibility changes here.
        confirmButton.setVisibility(multiChoice ? View.VISIBLE : View.GONE);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    final void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every view touched below is set again on each bind.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.operate_list_item, parent, false);
            OperateItem item = items.get(index);
            ((TextView) view.findViewById(R.id.operate_item_text)).setText(item.getText());
            ImageView left = (ImageView) view.findViewById(R.id.operate_item_icon_left);
            ImageView right = (ImageView) view.findViewById(R.id.operate_item_icon_right);
            // The unused slot is set GONE on every bind, so rows bound before a setPosition change
            // lose their old icon slot.
            ImageView icon = position == DialogPosition.LEFT ? left : right;
            (icon == left ? right : left).setVisibility(View.GONE);
            if (item.getIcon() == -1) {
                // INVISIBLE keeps the slot's width so the text lines up with rows that have icons.
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setImageResource(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
