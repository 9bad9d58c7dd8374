/*
 * Feedback page that keeps the soft keyboard open over a text field. onCreate saves the window's
 * current soft input mode and switches to state-visible with no resizing; onDestroy puts the saved
 * mode back. The submit button, the header buttons and the scroll view each get a listener holding
 * this fragment, which can read the typed text through getFeedbackText.
 */
package com.velmemex.fishbone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

public class SettingFeedbackFragment extends BaseFragment {
	EditText feedbackInput;

	private Button submitButton;
	private ScrollView scrollView;

	private TextView backButton;
	private TextView titleText;
	private TextView rightText;

	private int previousSoftInputMode;

	public SettingFeedbackFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved before the next line overwrites it, so onDestroy can restore exactly what the
		// activity had.
		previousSoftInputMode = activity.getWindow().getAttributes().softInputMode;
		// ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903125, container, false);
	}

	@Override
	public void onDestroy() {
		activity.getWindow().setSoftInputMode(previousSoftInputMode);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		setListeners();
	}

	private void findViews(View view) {
		// Content
		feedbackInput = (EditText) view.findViewById(R.id.et_feedback);
		submitButton = (Button) view.findViewById(R.id.btn_send);
		scrollView = (ScrollView) view.findViewById(R.id.sv_feedback);
		// Header
		backButton = (TextView) view.findViewById(R.id.tv_title_left);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		rightText = (TextView) view.findViewById(R.id.tv_title_right);

		setupHeader();

		// Focus is moved to the field first because showSoftInput acts on a view that has input
		// focus.
		feedbackInput.requestFocus();
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(feedbackInput, InputMethodManager.SHOW_IMPLICIT);
	}

	private void setListeners() {
		submitButton.setOnClickListener(new FeedbackSubmitClick(this));
		backButton.setOnClickListener(new FeedbackBackClick(this));
		rightText.setOnClickListener(new FeedbackTitleClick(this));
		scrollView.setOnTouchListener(new FeedbackTouchListener(this));
	}

	private void setupHeader() {
		// Clears every compound drawable so the right header shows only its text.
		rightText.setCompoundDrawables(null, null, null, null);
		rightText.setText(2131296620);
		titleText.setText(2131296621);
	}

	final void scheduleScroll() {
		// Only constructs ScrollToEndTask with this fragment and a 300 ms value; the work happens
		// inside that class.
		new ScrollToEndTask(this, 300L);
	}
	
	final String getFeedbackText() {
		return feedbackInput.getText().toString();
	}
}
