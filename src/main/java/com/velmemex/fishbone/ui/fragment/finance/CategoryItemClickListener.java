/*
 * Sets the analysis filter from the category menu. The tapped position picks an ApplyType from
 * TYPES for targetUser and a label from items. setData then reloads with the new filter.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.ui.pop.PopMenuItem;

import app.protocol.ApplyType;

import java.util.ArrayList;

/**
 * The category filter: "全部" first, then the entries of R.array.approval_modular in the order of
 * the finance application types.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Must keep the order of the menu entries. Null at index 0 means no type filter, for the first
     * entry.
     */
    private static final ApplyType[] TYPES = {null, ApplyType.TYPE_DAILY_APPLY,
            ApplyType.TYPE_TRAVEL_APPLY, ApplyType.TYPE_PURCHASE_APPLY,
            ApplyType.TYPE_PAYMENT_APPLY, ApplyType.TYPE_LOAN_APPLY};

    final FinanceAnalyzeFragment fragment;
    final ArrayList items;

    CategoryItemClickListener(FinanceAnalyzeFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mOperateListPop.dismiss();
        // A position past the table also maps to null, the same as the first entry.
        fragment.targetUser = position < TYPES.length ? TYPES[position] : null;
        // items is read at the same position, so it must hold at least as many entries as the
        // menu.
        fragment.setCategory(((PopMenuItem) items.get(position)).getText());
        fragment.setData();
    }
}
