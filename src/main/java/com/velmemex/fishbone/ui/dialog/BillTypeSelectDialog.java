/*
 * Wraps a BillTypeInputDialog built with the BillTypeDialog style and forwards everything to it.
 * Items go to its adapter, setSelected picks a category and fills the amount field, and the public
 * listener types are adapted into the package-private callbacks the input dialog stores.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.velmemex.fishbone.R;

import java.util.List;

/**
 * 账单类别和金额的选择: 底部的输入框 (BillTypeInputDialog), 上面一行横排的类别, 下面输入金额.
 */
public class BillTypeSelectDialog {
    private final BillTypeInputDialog inputDialog;

    public BillTypeSelectDialog(Context context) {
        inputDialog = new BillTypeInputDialog(this, context, R.style.BillTypeDialog);
    }

    public void setItems(List list) {
        inputDialog.adapter.setItems(list);
    }

    /** 选中 uuid 所指的类别, 金额框填上 amount */
    public void setSelected(String uuid, String amount) {
        // Takes the first item whose category uuid equals uuid, ignoring case, and selects it by
        // type name; with no match, including a null uuid, the selection stays as it was.
        for (int i = 0; i < inputDialog.adapter.getCount(); i++) {
            BillTypeItem item = inputDialog.adapter.getItemAt(i);
            if (item.type != null && item.type.getUuid() != null && item.type.getUuid().equalsIgnoreCase(uuid)) {
                inputDialog.adapter.selectTypeByName(item.getTypeName());
                break;
            }
        }
        inputDialog.mEditText.setText(amount);
        if (amount != null) {
            // Puts the cursor after the amount; for example, after 12.5 it sits at index 4.
            inputDialog.mEditText.setSelection(inputDialog.mEditText.getText().length());
        }
    }

    public void setDismissListener(final DialogDismissListener listener) {
        inputDialog.dismissListener = new FullNameTextWatcher() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(dialog);
            }
        };
    }

    public void setSelectCallback(final BillTypeSelectListener listener) {
        inputDialog.selectListener = new BackClickListener() {
            @Override
            public void onSelect(String amount, BillTypeItem item) {
                listener.onBillTypeSelected(amount, item);
            }
        };
    }

    public void show() {
        inputDialog.show();
    }

    public void dismiss() {
        // Skipped while the dialog is not showing, so calling it twice does nothing the second
        // time.
        if (inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }
}
