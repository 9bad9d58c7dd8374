package com.velmemex.fishbone.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velmemex.fishbone.R;

import app.filter.model.TreeFilter;

/**
 * A two-level filter under a tab: the groups of the filter tree on the left (list 1), the items
 * of the selected group on the right (list 2), and a confirm button that reports the choice.
 */
public class FilterPop extends PopupWindow {
    private final ListView parentList;
    private final ListView childList;
    private TreeFilter data;
    private FilterSelectListener selectListener;

    public FilterPop(Context context, ViewGroup root) {
        super(LayoutInflater.from(context).inflate(R.layout.filter_item_pop, root, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        parentList = view.findViewById(R.id.filter_pop_parent_list);
        childList = view.findViewById(R.id.filter_pop_child_list);
        view.findViewById(R.id.filter_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(0);
                }
                dismiss();
            }
        });
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** level 1 is the group list, level 2 the item list; other levels have none. */
    public ListView getListView(int level) {
        if (level == 1) {
            return parentList;
        }
        if (level == 2) {
            return childList;
        }
        return null;
    }

    public void setData(TreeFilter data) {
        this.data = data;
    }

    public void setOnSelectListener(FilterSelectListener listener) {
        this.selectListener = listener;
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }
}
