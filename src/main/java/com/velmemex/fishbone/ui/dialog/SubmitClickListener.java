/*
 * On click, formats the typed amount to two decimals and passes it with the adapter's selected
 * bill type to selectListener, then hides the keyboard whether or not a listener is set.
 */
package com.velmemex.fishbone.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import java.text.DecimalFormat;

class SubmitClickListener implements android.view.View.OnClickListener {

    SubmitClickListener(BillTypeInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (dialog.selectListener != null) {
            DecimalFormat format = new DecimalFormat("#.00");
            String input = dialog.mEditText.getText().toString();
            String s = "";
            if (!TextUtils.isEmpty(input)) {
                double d = 0.0D;
                try {
                    // Text that does not parse, such as ".", leaves d at 0 and is submitted as
                    // "0.00"; an empty field submits an empty string.
                    d = Double.valueOf(input).doubleValue();
                } catch (NumberFormatException e) {
                }
                s = format.format(d);
                // "#.00" drops the leading zero for values below one
                if (d < 1.0D)
                    s = (new StringBuilder("0")).append(s).toString();
            }
            dialog.selectListener.onSelect(s, dialog.adapter.getSelectedItem());
        }
        dialog.closeKeyboard();
    }

    final BillTypeInputDialog dialog;
}
