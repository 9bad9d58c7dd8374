/*
 * Builds a titled confirm dialog from dialog_layout. The constructor finds its views, attaches
 * CancelClickListener to the left button and NeutralClickListener to the right, and for BUTTON_ONE
 * hides the left button and the divider. setMessage shows text in the message view, while
 * setInputText replaces it with a single-line EditText that is created once in the input container
 * and then reused. The other setters are aliases ending in setMessage, setLeft or setRight.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * 确认对话框: 标题, 消息或输入框, 和一个 (BUTTON_ONE: 右边) 或两个 (BUTTON_TWO: 左边取消, 右边确认)
 * 按钮. 左边按钮调用 OnCancelListener, 右边按钮调用 OnNeutralListener.
 */
public class ConfirmDialog extends ButtonDialog {
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout contentLayout;
    private final LinearLayout inputContainer;
    private final TextView leftButton;
    private final TextView rightButton;

    public ConfirmDialog(Context context, int titleId, DialogButton button) {
        this(context, context.getString(titleId), button);
    }

    public ConfirmDialog(Context context, String title, DialogButton button) {
        super(context);
        setContentView(R.layout.dialog_layout);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        inputContainer = (LinearLayout) findViewById(R.id.dialog_input_container);
        leftButton = (TextView) findViewById(R.id.dialog_left_btn);
        rightButton = (TextView) findViewById(R.id.dialog_right_btn);
        titleView.setText(title);
        // Both buttons get listeners even with BUTTON_ONE; the left one just becomes unreachable
        // once it is hidden.
        leftButton.setOnClickListener(new CancelClickListener(this));
        rightButton.setOnClickListener(new NeutralClickListener(this));
        // Any other value, null included, keeps both buttons.
        if (button == DialogButton.BUTTON_ONE) {
            leftButton.setVisibility(View.GONE);
            findViewById(R.id.dialog_btn_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the layout's title view because ButtonDialog removes the window title bar.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Makes the message visible again but leaves the input container shown, so after
        // setInputText both appear.
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    public void setContent(String message) {
        setMessage(message);
    }

    public void setContent(int resId) {
        setMessage(resId);
    }

    public void setContentText(int resId) {
        setMessage(resId);
    }

    public void setLeft(int resId) {
        leftButton.setText(resId);
    }

    public void setLeftText(int resId) {
        setLeft(resId);
    }

    public void setRight(int resId) {
        rightButton.setText(resId);
    }

    /**
     * Changes the left button's label, which is the button wired to CancelClickListener.
     */
    public void setNeutralText(int resId) {
        setLeft(resId);
    }

    /** 内容区的边距: 左右和上下 */
    public void setPadding(int horizontal, int vertical) {
        // Uses the same value on both sides; for example, setPadding(16, 8) gives left 16, top 8,
        // right 16 and bottom 8 pixels.
        contentLayout.setPadding(horizontal, vertical, horizontal, vertical);
    }

    /** 改为输入框, 内容为 text; 输入框是 getInputContainer() 的第一个子视图 */
    public void setInputText(String text) {
        EditText editText;
        // The EditText is created only while the container is empty; later calls reuse child 0, so
        // any other kind of first child fails the cast.
        if (inputContainer.getChildCount() == 0) {
            editText = new EditText(getContext());
            editText.setSingleLine(true);
            inputContainer.addView(editText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            editText = (EditText) inputContainer.getChildAt(0);
        }
        editText.setText(text);
        // Moves the cursor after the text, for example to index 3 for abc; this is skipped for
        // null, whose length would throw.
        if (text != null) {
            editText.setSelection(text.length());
        }
        messageView.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);
    }

    public LinearLayout getInputContainer() {
        return inputContainer;
    }
}
