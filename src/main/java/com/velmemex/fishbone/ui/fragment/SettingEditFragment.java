/*
 * Edits one piece of text passed in as CONTENT, in a mode chosen by EDIT_TYPE: 8 gives a one-line
 * field and 9 a ten-line field. When the view is created, the field is filled, the cursor is put
 * at its end and the soft keyboard is requested. submitText and submitNumber each check the input
 * locally before sending it through ApiManager with a callback holding this fragment.
 */
package com.velmemex.fishbone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.util.ToastUtil;
import com.velmemex.fishbone.api.ApiManager;

public class SettingEditFragment extends BaseFragment {
	EditText contentEdit;

	private TextView backButton;
	private TextView titleText;
	private TextView rightText;
	
	/**
	 * Stays -1 only when no arguments exist, in which case applyEditType sets nothing; a missing
	 * EDIT_TYPE key gives 9.
	 */
	int editType = -1;
	private String content;

	public SettingEditFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (args != null) {
			editType = args.getInt("EDIT_TYPE", 9);
			content = args.getString("CONTENT");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903124, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		findViews(view);
		setListeners();
		
		// Runs last, after findViews has assigned contentEdit.
		showKeyboard();
	}

	private void findViews(View view) {
		// Content
		contentEdit = (EditText) view.findViewById(R.id.et_content);
		// Header
		backButton = (TextView) view.findViewById(R.id.tv_title_left);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		rightText = (TextView) view.findViewById(R.id.tv_title_right);
		
		setupViews();
		applyEditType();
	}

	private void setListeners() {
		backButton.setOnClickListener(new EditBackClick(this));	
		rightText.setOnClickListener(new EditDoneClick(this));
	}

	private void setupViews() {
	}
	
	private String getInputText() {
		return contentEdit.getText().toString();
	}
	
	private void showKeyboard() {
		contentEdit.requestFocus();
		InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);

		setContentWithCursor(content);
	}
	
	/**
	 * target must be non-null, since its length places the cursor at the end of the text; for
	 * example, abc puts the cursor at 3.
	 */
	private void setContentWithCursor(final String target) {
		contentEdit.setText(target);
		contentEdit.setSelection(target.length());
	}
	
	/**
	 * Only constructs ShowKeyboardTask with this fragment and a 30 ms value; any scheduling
	 * happens inside that class.
	 */
	final void scheduleShowKeyboard() {
		new ShowKeyboardTask(this, 30L);
	}
	
	private void applyEditType() {
		switch (editType) {
		case 8:
			applySingleLineMode();
			break;
		case 9:
			applyMultiLineMode();
			break;
		}
	}

	private void applyMultiLineMode() {
		titleText.setText(2131296633);
		contentEdit.setHint(2131296613);
		contentEdit.setLines(10);// 设置多行
	}

	private void applySingleLineMode() {
		titleText.setText(2131296581);
		contentEdit.setHint(2131296614);
		contentEdit.setLines(1);// 设置一行
	}
	
	/**
	 * Up to 140 characters are accepted; 141 shows the too-long toast and nothing is sent.
	 */
	protected void submitText() {
		String input = getInputText();
		if (input.length() > 140) {
			ToastUtil.showToast(2131296607);
			return;
		}

		hideKeyboard();
		showProgress(2131296352);
		ApiManager.getInstance().updateText(input, new SubmitTextCallback(this));
	}
	
	protected void submitNumber() {
		String input = getInputText();
		// Accepts only 0 to 20 digits, so an empty field and 12345 pass, while 12.5 or a 21-digit
		// string is rejected.
		if (!input.matches("^\\d{0,20}$")) {
			ToastUtil.showToast(2131296610);
			return;
		}

		hideKeyboard();
		showProgress(2131296352);
		ApiManager.getInstance().updateNumber(input, new SubmitNumberCallback(this));
	}
}
