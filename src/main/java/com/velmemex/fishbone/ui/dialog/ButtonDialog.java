/*
 * Base for untitled button dialogs that keeps one package OnCancelListener and one
 * OnNeutralListener in package-private fields. Every setter variant is routed by parameter type
 * alone: an overload taking an OnCancelListener replaces cancelListener, and one taking an
 * OnNeutralListener replaces neutralListener, whatever the method name says. The close variants
 * all end in dismissDialog.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 带按钮的对话框: 保存取消和确认两种回调, 各按钮点击时由 CancelClickListener, NeutralClickListener
 * 调用. 回调自己关闭对话框, 没有回调的按钮直接关闭它. Dialog 继承了
 * DialogInterface.OnCancelListener, 所以本包的 OnCancelListener 要写全名. 调用方用各种名字设置回调,
 * 回调的类型决定它接在哪个按钮上.
 */
public class ButtonDialog extends Dialog {
    com.velmemex.fishbone.ui.dialog.OnCancelListener cancelListener;
    OnConfirmListener confirmListener;
    OnNeutralListener neutralListener;

    public ButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setListener(OnNeutralListener listener) {
        neutralListener = listener;
    }

    /**
     * Replaces the listener just as setListener does, so a second call drops the earlier listener.
     */
    public void addListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void addListener(OnNeutralListener listener) {
        neutralListener = listener;
    }

    /**
     * Overloads Dialog's own setOnCancelListener(DialogInterface.OnCancelListener) rather than
     * overriding it, so the argument's static type picks which method runs and which field is set.
     */
    public void setOnCancelListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        setListener(listener);
    }

    public void setOnCancelListener(OnNeutralListener listener) {
        setListener(listener);
    }

    /**
     * Despite its name, this fills cancelListener, the same field that setOnCancelListener writes.
     */
    public void setOnConfirmListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        setListener(listener);
    }

    public void setOnConfirmListener(OnNeutralListener listener) {
        setListener(listener);
    }

    public void setOnNeutralListener(OnNeutralListener listener) {
        setListener(listener);
    }

    public void setNeutralListener(OnNeutralListener listener) {
        setListener(listener);
    }

    public void setConfirmListener(OnNeutralListener listener) {
        setListener(listener);
    }

    public void setCancelListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        setListener(listener);
    }

    public void setClickListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        setListener(listener);
    }

    public void setClickListener(OnNeutralListener listener) {
        setListener(listener);
    }

    public void setOnCancelClickListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        setListener(listener);
    }

    public void setOnDialogClickListener(OnNeutralListener listener) {
        setListener(listener);
    }

    /**
     * Left takes a cancel listener and right takes a neutral one, matching ConfirmDialog, which
     * attaches CancelClickListener to its left button and NeutralClickListener to its right.
     */
    public void setOnLeftClickListener(com.velmemex.fishbone.ui.dialog.OnCancelListener listener) {
        setListener(listener);
    }

    public void setOnRightClickListener(OnNeutralListener listener) {
        setListener(listener);
    }

    public void dismissDialog() {
        // The isShowing check means repeated close calls have no further effect.
        if (isShowing()) {
            dismiss();
        }
    }

    public void closeDialog() {
        dismissDialog();
    }

    public void close() {
        dismissDialog();
    }

    public Dialog getDialog() {
        // Returns this instance itself.
        return this;
    }
}
