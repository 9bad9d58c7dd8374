/*
 * Shows a feedback text screen with a submit button and a header that has back, title and a text
 * button. onCreate saves the window's soft-input mode before replacing it, and onDestroy puts it
 * back, so the two must stay paired. View setup focuses the text field and asks for the keyboard.
 * Clicks and scroll touches go to separate listener classes that each get this fragment;
 * getFeedback and runDelayed are package-visible.
 */
package com.velmemex.fishbone.ui.fragment.setting;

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

    EditText feedbackEdit;
    private Button submitButton;
	private ScrollView scrollView;

    private TextView fragment_back;
    private TextView fragment_next;
    private TextView fragment_title;

    /**
     * Mode saved in onCreate and restored in onDestroy.
     */
    private int previousSoftInputMode;

    private void initView(View view){
        feedbackEdit = (EditText) view.findViewById(R.id.edit_feedback);
        submitButton = (Button) view.findViewById(R.id.btn_feedback_submit);
        scrollView = (ScrollView) view.findViewById(R.id.sv);

        fragment_back = (TextView) view.findViewById(R.id.fragment_back);
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_next = (TextView) view.findViewById(R.id.fragment_next);

        setHeadView();

        // The field takes focus first, so showSoftInput targets the focused view.
        feedbackEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) baseActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(feedbackEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setHeadView(){
        // Clears any drawable so the right header button shows only its text.
        fragment_next.setCompoundDrawables(null,null,null,null);
        fragment_next.setText(R.string.official_official);
        fragment_title.setText(R.string.main_personal_setting_feedback);
    }

    private void setListener(){
        submitButton.setOnClickListener(new FeedbackSubmitClickListener(this));
        fragment_back.setOnClickListener(new FeedbackCancelClickListener(this));
        fragment_next.setOnClickListener(new FeedbackHelpClickListener(this));

		scrollView.setOnTouchListener(new FeedbackTouchListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. The keyboard is shown on entry, and ADJUST_NOTHING keeps the
        // window from resizing or panning for it. onDestroy gives the window its former mode back.
        previousSoftInputMode = baseActivity.getWindow().getAttributes().softInputMode;
        baseActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_feedback, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // The window mode is restored before the fragment is torn down.
        baseActivity.getWindow().setSoftInputMode(previousSoftInputMode);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        setListener();
    }

    /**
     * Starts a FeedbackHideKeyboardTask with this fragment and a 300 ms delay.
     */
    final void runDelayed(){
        new FeedbackHideKeyboardTask(this, 300L);
    }

	final String getFeedback() {
		return feedbackEdit.getText().toString();
	}

}
