/*
 * Builds an attachment dialog from adjunct_dialog_layout with a title resource, a content line
 * holding an attachment name, a remove button, and a right button wired to NeutralClickListener.
 * The content line and the remove button take plain View.OnClickListener handlers from the caller,
 * and setButtonStyle hides the remove button only for style 2.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;

/**
 * 附件对话框: 附件一行 (点击打开), 删除按钮, 和底部的按钮 (调用 OnNeutralListener).
 * 按钮式样 2 为只读: 不显示删除按钮.
 */
public class ConfirmDialog2 extends ButtonDialog {
    private static final int BUTTON_STYLE_READ_ONLY = 2;

    private final TextView titleView;
    private final TextView contentView;
    private final TextView removeButton;
    private final TextView rightButton;

    public ConfirmDialog2(Context context, int titleId, DialogButton button) {
        super(context);
        setContentView(R.layout.adjunct_dialog_layout);
        titleView = (TextView) findViewById(R.id.adjunct_dialog_title);
        contentView = (TextView) findViewById(R.id.adjunct_dialog_content);
        removeButton = (TextView) findViewById(R.id.adjunct_dialog_remove);
        rightButton = (TextView) findViewById(R.id.adjunct_dialog_right);
        titleView.setText(titleId);
        // Only the right button goes through ButtonDialog's stored listeners; content and remove
        // clicks bypass them.
        rightButton.setOnClickListener(new NeutralClickListener(this));
    }

    public void setButtonStyle(int style) {
        // Any style other than 2 shows the remove button again.
        removeButton.setVisibility(style == BUTTON_STYLE_READ_ONLY ? View.GONE : View.VISIBLE);
    }

    public void setRight(int resId) {
        rightButton.setText(resId);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setAdjunct(Adjunct adjunct) {
        // A null attachment clears the line with an empty string.
        setContent(adjunct == null ? "" : adjunct.getName());
    }

    /** 点击附件一行: 打开附件 */
    public void setOnContentClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void setOnAdjunctClickListener(View.OnClickListener listener) {
        setOnContentClickListener(listener);
    }

    public void setOpenClickListener(View.OnClickListener listener) {
        setOnContentClickListener(listener);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        setOnContentClickListener(listener);
    }

    /** 删除按钮 */
    public void setRemoveClickListener(View.OnClickListener listener) {
        removeButton.setOnClickListener(listener);
    }

    /**
     * Both the left and right variants set the remove handler; rightButton keeps its
     * NeutralClickListener.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        setRemoveClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        setRemoveClickListener(listener);
    }

    /**
     * This is not the View method of the same name; it sets only the remove button's handler.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        setRemoveClickListener(listener);
    }
}
