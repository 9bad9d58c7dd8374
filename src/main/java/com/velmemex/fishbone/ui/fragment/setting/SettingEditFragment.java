/*
 * Provides a one-field editor for either a phone number (EDIT_TYPE 8) or a personal signature
 * (EDIT_TYPE 9, the default when the key is absent). onCreate reads EDIT_TYPE and CONTENT.
 * onViewCreated binds the views and sets title, hint and line count by type, installs the header
 * listeners, then focuses the field, asks for the keyboard and fills in CONTENT. saveText and
 * saveNumber check the text, show loading and send it through AccountManager with their own
 * handlers; they are protected and not called in this file.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.AntiEmojiEditText;
import app.account.AccountManager;
import app.util.ToastUtil;

public class SettingEditFragment extends BaseFragment {

	private TextView fragment_back;
	private TextView fragment_next;
	private TextView fragment_title;

    AntiEmojiEditText contentEdit;

	private String content;

	/**
	 * Stays -1 when there is no bundle; then no case in applyEditType matches and the layout's own
	 * title and hint remain.
	 */
	int editType = -1;

	private String getContent(){
		return contentEdit.getText().toString();
	}

    private void initView(View view){

        contentEdit = (AntiEmojiEditText) view.findViewById(R.id.edit_content);

        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);

        setHeadView();
        
        applyEditType();
    }

	private void setHeadView() {
	}

	/**
	 * Puts the caret after the text. A null or empty source gives position 0, since
	 * TextUtils.isEmpty also treats null as empty.
	 */
	private void setContent(String source){
		contentEdit.setText(source);
		if(TextUtils.isEmpty(source)){
			contentEdit.setSelection(0);
		}else{
			contentEdit.setSelection(source.length());
		}
	}

	private void showKeyboard(){
		contentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
		// The text is set after focus and the keyboard request, so the caret placement in
		// setContent is the final one.
		setContent(content);
	}

    final void showKeyboardDelayed() {
        new EditHideKeyboardTask(this, 30L);
    }

	private void setListener() {
        fragment_back.setOnClickListener(new EditSaveClickListener(this));
        fragment_next.setOnClickListener(new EditTypeClickListener(this));
	}

	private void applyEditType(){
		switch (editType){
			// Example: 8 gives the phone title and hint on one line; 9 gives the signature title
			// and hint over ten lines.
			case 8:
				setupSingleLine();
				break;
			case 9:
				setupMultiLine();
				break;
		}
	}

	private void setupMultiLine(){
		fragment_title.setText(R.string.setting_personal_setting);
		contentEdit.setHint(R.string.setting_personal_setting_rang);
		contentEdit.setLines(10);
	}

	private void setupSingleLine() {
		fragment_title.setText(R.string.setting_phone_number);
		contentEdit.setHint(R.string.setting_phone_number_hint);
		contentEdit.setLines(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(this.bundle != null){
			editType = this.bundle.getInt("EDIT_TYPE", 9);
			// null when the key is absent; setContent handles that.
			content = this.bundle.getString("CONTENT");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_edit_dialog, container, false);
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        setListener();

        // Runs after initView, because it writes into contentEdit.
        showKeyboard();
    }

    protected void saveText(){
		// This local shadows the content field, which holds only the starting text.
		String content = getContent();
		// 140 characters is still accepted; 141 shows a toast and nothing is sent.
		if (content.length() > 140) {
			ToastUtil.showShortToast(R.string.setting_signature_too_long);
			return;
		}

		hideKey();
		showLoadingOperate(R.string.operating_loading);
		AccountManager.getInstance().updateSignature(content, new Handler(new EditSaveHandler(this)));
	}

	protected void saveNumber() {
		String number = getContent();

		// matches tests the whole string against 0 to 20 digits. Example: "12a" and any 21-digit
		// string fail here.
		if (!number.matches("^\\d{0,20}$")) {
			ToastUtil.showShortToast(R.string.invalidNumber);
			return;
		}

		// Empty text passes both checks and is sent. Example: "12" fails the length rule, while
		// "123" is sent.
		if (!TextUtils.isEmpty(number)) {
			if (number.length() < 3) {
				ToastUtil.showShortToast(R.string.invalidLength2);
				return;
			}
		}

		hideKey();
		showLoadingOperate(R.string.operating_loading);
		AccountManager.getInstance().updateTel(number, new Handler(new EditUpdateHandler(this)));
	}

}
