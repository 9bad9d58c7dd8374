/*
 * Collects an account and a verification code, checks them locally, and sends them through
 * ApiManager, passing each request a callback built from this fragment and the account. bindType,
 * read from the arguments, picks both the texts and the path: 32 shows the bind-mode texts and
 * submits through submitCheck with phone validation, while 33 shows the check-mode texts and
 * submits through bindWithCode with email validation. A Timer-driven countdown is started by
 * startCountdown and torn down by stopCountdown, which onDestroy also calls. getBindFragment and
 * getUserFragment let other classes reach other fragments through the activity.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.api.ApiManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.util.ToastUtil;
import com.velmemex.fishbone.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Lets the user request a verification code and then submit it along with an account. The phone
 * flow (requestCheckCode, submitCheck) and the email flow (requestBindCode, bindWithCode) share
 * the same two inputs; bindType selects which texts are shown and which flow submit runs.
 */
public class SettingBindCheckFragment extends BaseFragment {
	Handler handler;
	TextView rightText;
	EditText accountEdit;
	EditText codeEdit;
	Button sendCodeButton;
	Button submitButton;
	/**
	 * Stays 0 until onCreate reads the arguments; 32 and 33 are the only values that updateTexts
	 * and the submit listener act on, so any other value keeps the layout's own texts and makes
	 * submit do nothing.
	 */
	int bindType = 0;
	/**
	 * Starts at 60 and is put back to 60 by stopCountdown, so each new countdown begins from the
	 * same value.
	 */
	int countdownSeconds = 60;

	private TextView backButton;
	private TextView titleHint;
	private TextView titleText;
	private TextView tipText;
	private TextView detailText;

	/**
	 * Both are created lazily by ensureTimer and set back to null by stopCountdown; a cancelled
	 * Timer or TimerTask cannot be scheduled again, so clearing them lets the next startCountdown
	 * build fresh ones.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	private String fragmentName;
	
	public SettingBindCheckFragment() {
		handler = new BindCheckHandler(this);
	}
	
	/**
	 * Validates the account before looking at the code, so an empty account shows the account
	 * message rather than the code message; only when both pass is the keyboard hidden, a progress
	 * message shown and checkWithCode sent.
	 */
	protected void submitCheck() {
		String account = accountEdit.getText().toString();
		String code = codeEdit.getText().toString();
		
		if (!isValidPhone(account)) {
			return;
		}

		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(2131296566);
			return;
		}
		
