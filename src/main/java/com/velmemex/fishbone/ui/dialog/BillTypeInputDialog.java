/*
 * Bottom-anchored dialog pairing an amount field with a horizontal list of bill types. The
 * constructor must run initViews, then setupAdapter, then setListener, because the adapter and
 * listeners use the views that initViews finds. Listener objects reach back through
 * package-visible fields: the text watcher restyles confirmButton, the item listener moves the
 * adapter's selection, and the show and dismiss bridges open or close the keyboard before calling
 * showListener or dismissListener.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DisplayUtil;

import com.velmemex.fishbone.ui.libary.HorizontalListView;

class BillTypeInputDialog extends Dialog {
    public BillTypeInputDialog(BillTypeSelectDialog billTypeDialog, Context context, int i) {
        super(context, i);
        showKeyboardOnStart = true;
        // Empty at this point, so setupAdapter never pre-fills the field during construction.
        inputText = "";
        this.billTypeDialog = billTypeDialog;
        setContentView(com.velmemex.fishbone.R.layout.dialog_billtype_input);
        initViews();
        setupAdapter(context);
        setListener();
    }

    private void setupAdapter(Context context) {
        adapter = new BillTypeListAdapter(billTypeDialog, context);
        listView.setAdapter(adapter);
        if (!TextUtils.isEmpty(inputText))
            mEditText.setText(inputText);
    }

    /**
     * Called on dismiss and after a submit click.
     */
    final void closeKeyboard() {
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void initViews() {
        android.view.Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // A full-width strip 165dp tall at the bottom.
        params.gravity = Gravity.BOTTOM;
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtil.dip2px(165F);
        window.setAttributes(params);
        listView = (HorizontalListView) findViewById(com.velmemex.fishbone.R.id.id_type_list);
        listView.setDividerWidth(DisplayUtil.dip2px(10F));
        mEditText = (EditText) findViewById(com.velmemex.fishbone.R.id.dialog_edittext);
        confirmButton = (TextView) findViewById(com.velmemex.fishbone.R.id.dialog_confirm);
    }

    private void setListener() {
        mEditText.addTextChangedListener(new AmountTextWatcher(this));
        setOnDismissListener(new DismissListenerBridge(this));
        setOnShowListener(new ShowListenerBridge(this));
        confirmButton.setOnClickListener(new SubmitClickListener(this));
        listView.setOnItemClickListener(new ItemSelectListener(this));
    }

    /**
     * Focus comes first so the keyboard targets the amount field; ShowListenerBridge calls this
     * when the dialog is shown.
     */
    final void showKeyBoard() {
        mEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(mEditText, 0);
    }

    private boolean showKeyboardOnStart;
    EditText mEditText;
    String inputText;
    TextView confirmButton;
    BillTypeListAdapter adapter;
    /**
     * The constructor leaves these three hooks null; each caller checks for null before invoking
     * them.
     */
    ApplyCallback showListener;
    BackClickListener selectListener;
    FullNameTextWatcher dismissListener;
    final BillTypeSelectDialog billTypeDialog;
    private HorizontalListView listView;
}
