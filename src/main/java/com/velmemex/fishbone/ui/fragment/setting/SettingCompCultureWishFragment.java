/*
 * Form to publish or update a culture wish: a content text plus an optional speaker name and job
 * name, each optional field shown only while its switch is on. The submit button validates the
 * input, then sends a publish or update request through ProtocolUpLayer, and WishSubmitCallback
 * handles the reply. loadWishList sends a list request that WishListCallback handles. The fragment
 * listens on EventBus for changes to the user's rights and pops itself when the culture-wish right
 * is lost. onViewCreated sets up the views, the listeners and the delayed focus task, then
 * registers with EventBus; onDestroy undoes the registration.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.userauthority.UserAuthorithChangeEvent;

import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class SettingCompCultureWishFragment extends BaseFragment
				implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
		
		private EditText mEditName;
		private EditText jobNameEditText;
		/**
		 * contentEditText and editingUuid are package-visible, unlike the other fields, so other
		 * classes in this package can reach them. An empty or null editingUuid makes a submit a
		 * publish; any other value makes it an update.
		 */
		EditText contentEditText;
		private Switch speakerNameSwitch, jobNameSwitch;
		private TextView mBack, submitText, mTitle;
		private LinearLayout speakerNameLayout, jobNameLayout;
		private ScrollView mScrollView;
		private View speakerNameIndicator, jobNameIndicator;
		String editingUuid;
		
		/**
		 * Hides the soft keyboard through the editor's window token; any view attached to the same
		 * window would do.
		 */
		private void hideKeyboard(EditText editor)
		{
			InputMethodManager imm = (InputMethodManager)baseActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editor.getWindowToken(),0);
		}
		
		/**
		 * Focus is requested first because the input method shows for the focused view. The method
		 * is final and package-visible, so other classes in this package can call it.
		 */
		final void focusAndShowKeyboard(EditText v) {
			v.requestFocus();
			 InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.showSoftInput(v, 0);
		}
		
		/**
		 * The layout and its indicator always change together, so their visibility never differs.
		 */
		private void setSpeakerNameVisible(boolean visible) {
				this.speakerNameLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
				this.speakerNameIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		private void setJobNameVisible(boolean visible) {
			this.jobNameLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			this.jobNameIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		private String getName() {
				return this.mEditName.getText().toString();
		}
		
		private String getJobName() {
				return this.jobNameEditText.getText().toString();
		}
		
		private String getContent() {
				return this.contentEditText.getText().toString();
		}
		
		private boolean isSpeakerNameEnabled() {
			return this.speakerNameSwitch.isChecked();
		}
		
		private boolean isJobNameEnabled() {
			return this.jobNameSwitch.isChecked();
		}
		
	
		/**
		 * Binds all views and sets up the header. It must run before setListener, which uses these
		 * fields.
		 */
		private void initView(View view) {
			this.mBack = (TextView)view.findViewById(R.id.common_back);
			this.mTitle = (TextView)view.findViewById(R.id.fragment_title);
			this.submitText = (TextView)view.findViewById(R.id.common_next);
			this.contentEditText = (EditText)view.findViewById(R.id.setting_culture_wish_desc_edit_text);
			this.mEditName = (EditText)view.findViewById(R.id.setting_culture_wish_speaker_name_edit_text);
			this.jobNameEditText = (EditText)view.findViewById(R.id.setting_culture_wish_job_name_edit_text);
			this.speakerNameIndicator = view.findViewById(R.id.setting_culture_wish_speaker_name_indicator);
			this.jobNameIndicator = view.findViewById(R.id.setting_culture_wish_job_name_indicator);
			this.speakerNameSwitch = (Switch)view.findViewById(R.id.setting_culture_wish_speaker_swicth);
			this.jobNameSwitch = (Switch)view.findViewById(R.id.setting_culture_wish_job_name_swicth);
			this.speakerNameLayout = (LinearLayout)view.findViewById(R.id.setting_culture_wish_speaker_name_layout);
			this.jobNameLayout = (LinearLayout)view.findViewById(R.id.setting_culture_wish_job_name_layout);
			this.mScrollView = (ScrollView)view.findViewById(R.id.setting_culture_wish_scroll);
			
			this.mTitle.setVisibility(View.VISIBLE);
			this.submitText.setVisibility(View.VISIBLE);
			this.mTitle.setText(R.string.setting_culture_wish);
			Drawable mDrawable =getResources().getDrawable(R.drawable.btn_ok_black);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// first set to the drawable's minimum size.
			mDrawable.setBounds(0,0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
			this.submitText.setCompoundDrawables(mDrawable, null, null, null);
		}
		
		private void registerEventHandle() {
			EventBus.getDefault().register(this);
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Changes the host activity's window, not only this fragment. The window resizes to
			// keep content above the keyboard, and the keyboard starts hidden.
			baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		
		private void setData() {
			// Only constructs a DelayedFocusTask with this fragment and 200L. No reference is
			// kept, so anything it does must be started by its constructor.
			new DelayedFocusTask(this, 200L);
		}
		
		private void setListener() {
			this.mBack.setOnClickListener(this);
			this.submitText.setOnClickListener(this);
			this.speakerNameSwitch.setOnCheckedChangeListener(this);
			this.jobNameSwitch.setOnCheckedChangeListener(this);
			// Only the speaker name editor gets the touch listener; the content and job name
			// editors have none.
			this.mEditName.setOnTouchListener(this);
		}
		
		final void showDisconnectDialog(int messageId) {
			// One-button dialog that back and outside touches cannot cancel, so it closes only
			// through its OK button and DisconnectDialogListener.
			ConfirmDialog userDialog = new ConfirmDialog(baseActivity, R.string.common_tips, DialogButton.BUTTON_ONE);
			userDialog.addListener(new DisconnectDialogListener(this, userDialog));
			userDialog.setMessage(messageId);
			userDialog.setRight(R.string.common_ok);
			userDialog.setCancelable(false);
			userDialog.show();
		}
		
		private void submitWish() {
				String speakerName = getName();
				String jobName = getJobName();
				String content = getContent();
				
				// Checks run in order and stop at the first failure with a toast: empty content,
				// content over 30 characters, then a switched-on field left empty. Example: a
				// 31-character wish gets the too-long toast even if a name is also missing, while
				// exactly 30 characters passes that check.
				if (TextUtils.isEmpty(content))
						ToastUtil.showShortToast(R.string.setting_culture_wish_input_empty);
				else if (!TextUtils.isEmpty(content) && content.length() > 30)
						ToastUtil.showShortToast(R.string.setting_culture_wish_input_too_long);
				else if (isSpeakerNameEnabled() && TextUtils.isEmpty(speakerName))
						ToastUtil.showShortToast(R.string.setting_culture_speaker_name_input_empty);
				else if (isJobNameEnabled() && TextUtils.isEmpty(jobName))
						ToastUtil.showShortToast(R.string.setting_culture_job_name_input_empty);
				else {
						JSONObject map = new JSONObject();
						map.put("content", content);
						// Optional fields are added only while their switch is on, so text left in
						// a hidden field is not sent.
						if (isSpeakerNameEnabled() && !TextUtils.isEmpty(speakerName))
								map.put("speaker_name", speakerName);
						if (isJobNameEnabled() && !TextUtils.isEmpty(jobName))
								map.put("job_name", jobName);
						
						ActionCode actionCode = ActionCode.ACT_CEO_HOPE_UPDATE_REQ;
						// An empty editingUuid publishes a new wish; a non-empty one adds uuid to
						// the request and sends an update instead.
						if (TextUtils.isEmpty(this.editingUuid)) {
								actionCode = ActionCode.ACT_CEO_HOPE_PUBLISH_REQ;
						}
						else {
								map.put("uuid", this.editingUuid);
								actionCode = ActionCode.ACT_CEO_HOPE_UPDATE_REQ;
						}
						// speaker_id is always the current user's id, whatever name is typed into
						// speaker_name.
						map.put("speaker_id", ContactManager.getInstance().getCurrentUser().getUserId());
						
						// new Handler(callback) binds to the calling thread's looper, so
						// WishSubmitCallback runs on that thread when the reply arrives.
						ProtocolUpLayer.getInstance().sendRequest(actionCode, map, new Handler(new WishSubmitCallback(this)));
				}
		}

		private void scrollToBottom() {
				// ScrollView clamps scrollTo to its scroll range, so passing its own height
				// scrolls to the bottom, or as far as the content allows.
				this.mScrollView.scrollTo(0, this.mScrollView.getHeight()); 
		}
		
		final void loadWishList() {
				JSONObject map = new JSONObject();
				// The loading indicator starts before the request. An empty JSON object is sent,
				// and WishListCallback gets the reply through a Handler on the calling thread.
				this.showLoadingOnImageView(R.id.common_reflash);
				ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CEO_HOPE_LIST_GET_REQ, map, new Handler(new WishListCallback(this)));
		}
		
		/** 在当前界面，用户权限发生变化后没有企业文化期望权限则关闭界面回退 */
		private void checkAuthorityOrExit() {
				// Pops this page when the current user no longer holds the culture-wish right;
				// while the right is held nothing happens.
				String userId = ContactManager.getInstance().getCurrentUser().getUserId();
				boolean hasPermission = CommonUtils.hasCultureWishRight(userId);
				if (!hasPermission)
					this.popSelf();
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each switch shows or hides its own optional field; any other button is ignored.
				switch (buttonView.getId()) {
				case R.id.setting_culture_wish_speaker_swicth:
						setSpeakerNameVisible(isChecked);
						break;
				case R.id.setting_culture_wish_job_name_swicth:
						setJobNameVisible(isChecked);
						break;
				default:
						break;
				}
		}
		
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.common_back:
					// Pops first, then hides the keyboard through contentEditText's window token.
					popSelf();
					hideKeyboard(contentEditText);
					break;
				case R.id.common_next:
						submitWish();
						break;
				default:
						break;
				}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_setting_culture_wish, container, false);
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initView(view);
			setListener();
			setData();
			registerEventHandle();
		}
		
		@Override
	    public void onDestroy() {
	    	// Undoes the registration made in onViewCreated.
	    	EventBus.getDefault().unregister(this);
	    	super.onDestroy();
	    }

		/** 用户权限变化后没有企业文化期望权限则关闭界面回退 */
    	public void onEventMainThread(UserAuthorithChangeEvent event) {
    		checkAuthorityOrExit();
    	}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
				// Touching the speaker name field focuses it and scrolls the form to the bottom.
				// Returning false leaves the touch to the EditText's own handling, such as cursor
				// placement.
				switch (view.getId()) {
				case R.id.setting_culture_wish_speaker_name_edit_text:
						this.mEditName.requestFocus();
						scrollToBottom();
						break;
				default:
						break;
				}
				return false;
		}
}
