/*
 * Drop-down menu that lists PopMenuItem rows through an inner adapter over its own copy of the
 * items. setItems replaces the copy and refreshes the rows; the anchored show methods either set
 * items first or just display the window below the anchor. Each row shows the item's text,
 * optional color, optional icon and, when enabled, a check mark for checked items. A row click
 * goes first to the menu-wide listener and then to the item's own select listener with the row
 * position.
 */
package com.velmemex.fishbone.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单: 一列 PopMenuItem. 点一项时先调用菜单的 OnItemClickListener, 再调用该项的 FilterSelectListener.
 */
public class OperateListPop extends PopupWindow {
    private final Context context;
    private final LinearLayout contentView;
    private final ListView listView;
    private final MenuAdapter adapter = new MenuAdapter();
    /**
     * Owned copy of the caller's list, so later changes to that list do not reach the menu until
     * setItems runs again.
     */
    private final List<PopMenuItem> items = new ArrayList<PopMenuItem>();
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean showCheckMark;
    /**
     * MATCH_PARENT means rows keep the text width from their layout; any other value is forced
     * onto each row's text view.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public OperateListPop(Context context) {
        // Default menu width is WRAP_CONTENT.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** width: 菜单宽度, 像素或 MATCH_PARENT (-1) */
    public OperateListPop(Context context, int width) {
        super(context);
        this.context = context;
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.operate_pop_layout, null);
        listView = (ListView) contentView.findViewById(R.id.pop_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                // The item's listener receives the row position, not an item id, e.g. the third
                // row reports 2.
                PopMenuItem item = items.get(position);
                if (item.selectListener != null) {
                    item.selectListener.onSelect(position);
                }
            }
        });
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItems(List<PopMenuItem> list) {
        items.clear();
        // Null clears the menu, which is how clearItems works.
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setMenuItems(List<PopMenuItem> list) {
        setItems(list);
    }

    public void clearItems() {
        setItems(null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** 选中的项显示勾选标记 */
    public void setShowCheckMark(boolean show) {
        showCheckMark = show;
        adapter.notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        setShowCheckMark(checkable);
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the list's background, not the popup window's, which stays transparent.
     */
    public void setBackgroundResource(int resId) {
        listView.setBackgroundResource(resId);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }

    public void setListBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setListHeight(int height) {
        // Changes the existing layout params in place; the list must already have them from the
        // inflated layout.
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height;
        listView.setLayoutParams(lp);
    }

    public void setPopHeight(int height) {
        setHeight(height);
    }

    /** 按当前的项重建菜单 */
    public void init() {
        adapter.notifyDataSetChanged();
    }

    public void initStyle() {
        init();
    }

    public void prepare() {
        init();
    }

    public void setupPop() {
        init();
    }

    public void show() {
        init();
    }

    /** 以 items 为菜单, 显示在 anchor 下方, 偏移 x, y */
    public void show(View anchor, List<PopMenuItem> list, int x, int y) {
        // Items are replaced before showing, so the menu opens with the new rows.
        setItems(list);
        showAsDropDown(anchor, x, y);
    }

    public void showMenu(View anchor, List<PopMenuItem> list, int x, int y) {
        show(anchor, list, x, y);
    }

    public void showBelow(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void showAt(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    private class MenuAdapter extends BaseAdapter {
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
            // Ids are the positions, matching what the click handler passes on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when given, otherwise inflates one.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.pop_list_item, parent, false);
            PopMenuItem item = items.get(position);
            TextView textView = (TextView) view.findViewById(R.id.pop_item_text);
            ImageView iconView = (ImageView) view.findViewById(R.id.pop_item_icon);
            ImageView checkView = (ImageView) view.findViewById(R.id.pop_item_check);
            textView.setText(item.getText());
            if (item.hasTextColor()) {
                textView.setTextColor(item.getTextColor());
            }
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            if (itemWidth != ViewGroup.LayoutParams.MATCH_PARENT && lp.width != itemWidth) {
                lp.width = itemWidth;
                textView.setLayoutParams(lp);
            }
            // An icon resource of -1 hides the icon and frees its space.
            if (item.getIconRes() == -1) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(item.getIconRes());
                iconView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the check mark's space, so texts stay aligned whether or not an item
            // is checked; the row's selected state follows isChecked even when marks are off.
            checkView.setVisibility(showCheckMark && item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            view.setSelected(item.isChecked());
            return view;
        }
    }
}
