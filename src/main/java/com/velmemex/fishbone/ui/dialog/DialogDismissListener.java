/*
 * Declares the public dismiss callback to which BillTypeSelectDialog passes each dismiss of its
 * input dialog.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

/**
 * 对话框关闭时的回调.
 */
public interface DialogDismissListener {
    void onDismiss(DialogInterface dialog);
}
