package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.R;

/**
 * 
 * 用户设置菜单点击监听器
 */
class UserMenuClickListener implements View.OnClickListener {

	final SettingUserFragment fragment;

	UserMenuClickListener(SettingUserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		// Password opens with no arguments. Phone and email open the same bind page, told apart by
		// BIND_KEY 32 for phone and 33 for email.
		switch (v.getId()) {
		case R.id.install_menu_password:
			fragment.baseActivity.addFragment(SettingPasswordFragment.class,
					"SETTING_PASSWORD_FRAGMENT", true, null);
			break;
		case R.id.install_menu_phone:
			bundle = new Bundle();
			bundle.putInt("BIND_KEY", 32);
			fragment.baseActivity.addFragment(SettingBindFragment.class,
					"SETTING_BIND_FRAGMENT", true, bundle);
			break;
		case R.id.install_menu_email:
			bundle = new Bundle();
			bundle.putInt("BIND_KEY", 33);
			fragment.baseActivity.addFragment(SettingBindFragment.class,
					"SETTING_BIND_FRAGMENT", true, bundle);
			break;
		}
	}
}
