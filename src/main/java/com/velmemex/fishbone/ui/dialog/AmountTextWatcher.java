/*
 * After each edit, shortens long input, then styles the dialog's confirm button as submit when the
 * field has text or as close when it is empty; non-empty text is also saved in the dialog's
 * inputText.
 */
package com.velmemex.fishbone.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {
    final BillTypeInputDialog dialog;

    AmountTextWatcher(BillTypeInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // Cut overlong input back to its first 8 characters
        if (editable.length() > 9) {
            // Ten characters such as "1234567890" become "12345678"; nine characters stay as
            // typed.
            CharSequence truncated = editable.subSequence(0, 8);
            // setText re-enters this watcher with the shortened text.
            dialog.mEditText.setText(truncated);
            // Re-read so the cursor move and the checks below act on the field's current text.
            editable = dialog.mEditText.getText();
            android.text.Selection.setSelection(editable, 8);
        }
        if (!TextUtils.isEmpty(editable.toString())) {
            dialog.confirmButton.setText(com.velmemex.fishbone.R.string.button_submit);
            dialog.confirmButton.setBackgroundResource(com.velmemex.fishbone.R.drawable.dialog_confirm_submit_btn);
            dialog.confirmButton.setTextColor(dialog.getContext().getResources().getColor(com.velmemex.fishbone.R.color.text_submit));
            dialog.inputText = editable.toString();
            return;
        } else {
            // An empty field leaves inputText at its last non-empty value.
            dialog.confirmButton.setBackgroundResource(com.velmemex.fishbone.R.drawable.dialog_confirm_btn);
            dialog.confirmButton.setTextColor(dialog.getContext().getResources().getColorStateList(com.velmemex.fishbone.R.color.text_submit_color));
            dialog.confirmButton.setText(com.velmemex.fishbone.R.string.button_close);
            return;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
