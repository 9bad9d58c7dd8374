/*
 * Declares the package-private dismiss callback that BillTypeSelectDialog installs in its input
 * dialog.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

/**
 * 金额输入框关闭时的回调.
 */
interface FullNameTextWatcher {
    void onDismiss(DialogInterface dialog);
}
