/*
 * Main settings menu: eight rows share one MenuClickListener, the logout button has its own
 * listener, and a status line shows the login state. The status is refreshed in onResume and
 * whenever a LoginStateEvent arrives, since the fragment registers with EventBus once its views
 * exist and unregisters in onDestroy. checkUpdate sends the app's version code to the server
 * behind a progress dialog, and showProgress and hideProgress share one lazily created
 * LoadingDialog.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.AppUtil;
import com.velmemex.fishbone.config.protocol.RequestType;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginStateEvent;
import com.velmemex.fishbone.net.NetworkClient;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.progress.LoadingDialog;
import com.velmemex.fishbone.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class SettingFragment extends BaseFragment {
	private LinearLayout profileItem;
	private LinearLayout passwordItem;
	private LinearLayout bindItem;
	private LinearLayout feedbackItem;
	private LinearLayout settingItem;
	private LinearLayout clearItem;
	private LinearLayout updateItem;
	private LinearLayout aboutItem;

	private Button logoutButton;

	private TextView badgeText;
	private TextView loginStatusText;
	private ImageView loadingImage;
	/**
	 * Loaded once in findViews, then started or cleared by setLoadingVisible.
	 */
	private Animation loadingAnimation;
	
	/**
	 * Null until the first showProgress call and reused after that.
	 */
	private LoadingDialog loadingDialog;

	public SettingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903126, container, false);
	}

	@Override
	public void onDestroy() {
		// Pairs with registerEventBus; without it the default bus would keep a reference to this
		// fragment and go on delivering events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		setListeners();
		registerEventBus();
	}

	private void findViews(View view) {
		profileItem = (LinearLayout) view.findViewById(R.id.ll_profile);
		passwordItem = (LinearLayout) view.findViewById(R.id.ll_passwd);
		bindItem = (LinearLayout) view.findViewById(R.id.ll_bind);
		feedbackItem = (LinearLayout) view.findViewById(R.id.ll_feedback);
		settingItem = (LinearLayout) view.findViewById(R.id.ll_setting);
		clearItem = (LinearLayout) view.findViewById(R.id.ll_clear);
		updateItem = (LinearLayout) view.findViewById(R.id.ll_update);
		aboutItem = (LinearLayout) view.findViewById(R.id.ll_about);

		logoutButton = (Button) view.findViewById(R.id.btn_logout);

		badgeText = (TextView) view.findViewById(R.id.tv_update_badge);
		loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
		loadingAnimation = AnimationUtils.loadAnimation(context, 2130968583);
		loginStatusText = (TextView) view.findViewById(R.id.tv_login_status);

		// Read once when the view is built, so a later change to hasUpdate is not shown until the
		// view is rebuilt.
		setBadgeVisible(BaseApplication.getInstance().hasUpdate);
	}

	private void setListeners() {
		// One listener instance is shared by all eight rows.
		MenuClickListener menuClick = new MenuClickListener(this);
		profileItem.setOnClickListener(menuClick);
		passwordItem.setOnClickListener(menuClick);
		bindItem.setOnClickListener(menuClick);
		feedbackItem.setOnClickListener(menuClick);
		settingItem.setOnClickListener(menuClick);
		clearItem.setOnClickListener(menuClick);
		updateItem.setOnClickListener(menuClick);
		aboutItem.setOnClickListener(menuClick);

		logoutButton.setOnClickListener(new LogoutButtonClick(this));
	}

	/**
	 * onViewCreated can run more than once while onDestroy runs only at the end, so the
	 * isRegistered check stops a second register call, which EventBus rejects.
	 */
	private void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLoginStatus();
	}

	/**
	 * EventBus delivers this on the main thread by its method-name rule, so views can be touched
	 * directly; the event's contents are ignored and LoginManager is read again.
	 */
	public void onEventMainThread(LoginStateEvent event) {
		updateLoginStatus();
	}

	private void updateLoginStatus() {
		switch (LoginManager.getLoginState()) {
		case LOGIN_UN:
			loginStatusText.setText(2131296525);
			setLoadingVisible(false);
			break;
		case LOGIN_ING:
			loginStatusText.setText(2131296526);
			setLoadingVisible(true);
			break;
		// A failed login with a network shows the same text as a successful one; without a network
		// it shows the not-logged-in text.
		case LOGIN_FAIL:
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				loginStatusText.setText(2131296622);
			} else {
				loginStatusText.setText(2131296525);
			}
			setLoadingVisible(false);
			break;
		case LOGIN_SUCCESSED:
			loginStatusText.setText(2131296622);
			setLoadingVisible(false);
			break;
		// Any other state leaves the text and the spinner as they were.
		default:
			break;
		}
	}

	private void setBadgeVisible(boolean visible) {
		if (visible) {
			badgeText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
			// shift.
			badgeText.setVisibility(View.INVISIBLE);
		}
	}

	private void setLoadingVisible(boolean visible) {
		if (visible) {
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(loadingAnimation);
		} else {
			loadingImage.setVisibility(View.INVISIBLE);
			loadingImage.clearAnimation();
		}
	}

	//--------------------------------------------------------------------------------------- 更新
	
	final void checkUpdate() {
		// The request body is a JSON object with one key, build, holding the installed version
		// code, for example {"build":42}.
		JSONObject content = new JSONObject();
		int build = AppUtil.getVersionCode(activity);
		content.put("build", build);

		showProgress(2131296353);
		NetworkClient.getInstance().request(RequestType.ACT_APP_UPDATE_INFO_REQ, content, new UpdateCallback(this));
	}
	
	//--------------------------------------------------------------------------------------- 工具方法
	
	@Override
	public void showProgress(int messageId) {
		// Makes the dialog only once; later calls just swap its message before showing it again.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setMessage(messageId);
		loadingDialog.show();
	}

	@Override
	public void hideProgress() {
		// Does nothing if showProgress was never called.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
