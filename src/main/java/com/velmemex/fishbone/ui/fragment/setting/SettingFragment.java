/*
 * Shows the main settings menu. The four menu rows and the back view share one
 * SettingMenuClickListener, and logout has its own listener. The red dot shows
 * BaseApplication.hasNewVersion as read when the view is built. checkAppUpdate sends the app's
 * build code to the server, and VersionCheckHandler gets the reply; the dialog methods are
 * package-visible for the listener and handler classes. The loading methods are overridden to
 * reuse one lazily made LoadingPopup.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.pop.LoadingPopup;
import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

public class SettingFragment extends BaseFragment {

	private TextView titleView;
	private TextView mBack;

	private LoadingPopup operatePop;

	private LinearLayout pushMenuItem;
	private LinearLayout voiceMenuItem;
	private LinearLayout clearMenuItem;
	private LinearLayout updateMenuItem;
	private Button logoutButton;

	private TextView redDot;

	/**
	 * INVISIBLE keeps the dot's space, so the row layout does not shift when it hides.
	 */
	private void setRedDotVisible(boolean visible) {
		if (visible) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.INVISIBLE);
		}
	}

	private void initView(View view) {

		pushMenuItem = (LinearLayout) view.findViewById(R.id.setting_menu_push_rl);
		voiceMenuItem = (LinearLayout) view.findViewById(R.id.setting_menu_voice_rl);
		clearMenuItem = (LinearLayout) view.findViewById(R.id.setting_menu_clear_rl);
		updateMenuItem = (LinearLayout) view.findViewById(R.id.setting_menu_update_rl);

		logoutButton = (Button) view.findViewById(R.id.btn_logout);
		redDot = (TextView) view.findViewById(R.id.tv_red_dot);

		titleView = (TextView) view.findViewById(R.id.head_title);
		mBack = (TextView) view.findViewById(R.id.setting_menu_back_iv);

		// Read once here, so a later change to hasNewVersion shows only when the view is created
		// again.
		setRedDotVisible(BaseApplication.getInstance().hasNewVersion);

		titleView.setVisibility(View.VISIBLE);
		// The back view also carries the screen's title text.
		mBack.setText(R.string.setting_title);
	}

	private void setListener() {
		SettingMenuClickListener menuClickListener = new SettingMenuClickListener(this);
		pushMenuItem.setOnClickListener(menuClickListener);
		voiceMenuItem.setOnClickListener(menuClickListener);
		clearMenuItem.setOnClickListener(menuClickListener);
		updateMenuItem.setOnClickListener(menuClickListener);
		mBack.setOnClickListener(menuClickListener);

		logoutButton.setOnClickListener(new SettingLogoutClickListener(this));
	}

	final void checkAppUpdate() {
		JSONObject body = new JSONObject();
		// Request body is {"build": versionCode}.
		body.put("build", CommonUtils.getVersionCode(baseActivity));

		showLoadingOperate(R.string.operating_loading_patch);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_APP_UPDATE_INFO_REQ, body, new Handler(new VersionCheckHandler(this)));
	}

	final void showUpdateDialog() {
		ConfirmDialog dialog = new ConfirmDialog(baseActivity, R.string.setting_la_in_version_latest, DialogButton.BUTTON_ONE);
		dialog.setListener(new PatchDialogDismissListener(this, dialog));

		// Message is the version label, the current version name, then the updated text, joined
		// with no separators.
		String content = getString(R.string.account_la_version) +
				CommonUtils.getVersionName(baseActivity) +
				getString(R.string.operating_updated);
		dialog.setMessage(content);
		dialog.setRight(R.string.dialog_neutral);
		dialog.show();
	}

	/**
	 * reason becomes the dialog content, and uuid goes to the action listener.
	 */
	final void showLogoutDialog(String reason, final String uuid) {
		final ConfirmDialog dialog = new ConfirmDialog(baseActivity,
				R.string.main_is_prompt,
				DialogButton.BUTTON_TWO);
		dialog.setListener(new PatchDialogConfirmListener(this, dialog));
		dialog.setListener(new PatchDialogActionListener(this, dialog, uuid));
		dialog.setContent(reason);
		dialog.setLeft(R.string.dialog_negative);
		dialog.setRight(R.string.dialog_positive);
		dialog.show();
	}

	@Override
	public void closeLoadingOperate() {
		// Null only if showLoadingOperate was never called, so there is nothing to dismiss.
		if (operatePop != null)
			operatePop.dismiss();
	}

	@Override
	public void showLoadingOperate(int strId) {
		// Only one popup is made; later calls replace its message and show it again.
		if (operatePop == null) {
			operatePop = new LoadingPopup(baseActivity);
		}
		operatePop.setMessage(strId);
		operatePop.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_fragment, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }
}
