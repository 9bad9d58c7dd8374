/*
 * A ConfirmDialog whose content area holds a column of action buttons. setButtonTexts builds the
 * buttons from string ids. setButtonListener then attaches a click to a button by its index, so
 * texts must be set first.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * 操作对话框: 确认对话框的内容区是一列操作按钮, 按钮的文字由 setButtonTexts 给出, 点击由
 * setButtonListener 按序号接上.
 */
public class ActionDialog extends ConfirmDialog {
    private final LinearLayout actionContainer;

    public ActionDialog(Context context, int titleId, DialogButton button) {
        this(context, context.getString(titleId), button);
    }

    public ActionDialog(Context context, String title, DialogButton button) {
        super(context, title, button);
        // Looked up after the parent constructor has run, from the content it has set.
        actionContainer = (LinearLayout) findViewById(R.id.dialog_action_container);
    }

    /** 操作按钮的文字, 依次排列 */
    public void setButtonTexts(int... textIds) {
        // Removes the old buttons first, so each call replaces the whole set instead of adding to
        // it.
        actionContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int textId : textIds) {
            TextView button = (TextView) inflater.inflate(R.layout.dialog_action_item, actionContainer, false);
            button.setText(textId);
            actionContainer.addView(button);
        }
        // Called with no ids, it hides the container.
        actionContainer.setVisibility(textIds.length > 0 ? View.VISIBLE : View.GONE);
    }

    public void setButtonIds(int[] textIds) {
        setButtonTexts(textIds);
    }

    /** 第 index 个操作按钮的点击 */
    public void setButtonListener(int index, View.OnClickListener listener) {
        // The index is a position in the last setButtonTexts call. For example, after texts (a,
        // b), index 1 is b. An index out of range has no child view and fails.
        actionContainer.getChildAt(index).setOnClickListener(listener);
    }

    public void setButton(int index, View.OnClickListener listener) {
        setButtonListener(index, listener);
    }
}
