/*
 * Declares a package-private callback that receives a dialog's DialogInterface.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

/**
 * 金额输入框显示时的回调.
 */
interface ApplyCallback {
    void onShow(DialogInterface dialog);
}
