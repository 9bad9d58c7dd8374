/*
 * Adapts the parent level of a tree filter list, where a selected parent row is drawn white and an
 * unselected one in the theme color. Each parent row also shows an all-items icon. When the child
 * adapter taken from its TreeFilter is in multi-choice mode, the row also shows how many children
 * are selected. A click leaves at most one parent selected, and clicking the selected parent again
 * clears the selection.
 */
package com.velmemex.fishbone.ui.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.filter.model.TreeFilter;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;
import com.velmemex.fishbone.ui.adapter.ListItemSelectHolder;

/**
 * 分组过滤父节点适配器
 */
public class FilterParentItemListAdapter extends FilterItemListAdapter {
    public FilterParentItemListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void refreshItemView(View v, int position) {
        super.refreshItemView(v, position);
        // This runs after the base refresh, so the background set here replaces any the base call
        // set.
        if (isItemSelected(position)) {
            v.setBackgroundColor(BaseApplication.getInstance().getResources()
                    .getColor(R.color.base_color_white));
        } else {
            v.setBackgroundColor(BaseApplication.getInstance().getResources()
                    .getColor(R.color.theme_primary));
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindItemView(int position, View v, ViewGroup parent,
                     ListItemSelectHolder holder) {
        super.bindItemView(position, v, parent, holder);
        updateParentIndicator(holder, position);
    }


    /**
     * 更新父分组图标与子项选中数量
     *
     * @param holder
     * @param position
     */
    private void updateParentIndicator(ListItemSelectHolder holder, int position) {
        TreeFilter filterItem = getFilterItem(position);
        holder.checkIcon.setImageResource(R.drawable.filter_list_all_pic);
        holder.checkIcon.setVisibility(View.VISIBLE);
        FilterItemListAdapter listAdapter = filterItem.getAdapter();
        // A parent without a child adapter shows only the icon; its subtitle stays as the base
        // bind left it.
        if (listAdapter != null) {
            switch (listAdapter.getChoiceMode()) {
                case MODE_SINGLE_CHOICE:
                    holder.subtitleText.setVisibility(View.GONE);
                    break;
                case MODE_MULTI_CHOICE:
                    int selectCount = listAdapter.getSelectedCount();
                    // With zero selected children the count is cleared and hidden; with three
                    // selected, the subtitle shows "3".
                    if (selectCount == 0) {
                        holder.subtitleText.setText("");
                        holder.subtitleText.setVisibility(View.GONE);
                    } else {
                        String mSelectCount = String.format("%d", selectCount);
                        holder.subtitleText.setText(mSelectCount);
                        holder.subtitleText.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        TreeFilter filterItem = getFilterItem(position);
        // 已选中，转为未选中
        if (isSelected(filterItem)) {
            clearSelection();
        } else {
            // 选中
            clearSelection();
            selectItem(filterItem);
        }
        notifyDataSetChanged();
    }

}