		hideKeyboard();
		showProgress(2131296352);
		ApiManager.getInstance().checkWithCode(account, code, new CheckCallback(this, account));
	}
	
	/**
	 * Needs only a valid phone number; the code field is not read here.
	 */
	protected void requestCheckCode() {
		String account = accountEdit.getText().toString();
		
		if (!isValidPhone(account)) {
			return;
		}
		
		hideKeyboard();
		showProgress(2131296353);
		ApiManager.getInstance().requestCheckCode(account, new CheckCodeCallback(this, account));
	}
	

	/**
	 * Returns true only for a non-empty account that Validator.isPhone accepts; empty and
	 * malformed input each get their own toast, and the caller simply returns on false.
	 */
	private boolean isValidPhone(String account) {
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showToast(2131296571);
		} else if (!Validator.isPhone(account)) {
			ToastUtil.showToast(2131296572);
		} else {
			return true;
		}

		return false;
	}
	
	/**
	 * Same shape as isValidPhone, but uses Validator.isEmail and the email-specific messages.
	 */
	private boolean isValidEmail(String account) {
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showToast(2131296573);
		} else if (!Validator.isEmail(account)) {
			ToastUtil.showToast(2131296574);
		} else {
			return true;
		}

		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(args != null){
			// A missing BIND_KEY falls back to 32; if args itself is null, bindType stays 0 and
			// fragmentName stays null.
			bindType = args.getInt("BIND_KEY", 32);
			fragmentName = args.getString("fragment_name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903121, container, false);
	}
	
	@Override
	public void onDestroy() {
		// Cancels the countdown before the base teardown so the timer thread does not keep running
		// after the fragment is destroyed.
		stopCountdown();		
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		setListeners();
	}
	
	private void findViews(View view) {
		// Header
		backButton = (TextView) view.findViewById(R.id.tv_title_left);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		rightText = (TextView) view.findViewById(R.id.tv_title_right);
		// Content
		submitButton = (Button) view.findViewById(R.id.btn_submit);
		sendCodeButton = (Button) view.findViewById(R.id.btn_send_code);
		codeEdit = (EditText) view.findViewById(R.id.et_code);
		accountEdit = (EditText) view.findViewById(R.id.et_account);
		titleHint = (TextView) view.findViewById(R.id.tv_title_hint);
		tipText = (TextView) view.findViewById(R.id.tv_tip);
		detailText = (TextView) view.findViewById(R.id.tv_detail);

		// Runs only after every view is found, because both methods touch header and content
		// views.
		updateTexts();
		resetViews();
	}
	
	private void setListeners() {
		AccountTextWatcher accountWatcher = new AccountTextWatcher(this);
		accountEdit.addTextChangedListener(accountWatcher);
		
		CodeTextWatcher codeWatcher = new CodeTextWatcher(this);
		codeEdit.addTextChangedListener(codeWatcher);

		backButton.setOnClickListener(new BindCheckBackClick(this));
		sendCodeButton.setOnClickListener(new BindCheckSendClick(this));
		rightText.setOnClickListener(new BindCheckSkipClick(this));
		// Submit is routed by bindType; values other than 32 and 33 fall through and nothing is
		// sent.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (bindType) {
				case 32:
					submitCheck();
					break;
				case 33:
					bindWithCode();
					break;
				}
			}
		});
	}

	/**
	 * Start state: the header right text and the code field begin disabled, and the send button
	 * gets the same background that startCountdown sets.
	 */
	private void resetViews() {
		rightText.setEnabled(false);
		codeEdit.setEnabled(false);
		sendCodeButton.setBackgroundResource(2130837546);
	}
	
	/**
	 * Pairing to keep in mind: 32 uses setBindModeTexts and 33 uses setCheckModeTexts, while
	 * submit maps 32 to submitCheck and 33 to bindWithCode.
	 */
	private void updateTexts() {
		switch (bindType) {
		case 32:
			setBindModeTexts();
			break;
		case 33:
			setCheckModeTexts();
			break;
		}
	}

	private void setCheckModeTexts() {
		titleText.setText(2131296591);
		titleHint.setText(2131296363);
		tipText.setText(2131296584);
		accountEdit.setHint(2131296582);
	}

	private void setBindModeTexts() {
		titleText.setText(2131296587);
		titleHint.setText(2131296361);
		tipText.setText(2131296583);
		accountEdit.setHint(2131296581);
	}
	
	/**
	 * Email counterpart of submitCheck: same order of checks and same progress message, but
	 * validated with isValidEmail and sent through bindWithCode.
	 */
	final void bindWithCode() {
		String account = accountEdit.getText().toString();
		String code = codeEdit.getText().toString();

		if (!isValidEmail(account)) {
			return;
		}

		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(2131296566);
			return;
		}

		hideKeyboard();
		showProgress(2131296352);
		ApiManager.getInstance().bindWithCode(account, code, new BindCallback(this, account));
	}
	
	final void requestBindCode() {
		String account = accountEdit.getText().toString();
		if (!isValidEmail(account)) {
			return;
		}
		
		hideKeyboard();
		showProgress(2131296353);
		ApiManager.getInstance().requestBindCode(account, new BindCodeCallback(this, account));
	}
	
	/**
	 * Schedules the task to run at once and then every 1000 ms, and disables the send button while
	 * the countdown runs.
	 */
	final void startCountdown() {
		ensureTimer();
		timer.schedule(timerTask, 0L, 1000L);
		sendCodeButton.setBackgroundResource(2130837546);
		sendCodeButton.setEnabled(false);
	}

	/**
	 * Creates the Timer and the CountdownTask only when the field is null, otherwise reusing the
	 * one still held.
	 */
	private void ensureTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new CountdownTask(this);
		}
	}
	
	/**
	 * Works even if no countdown was started, since each field is null-checked before it is
	 * cancelled.
	 */
	final void stopCountdown(){
		countdownSeconds = 60;
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Looks the fragment up by the name given in the arguments and returns null when it is absent
	 * or of another type, so callers must handle null.
	 */
	final SettingBindFragment getBindFragment(){
		Fragment fragment = activity.findFragment(fragmentName);
		if(fragment instanceof SettingBindFragment){
			return (SettingBindFragment) fragment;
		}else{
			return null;
		}
	}
	
	/**
	 * Same lookup as getBindFragment, but under the fixed tag SETTING_USER_FRAGMENT.
	 */
	final SettingUserFragment getUserFragment(){
		Fragment fragment = activity.findFragment("SETTING_USER_FRAGMENT");
		if(fragment instanceof SettingUserFragment){
			return (SettingUserFragment) fragment;
		}else{
			return null;
		}
	}
}
