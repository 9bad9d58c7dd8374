/*
 * Callback CancelClickListener invokes instead of dismissing the dialog, when set.
 */
package com.velmemex.fishbone.ui.dialog;

public interface OnCancelListener {
    public abstract void onCancel();
}
